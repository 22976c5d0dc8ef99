package prod.nebula.crsm.common.constants;

import java.util.ArrayList;
import java.util.List;

import prod.nebula.crsm.common.level.Security;

/**
 * Names of the Redis keys the resource manager keeps.
 */
public final class RedisKey {
	/** Set of all resource ids (vncip:vncport). */
	public static final String RSMPOOL = "rsm:pool";
	/** Set of the ids whose session records form the session pool. */
	public static final String SESSION_POOL = "session:pool";

	/** Per-resource attributes in the order getMultiKeys returns them. */
	private static final String[] ATTRIBUTES = { "security", "status", "rate", "vendor", "videotype", "vnctype", "total", "used",
			"heartbeat", "stream" };

	/**
	 * Joins a session id and an sp id, e.g. link("s1", "sp1") gives "s1_sp1", which then goes into
	 * session keys such as "session:s1_sp1".
	 */
	public static String link(String sessionid, String spid) {
		return sessionid + "_" + spid;
	}

	public static String getSessionKey(String id) {
		return "session:" + id;
	}

	public static String getErrorSessionKey(String id) {
		return "errsession:" + id;
	}

	public static String getRegisterPoolKey(Security.SecureLevel level) {
		// The level's enum name is the suffix, e.g. "rsm:register:low".
		return "rsm:register:" + level;
	}

	public static String getUnusedPoolKey(Security.SecureLevel level) {
		return "rsm:unused:" + level;
	}

	public static String getRsmKey(String vncid) {
		return "rsm:manager:" + vncid;
	}

	public static String getResourceKey(String vncid) {
		return "resource:" + vncid;
	}

	public static String getErrorResourceKey(String vncid) {
		return "errresource:" + vncid;
	}

	public static List<String> getMultiKeys(String vncid) {
		List<String> keys = new ArrayList<String>();
		for (String attribute : ATTRIBUTES) {
			keys.add("rsm:attr:" + vncid + ":" + attribute);
		}
		return keys;
	}
}
