/*
 * Resolves a QueryManager or SessionManager from a token by building a new CrsmRedis through
 * CrsmRedisBuilder on each call, with nothing cached. Each method returns null when the token
 * fails StringUtil.assertNotNull or the build yields null, so callers must check for null.
 */
package prod.nebula.crsm.query.service;

import cn.iaa.core.StringUtil;

import prod.nebula.crsm.query.core.CrsmRedis;
import prod.nebula.crsm.query.core.QueryManager;
import prod.nebula.crsm.query.core.SessionManager;

public final class CRSMUtil {

	public static QueryManager getQueryManager(String token) {
		QueryManager queryManager = null;
		if (StringUtil.assertNotNull(token)) {
			CrsmRedis crsmRedis = CrsmRedisBuilder.build(token);
			if (crsmRedis != null) {
				queryManager = crsmRedis.getQueryManager();
			}
		}
		return queryManager;
	}

	public static SessionManager getSessionManager(String token) {
		SessionManager sessionManager = null;
		if (StringUtil.assertNotNull(token)) {
			CrsmRedis crsmRedis = CrsmRedisBuilder.build(token);
			if (crsmRedis != null) {
				sessionManager = crsmRedis.getSessionManager();
			}
		}
		return sessionManager;
	}

}
