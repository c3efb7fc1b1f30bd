package com.sysavan.zhikeielts.dao.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sysavan.zhikeielts.dao.entity.DaoMaster;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DBMigrationHelper {

	/**
	 * Shared instance created lazily by getInstance; the helper keeps no other state, so every
	 * method works only from the database passed in.
	 */
	private static DBMigrationHelper instance;

	public static DBMigrationHelper getInstance() {
		if (instance == null) {
			instance = new DBMigrationHelper();
		}
		return instance;
	}

	/**
	 * 清理所有表脏的数据
	 * 
	 * @param database
	 * @throws Exception
	 */
	public void cleanTableData(SQLiteDatabase database) throws Exception {
		// Drops every table returned by getTables, which already leaves out sqlite_sequence and
		// android_metadata and has dropped the _TEMP tables, then recreates the entity tables
		// empty; all rows are lost, and the first failing statement stops the loop and is
		// rethrown.
		try {
			List<String> tables = getTables(database);
			for (int k = 0; k < tables.size(); k++) {
				database.execSQL("drop table " + tables.get(k).trim());
			}
			// ifNotExists is false, so plain CREATE TABLE statements run; they do not collide
			// because any listed table of the same name was dropped by the loop above.
			DaoMaster.createAllTables(database, false);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 迁移数据
	 * 
	 * @param database
	 *            需要迁移数据的数据库，Class<? extends AbstractDao<?, ?>...
	 *            daoClasses：需要迁移报名的Dao类，例如User.class
	 * @throws Exception
	 */
	public void migrate(SQLiteDatabase database, Class<? extends AbstractDao<?, ?>>... daoClasses) throws Exception {
		// 1,获取所有Dao的类名List
		// 2,创建一张新表，将原表数据导入到新表当中去，删除原表，
		generateTempTables(false, database, daoClasses);
		// Order matters: backups must be written before this drop, and with is false they cover
		// every user table, not only those in daoClasses. ifExists is true, so entity tables
		// missing from an older schema do not make the drop fail.
		DaoMaster.dropAllTables(database, true);
		// Creates the current schema; restoreData has to run after it because it inserts into
		// these freshly created tables from the _TEMP copies, and passing false makes it remove
		// leftover backups too.
		DaoMaster.createAllTables(database, false);
		// 将存放备份数据的临时表的数据反导入到已经新创建的对应实体的数据表当中去，并且删除临时的数据表
		restoreData(false, database, daoClasses);
	}

	/**
	 * 迁移指定表数据
	 *
	 * @param database
	 *            需要迁移数据的数据库，Class<? extends AbstractDao<?, ?>>... 需要迁移报名的指定Dao类，例如User
	 * @param daoClasses
	 * @throws Exception
	 */
	public void migrateSpecify(SQLiteDatabase database, Class<? extends AbstractDao<?, ?>>... daoClasses) throws Exception {
		try {

			// The classes are passed on unchanged, and any exception reaches the caller as is.
			this.operationSpecifyTables(database, daoClasses);
		} catch (Exception e) {
			throw e;
		}
	}

	// 删除某几张表
	public void dropSpecify(SQLiteDatabase databasefinal, String... tableNames) throws Exception {
		try {
			// A null array is a no-op; each name is checked with tabIsExist first, so names of
			// tables that do not exist, and empty or null names, are skipped instead of failing
			// the DROP.
			if (tableNames != null) {
				for (String tabNames : tableNames) {
					if (tabIsExist(databasefinal, tabNames)) {
						StringBuilder dropTableStringBuilder = new StringBuilder();
						dropTableStringBuilder.append("drop table ").append(tabNames);
						databasefinal.execSQL(dropTableStringBuilder.toString());
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 创建相关实体的temp表
	 * 
	 * @param is
	 *            是指定表还是所有表
	 * @param database
	 * @param daoClasses
	 * @throws Exception
	 */
	private void generateTempTables(boolean is, SQLiteDatabase database, Class<? extends AbstractDao<?, ?>>... daoClasses) throws Exception {
		try {
			List<String> tableNames = null;
			// With is false the daoClasses argument is ignored and every table from getTables is
			// backed up; with is true only the tables named by the given Dao classes are.
			if (!is) {
				tableNames = getTables(database);
				// An empty database has nothing to back up, so the method returns without creating
				// any temp table.
				if (tableNames == null || tableNames.size() == 0) {
					return;
				}

				int tableSize = tableNames.size();
				for (int i = 0; i < tableSize; i++) {
					generateTempTables(database, tableNames.get(i));
				}
			} else {
				// 取到所有的Dao,生成temp表
				if (daoClasses.length > 0) {
					for (Class<? extends AbstractDao<?, ?>> dao : daoClasses) {
						// DaoConfig reads the table name from the Dao class, so the backup is
						// named after that table, e.g. USER is backed up into USER_TEMP.
						DaoConfig daoConfig = new DaoConfig(database, dao);
						String tempTableName = daoConfig.tablename;
						generateTempTables(database, tempTableName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 创建一张临时表
	 * 
	 * @param database
	 * @param tableName
	 * @throws Exception
	 */
	private void generateTempTables(SQLiteDatabase database, String tableName) throws Exception {

		// A table that does not exist is skipped silently: no temp table is made and no error is
		// raised.
		if (tabIsExist(database, tableName)) {
			String tableNameTemp;

			// A name already ending in _TEMP is emptied and refilled from the base table whose
			// name is the same minus its last five characters, e.g. USER_TEMP is filled from USER.
			if (tableName.endsWith("_TEMP")) {
				database.execSQL("delete from " + tableName);
				tableNameTemp = tableName;
				tableName = tableName.substring(0, tableName.length() - 5);
			} else {
				tableNameTemp = tableName.concat("_TEMP");
			}

			StringBuilder createTableStringBuilder = new StringBuilder();
			StringBuilder insertTableStringBuilder = new StringBuilder();
			ArrayList<String> properties = new ArrayList<String>();
			try {
				properties.clear();
				String divider = "";

				// 遍历实体，创建该实体对应的Temp表

				createTableStringBuilder.append("CREATE TABLE IF NOT EXISTS ").append(tableNameTemp);
				createTableStringBuilder.append(" (");

				int size = getMigrates(database, tableName).size();
				for (int j = 0; j < size; j++) {
					Migrate item = getMigrates(database, tableName).get(j);

					properties.add(item.getName());

					String type = item.getType();

					createTableStringBuilder.append(divider).append(item.getName()).append(" ").append(type);
					// Only a pk value of exactly "1" marks the key; in a composite key the other
					// key columns report 2, 3 and so on, and those are created as plain columns.
					boolean is = TextUtils.equals("1", item.getPk()); // 是否主键

					// 判断是否是Integer型，并且对于temp表，数据来自原表，可能含有null值
					if (TextUtils.equals("INTEGER", type) && !is) {
						createTableStringBuilder.append(" DEFAULT 0");
					}

					if (is) {
						createTableStringBuilder.append(" PRIMARY KEY");
					}
					divider = ",";
				}

				createTableStringBuilder.append(");");
				database.execSQL(createTableStringBuilder.toString());
				createTableStringBuilder.delete(0, createTableStringBuilder.length());

				// 删除不需要的列
				if (properties.contains("_id")) {
					properties.remove("_id");
				}

				if (properties.contains("_ID")) {
					properties.remove("_ID");
				}

				// The transaction covers only the row copy; the CREATE TABLE above has already run
				// outside it.
				database.beginTransaction();
				insertTableStringBuilder.append("INSERT INTO ").append(tableNameTemp).append(" (");
				insertTableStringBuilder.append(TextUtils.join(",", properties));
				insertTableStringBuilder.append(") SELECT ");
				insertTableStringBuilder.append(TextUtils.join(",", properties));
				// 从原表导出数据
				insertTableStringBuilder.append(" FROM ").append(tableName).append(";");
				// For a source USER with columns _id, NAME, AGE this runs INSERT INTO USER_TEMP
				// (NAME,AGE) SELECT NAME,AGE FROM USER;.
				database.execSQL(insertTableStringBuilder.toString());
				insertTableStringBuilder.delete(0, insertTableStringBuilder.length());
				database.setTransactionSuccessful();
			} catch (Exception e) {
				throw e;
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * 从temp表里面恢复数据,删除temp表
	 */
	private void restoreData(boolean is, SQLiteDatabase database, Class<? extends AbstractDao<?, ?>>... daoClasses) throws Exception {
		// 将temp表当中的数据拷贝到现在的数据库当中
		// 删除有Temp结尾的表
		List<String> tableNames = null;
		// With is false names matched to a Dao are tracked below, and the remaining _TEMP tables
		// are cleaned up at the end.
		if (!is) {
			tableNames = new ArrayList<String>();
		}

		// For each Dao whose NAME_TEMP exists, copies back the columns present in both the Dao and
		// the temp table, then drops the temp table; a Dao without a backup is skipped and its new
		// table stays empty.
		StringBuilder insertTableStringBuilder = new StringBuilder();
		StringBuilder dropTableStringBuilder = new StringBuilder();
		List<String> properties = new ArrayList<String>(); // 表属性列表
		// 拿到table字段,将现在表数据导到新建的表中
		for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
			DaoConfig daoConfig = new DaoConfig(database, daoClass);
			String tableName = daoConfig.tablename;
			String tempTableName = daoConfig.tablename.concat("_TEMP");
			if (tabIsExist(database, tempTableName)) {
				properties.clear();

				if (!is) {
					tableNames.remove(tableName); // 得到剩余的表名
				}

				// 利用Dao得到所有的Proerty属性
				Property[] properties2 = daoConfig.properties;
				int count = properties2.length;
				for (int i = 0; i < count; i++) {
					Property property = properties2[i];
					String columnName = property.columnName;

					if (TextUtils.equals("_id", columnName) || TextUtils.equals("_ID", columnName)) {
						continue;
					}

					// 需要插入的字段时，该字段在Temp表当中存在
					if (getColumns(database, tempTableName).contains(columnName)) {
						properties.add(columnName);
					}
				}

				try {
					// The INSERT and the DROP of the backup run in one transaction and are
					// committed together by setTransactionSuccessful.
					database.beginTransaction();
					insertTableStringBuilder.append("INSERT INTO ").append(tableName).append(" (");
					insertTableStringBuilder.append(TextUtils.join(",", properties));
					insertTableStringBuilder.append(") SELECT ");
					insertTableStringBuilder.append(TextUtils.join(",", properties));
					insertTableStringBuilder.append(" FROM ").append(tempTableName).append(";");
					dropTableStringBuilder.append("DROP TABLE ").append(tempTableName);
					database.execSQL(insertTableStringBuilder.toString());
					// Both builders live across loop iterations, so each is emptied right after
					// its statement runs; otherwise the next Dao's SQL would be appended to the
					// previous one.
					insertTableStringBuilder.delete(0, insertTableStringBuilder.length());
					database.execSQL(dropTableStringBuilder.toString());
					dropTableStringBuilder.delete(0, dropTableStringBuilder.length());
					database.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					dropTableStringBuilder.delete(0, dropTableStringBuilder.length());
					dropTableStringBuilder.append("DROP TABLE ").append(tempTableName);
					database.execSQL(dropTableStringBuilder.toString());
					dropTableStringBuilder.delete(0, dropTableStringBuilder.length());
					throw e;
				} finally {
					database.endTransaction();
				}
			}
		}

		if (!is) {
			// getTables drops every _TEMP table while listing names, and the loop then drops
			// NAME_TEMP for each listed name, so no backup survives, including those of tables
			// whose Dao was not passed in and whose rows were not restored.
			tableNames = getTables(database);
			int tableSize = tableNames.size();
			for (int i = 0; i < tableSize; i++) {
				String tableTemp = tableNames.get(i).concat("_TEMP");
				if (tabIsExist(database, tableTemp)) {
					dropTableStringBuilder.append("DROP TABLE ").append(tableTemp);
					database.execSQL(dropTableStringBuilder.toString());
					dropTableStringBuilder.delete(0, dropTableStringBuilder.length());
				}
			}
		}
	}

	/**
	 * 获取表的迁移相关信息
	 * 
	 * @param mDatabase
	 * @param tableName
	 * @return
	 * @throws Exception
	 */
	private static List<Migrate> getMigrates(SQLiteDatabase mDatabase, String tableName) throws Exception {
		List<Migrate> columns = new ArrayList<Migrate>();
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Migrate item = new Migrate();
					item.setCid(cursor.getString(cursor.getColumnIndex("cid")));
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
					item.setType(cursor.getString(cursor.getColumnIndex("type")));
					item.setDflt_value(cursor.getString(cursor.getColumnIndex("dflt_value")));
					item.setNotnull(cursor.getString(cursor.getColumnIndex("notnull")));
					item.setPk(cursor.getString(cursor.getColumnIndex("pk")));
					columns.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return columns;
	}

	/**
	 * 取得表的字段集合
	 * 
	 * @param mDatabase
	 * @param tableName
	 * @return
	 * @throws Exception
	 */
	public List<String> getColumns(SQLiteDatabase mDatabase, String tableName) throws Exception {
		// A one-row SELECT suffices because a cursor reports its column names even when no row
		// matches, so an empty table still yields its columns; a missing table makes rawQuery
		// throw, and that is rethrown.
		List<String> columns = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
			if (cursor != null) {
				// 取得这个表的字段名
				columns = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return columns;
	}

	/**
	 * 取得所有的表名
	 * 
	 * @param database
	 * @return
	 * @throws Exception
	 */
	public List<String> getTables(SQLiteDatabase database) throws Exception {
		// Lists the names in sqlite_master in alphabetical order, leaving out sqlite_sequence and
		// android_metadata; any table ending in _TEMP is dropped on the spot and not returned, so
		// this call changes the database.
		Cursor cursor = null;
		List<String> tableNames = new ArrayList<String>();
		try {
			String sql = "select name from sqlite_master where type='table' order by name";
			cursor = database.rawQuery(sql, null);
			// 查询结果集总数
			if (cursor != null && cursor.getCount() > 0) {
				int index = cursor.getColumnIndex("name");
				String tabName;
				while (cursor.moveToNext()) {
					tabName = cursor.getString(index);
					if (!TextUtils.equals("sqlite_sequence", tabName) && !TextUtils.equals("android_metadata", tabName)) {

						// 把所有以_TEMP结尾的表删掉
						if (tabName.endsWith("_TEMP")) {
							database.execSQL("drop table " + tabName);
						} else {
							tableNames.add(tabName);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return tableNames;
	}

	/**
	 * 判断某张表是否存在
	 * 
	 * @param database
	 * @return
	 */
	private boolean tabIsExist(SQLiteDatabase database, String tableName) throws Exception {
		// An empty or null name returns false without a query; otherwise sqlite_master rows of
		// type table with that exact name are counted, with the name bound as a parameter.
		boolean result = false;
		if (TextUtils.isEmpty(tableName)) {
			return result;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) from sqlite_master where type ='table' and name = ?";
			cursor = database.rawQuery(sql, new String[] { tableName });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	private void operationSpecifyTables(SQLiteDatabase database, Class<? extends AbstractDao<?, ?>>... daoClasses) {
		if (daoClasses != null) {
			for (Class<? extends AbstractDao<?, ?>> dao : daoClasses) {
				if (TextUtils.equals(dao.getName(), "com.sysavan.zhikeielts.dao.entity.UserDao")) {

				}
			}
		}
	}
}
