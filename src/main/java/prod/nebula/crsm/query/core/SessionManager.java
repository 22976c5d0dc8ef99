package prod.nebula.crsm.query.core;

import cn.iaa.core.json.beans.Session;

import java.util.Set;

/**
 * Read-only access to user sessions kept in Redis.
 */
public interface SessionManager {
	/**
	 * 获得Session池
	 * 
	 * @return Session池
	 */
	Set<Session> getSessionPool();
	/**
	 * 获得Session
	 * 
	 * @param resid ResId
	 * @return Session
	 */
	String getSessionByResid(String resid);

}
