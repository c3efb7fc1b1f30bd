/*
 * Per-user access to Question rows: getInstance reconnects the shared manager to the current
 * user's database on each call, then deletion, insert-or-replace and lookup by question type go
 * through questionAccess.
 */
package com.sysavan.zhikeielts.dao.manager;

import com.sysavan.zhikeielts.dao.entity.Question;
import com.sysavan.zhikeielts.dao.entity.QuestionDao;

import java.util.List;

public class QuestionDBManager extends BaseDBManager {

	private static QuestionDBManager instance;

	public static synchronized QuestionDBManager getInstance() {
		if (instance == null) {
			synchronized (QuestionDBManager.class) {
				if (instance == null) {
					instance = new QuestionDBManager();
				}
			}
		}
		// Reconnecting on every call rebuilds questionAccess for the user id current at that
		// moment.
		instance.connectDB();
		return instance;
	}

	private IDBAccess<Question, Long> questionAccess;

	@Override
	public void initAccess() {
		questionAccess = new GreenDaoAccess<Question, Long>(
				smartDB.getSession().getQuestionDao());
	}

	public void delete(long id) {
		questionAccess.deleteByKey(id);
	}

	public void insertOrReplace(Question question) {
		questionAccess.insertOrReplace(question);
	}

	public List<Question> getQuestionsByTypeId(long typeId) {
		// Returns every Question whose Question_type_id equals typeId, with no ordering applied.
		return questionAccess.queryBuilder()
				.where(QuestionDao.Properties.Question_type_id.eq(typeId))
				.list();
	}

}
