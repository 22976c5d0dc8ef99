/*
 * Reads user sessions from Redis: it turns every member of the session pool into a Session built
 * from that member's stored value, or it returns the raw session string for one resource id. Both
 * methods log any exception and return null instead of throwing it.
 */
package prod.nebula.crsm.query.core;

import cn.iaa.core.json.beans.Session;
import cn.iaa.core.log.LogUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import prod.nebula.crsm.common.constants.RedisKey;

public class DefaultSessionManager implements SessionManager {
	private CrsmRedis crsmRedis;

	public DefaultSessionManager(CrsmRedis crsmRedis) {
		this.crsmRedis = crsmRedis;
	}

	private CrsmRedis getCrsmRedis() {
		return this.crsmRedis;
	}

	@Override
	public Set<Session> getSessionPool() {
		// Null means either the pool lookup returned null or an error occurred, while an empty
		// pool gives an empty set.
		Set<Session> sessionPool = null;

		try {
			Set<String> pool = this.getCrsmRedis().getRedisTemplate().opsForSet().members(RedisKey.SESSION_POOL);
			if (pool != null) {
				Iterator<String> it = pool.iterator();
				sessionPool = new HashSet<Session>();

				while (it.hasNext()) {
					String sessionKey = it.next();

					// Each pool member is used as the suffix of a session key, and the stored
					// value at that key is parsed into a Session.
					Session session = new Session(this.getCrsmRedis().getRedisTemplate().opsForValue().get(RedisKey.getSessionKey(sessionKey)));

					sessionPool.add(session);
				}
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass(), "Get session pool error!", e);
			// On failure the partly filled set is dropped, so a caller gets null and not an
			// incomplete pool.
			sessionPool = null;
		}

		return sessionPool;
	}

	@Override
	public String getSessionByResid(String resid) {
		// Stays null both when the key does not exist and when the read throws.
		String session = null;

		try {
			session = this.getCrsmRedis().getRedisTemplate().opsForValue().get(RedisKey.getSessionKey(resid));
		} catch (Exception e) {
			LogUtil.error(this.getClass(), "Query session by resid error", e);
		}

		return session;
	}
}
