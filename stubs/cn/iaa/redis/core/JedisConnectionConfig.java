/* Stand-in for the maker's common library (cn.iaa): where a Redis server is and its password. */
package cn.iaa.redis.core;

public class JedisConnectionConfig {
	private final String host;
	private final int port;
	private final String password;

	public JedisConnectionConfig(String host, int port, String password) {
		this.host = host;
		this.port = port;
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getPassword() {
		return password;
	}
}
