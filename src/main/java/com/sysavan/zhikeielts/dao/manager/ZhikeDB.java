/*
 * Opens one SQLite database per user through greenDAO and caches its session in a static map keyed
 * by user id, so later create calls for the same id reuse it. The database is opened in the
 * constructor, which triggers the helper's create or upgrade. An upgrade migrates the three tables
 * listed in onUpgrade. Nothing removes entries from the map, so each database stays open for the
 * life of the process.
 */
package com.sysavan.zhikeielts.dao.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sysavan.zhikeielts.dao.entity.DaoMaster;
import com.sysavan.zhikeielts.dao.entity.DaoSession;
import com.sysavan.zhikeielts.dao.entity.GeTuiMsgDao;
import com.sysavan.zhikeielts.dao.entity.QuestionDao;
import com.sysavan.zhikeielts.dao.entity.QuestionTypeDao;
import com.sysavan.zhikeielts.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 按用户分库：每个用户 id 一个数据库文件（zhikeielts_<userId>.db），同一用户只打开一次
 */
public class ZhikeDB {

    private static final Map<Integer, ZhikeDB> sDatabases = new HashMap<Integer, ZhikeDB>();

    private final DaoSession mSession;

    private ZhikeDB(int userId) {
        ZhikeOpenHelper helper = new ZhikeOpenHelper(ContextUtil.getInstance(), "zhikeielts_" + userId + ".db");
        // getWritableDatabase runs onCreate or onUpgrade here, so a failed migration surfaces as a
        // RuntimeException thrown from create.
        SQLiteDatabase db = helper.getWritableDatabase();
        mSession = new DaoMaster(db).newSession();
    }

    /**
     * 取得该用户的数据库，第一次使用时打开（不存在则建表）
     */
    public static synchronized ZhikeDB create(int userId) {
        ZhikeDB zhikeDB = sDatabases.get(userId);
        if (zhikeDB == null) {
            zhikeDB = new ZhikeDB(userId);
            sDatabases.put(userId, zhikeDB);
        }
        return zhikeDB;
    }

    public DaoSession getSession() {
        return mSession;
    }

    /**
     * 升级时保留各表原有数据（见 DBMigrationHelper）
     */
    private static class ZhikeOpenHelper extends DaoMaster.OpenHelper {

        ZhikeOpenHelper(Context context, String name) {
            super(context, name, null);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                DBMigrationHelper.getInstance().migrate(db, GeTuiMsgDao.class, QuestionDao.class, QuestionTypeDao.class);
            } catch (Exception e) {
                throw new RuntimeException("database upgrade from " + oldVersion + " to " + newVersion + " failed", e);
            }
        }
    }
}
