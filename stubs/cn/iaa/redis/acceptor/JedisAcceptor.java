/* Stand-in for the maker's common library (cn.iaa): a StringRedisTemplate over a Jedis connection factory. */
package cn.iaa.redis.acceptor;

import cn.iaa.redis.core.JedisConnectionConfig;

import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

public final class JedisAcceptor {
	private static final JedisAcceptor ACCEPTOR = new JedisAcceptor();

	public static JedisAcceptor getAcceptor() {
		return ACCEPTOR;
	}

	public StringRedisTemplate accept(JedisConnectionConfig config) {
		RedisStandaloneConfiguration standalone = new RedisStandaloneConfiguration(config.getHost(), config.getPort());
		standalone.setPassword(config.getPassword());
		JedisConnectionFactory factory = new JedisConnectionFactory(standalone);
		factory.afterPropertiesSet();
		return new StringRedisTemplate(factory);
	}
}
