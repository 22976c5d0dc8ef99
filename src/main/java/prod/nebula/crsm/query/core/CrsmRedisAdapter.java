/*
 * Builds a Redis string template from host, port and password through JedisAcceptor, then checks
 * that the connection works by writing a short-lived key before the adapter is used. Each call to
 * getQueryManager or getSessionManager creates a new manager, and that manager reads Redis through
 * this adapter's template.
 */
package prod.nebula.crsm.query.core;

import cn.iaa.core.log.LogUtil;
import cn.iaa.redis.acceptor.JedisAcceptor;
import cn.iaa.redis.core.JedisConnectionConfig;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;

public class CrsmRedisAdapter implements CrsmRedis {
	private final StringRedisTemplate redisTemplate;

	public CrsmRedisAdapter(String host, int port, String password) throws Exception {
		redisTemplate = JedisAcceptor.getAcceptor().accept(new JedisConnectionConfig(host, port, password));
		// Authentication runs inside the constructor, so a bad address or password shows up as a
		// constructor exception instead of on the first query.
		doAuth();
	}

	private void doAuth() throws Exception {
		try {
			// The probe key expires after 10 seconds, so it clears itself; any exception from this
			// write counts as a failed authentication.
			this.getRedisTemplate().opsForValue().set("Auth", "Success", 10, TimeUnit.SECONDS);
		} catch (Exception e) {
			LogUtil.error(this.getClass(), "Redis Auth Fail!", e);
			// The cause is only logged here, and the rethrown exception carries just the message.
			throw new Exception("Redis Auth Fail!");
		}
		
		LogUtil.debug(this.getClass(), "Redis Auth Success");
	}

	@Override
	public StringRedisTemplate getRedisTemplate() {
		return this.redisTemplate;
	}

	@Override
	public QueryManager getQueryManager() {
		return new DefaultQueryManager(this);
	}

	@Override
	public SessionManager getSessionManager() {
		return new DefaultSessionManager(this);
	}
}
