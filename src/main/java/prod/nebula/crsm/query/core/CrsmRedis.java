package prod.nebula.crsm.query.core;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Access point to one Redis connection and the query and session managers that read through it.
 */
public interface CrsmRedis {
	/**
	 * 获取RedisTemplate
	 * 
	 * @return RedisTemplate
	 */
	StringRedisTemplate getRedisTemplate();
	/**
	 * 获取query命令管理器
	 * 
	 * @return QueryManager
	 */
	QueryManager getQueryManager();
	
	/**
	 * 获取session命令管理器
	 * 
	 * @return SessionManager
	 */
	SessionManager getSessionManager();
}
