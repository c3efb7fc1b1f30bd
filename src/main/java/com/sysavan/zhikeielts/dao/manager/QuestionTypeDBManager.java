/*
 * Per-user access to QuestionType rows: getInstance reconnects the shared manager to the current
 * user's database on each call, and lookups, insert-or-replace, deletion and listing all go
 * through questionTypeAccess.
 */
package com.sysavan.zhikeielts.dao.manager;

import com.sysavan.zhikeielts.dao.entity.QuestionType;

import java.util.List;

public class QuestionTypeDBManager extends BaseDBManager {

	private static QuestionTypeDBManager instance;

	public static synchronized QuestionTypeDBManager getInstance() {
		if (instance == null) {
			synchronized (QuestionTypeDBManager.class) {
				if (instance == null) {
					instance = new QuestionTypeDBManager();
				}
			}
		}
		// Reconnecting on every call rebuilds questionTypeAccess for the user id current at that
		// moment.
		instance.connectDB();
		return instance;
	}

	private IDBAccess<QuestionType, Long> questionTypeAccess;

	@Override
	public void initAccess() {
		questionTypeAccess = new GreenDaoAccess<QuestionType, Long>(smartDB
				.getSession().getQuestionTypeDao());
	}

	public QuestionType getQuestionTypeById(long id) {
		return questionTypeAccess.query(id);
	}

	public void insertOrReplace(QuestionType questionType) {
		questionTypeAccess.insertOrReplace(questionType);
	}
	public void delete(long id) {
		questionTypeAccess.deleteByKey(id);
	}

	public List<QuestionType> queryAll() {
		return questionTypeAccess.queryAll();
	}
}
