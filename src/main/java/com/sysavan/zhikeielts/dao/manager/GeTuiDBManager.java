/*
 * Per-user store for GeTuiMsg rows: getInstance reconnects the shared manager to the current
 * user's database on each call, and the methods page through messages and notices or insert and
 * update single rows through getuiAccess.
 */
package com.sysavan.zhikeielts.dao.manager;

import com.sysavan.zhikeielts.dao.entity.GeTuiMsg;
import com.sysavan.zhikeielts.dao.entity.GeTuiMsgDao;

import java.util.List;

public class GeTuiDBManager extends BaseDBManager {

	private static GeTuiDBManager instance = null;

	public static synchronized GeTuiDBManager getInstance() {
		if (instance == null) {
			synchronized (GeTuiDBManager.class) {
				if (instance == null) {
					instance = new GeTuiDBManager();
				}
			}
		}
		// connectDB runs on every getInstance call, not only the first, so getuiAccess is rebuilt
		// against the database for the user id current at that moment.
		instance.connectDB();
		return instance;
	}

	private IDBAccess<GeTuiMsg, Long> getuiAccess;

	private GeTuiDBManager() {
	}

	@Override
	public void initAccess() {
		getuiAccess = new GreenDaoAccess<GeTuiMsg, Long>(smartDB.getSession().getGeTuiMsgDao());
	}

	public List<GeTuiMsg> getLastestMsg(int page) {
		// Pages are zero-based with 10 rows each, highest Id first: page 2 gives offset 20, i.e.
		// rows 21 to 30 whose Link is "msg".
		int offest = page * 10;
		List<GeTuiMsg> lastMsgs = getuiAccess.queryBuilder().where(GeTuiMsgDao.Properties.Link.eq("msg")).orderDesc(GeTuiMsgDao.Properties.Id).limit(10)
				.offset(offest).list();

		if (lastMsgs != null && lastMsgs.size() > 0) {

		} else {
			// An empty page comes back as null, so callers must test for null rather than for an
			// empty list.
			lastMsgs = null;
		}
		return lastMsgs;
	}

	public List<GeTuiMsg> getLastestNotice(int page) {
		int offest = page * 10;
		// Notices are the rows whose Link differs from "msg", paged the same way as getLastestMsg.
		List<GeTuiMsg> lastMsgs = getuiAccess.queryBuilder().where(GeTuiMsgDao.Properties.Link.notEq("msg")).orderDesc(GeTuiMsgDao.Properties.Id).limit(10)
				.offset(offest).list();

		if (lastMsgs != null && lastMsgs.size() > 0) {
		} else {
			lastMsgs = null;
		}
		return lastMsgs;
	}

	public void saveGeTuiInfo(GeTuiMsg gemsg) {
		getuiAccess.insert(gemsg);
	}

	public void updataGeTuiRead(GeTuiMsg gemsg) {
		getuiAccess.update(gemsg);
	}

}
