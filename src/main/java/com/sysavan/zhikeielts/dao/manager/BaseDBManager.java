/*
 * Per-entity manager base: connectDB binds smartDB to ZhikeDB.create for the current user id, then
 * calls the subclass's initAccess.
 */
package com.sysavan.zhikeielts.dao.manager;

import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;

public abstract class BaseDBManager {
	protected ZhikeDB smartDB;

	/**
	 * 连接数据库，每个属性子类必须都调用该方法
	 */
	public void connectDB() {
		this.smartDB = ZhikeDB.create(ZhikeIeltsAPP.getUserId());
		initAccess();
	}

	public abstract void initAccess();
}
