/*
 * Adapts one greenDAO AbstractDao to IDBAccess by passing each call on unchanged, so callers
 * depend on the interface rather than on the generated DAO.
 */
package com.sysavan.zhikeielts.dao.manager;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * 基于 greenDAO 的 IDBAccess 实现
 */
public class GreenDaoAccess<T, K> implements IDBAccess<T, K> {

    private final AbstractDao<T, K> mDao;

    public GreenDaoAccess(AbstractDao<T, K> dao) {
        this.mDao = dao;
    }

    @Override
    public long insert(T entity) {
        return mDao.insert(entity);
    }

    @Override
    public long insertOrReplace(T entity) {
        // When the key already exists, the whole row is replaced by the entity, so any column the
        // entity leaves null is written as null.
        return mDao.insertOrReplace(entity);
    }

    @Override
    public void update(T entity) {
        mDao.update(entity);
    }

    @Override
    public void deleteByKey(K key) {
        mDao.deleteByKey(key);
    }

    @Override
    public T query(K key) {
        return mDao.load(key);
    }

    @Override
    public List<T> queryAll() {
        return mDao.loadAll();
    }

    @Override
    public QueryBuilder<T> queryBuilder() {
        return mDao.queryBuilder();
    }
}
