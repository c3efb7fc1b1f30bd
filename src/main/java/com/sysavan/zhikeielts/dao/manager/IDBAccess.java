package com.sysavan.zhikeielts.dao.manager;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * 单张表的数据访问接口
 *
 * @param <T> 实体类型
 * @param <K> 主键类型
 */
public interface IDBAccess<T, K> {

    /**
     * 插入一行，返回行 id
     */
    long insert(T entity);

    /**
     * 插入一行，主键已存在时替换，返回行 id
     */
    long insertOrReplace(T entity);

    void update(T entity);

    void deleteByKey(K key);

    /**
     * 按主键查询，不存在时返回 null
     */
    T query(K key);

    List<T> queryAll();

    QueryBuilder<T> queryBuilder();
}
