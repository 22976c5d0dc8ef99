/*
 * Builds a connection token from the command line, opens a query manager and a session manager
 * with it, and prints every resource's attributes, the users on one resource, that resource's
 * detail and the session pool. The token is the JSON of ip, port and password, encrypted with
 * DesCode, and both managers take the same token. A null manager ends the run before any query,
 * and a null session pool ends it before the loop.
 */
package prod.nebula.crsm.query.example;

import cn.iaa.core.code.DesCode;
import cn.iaa.core.json.beans.Session;

import java.util.Set;

import net.sf.json.JSONObject;

import prod.nebula.crsm.query.core.QueryManager;
import prod.nebula.crsm.query.core.SessionManager;
import prod.nebula.crsm.query.entity.RsmAttribute;
import prod.nebula.crsm.query.entity.RsmResource;
import prod.nebula.crsm.query.service.CRSMUtil;

/**
 * What a caller does: makes the token for a Redis server, opens both managers and prints what they
 * read. Arguments: host port password vncid
 */
public final class QueryExample {

	public static void main(String[] args) throws Exception {
		JSONObject redis = new JSONObject();
		redis.put("ip", args[0]);
		// The port goes into the JSON as a number, the same way the test builds its tokens; an
		// argument that is not a number throws NumberFormatException here.
		redis.put("port", Integer.parseInt(args[1]));
		redis.put("password", args[2]);
		String token = DesCode.encrypt(redis.toString(), "YOUR_KEY");

		QueryManager queryManager = CRSMUtil.getQueryManager(token);
		SessionManager sessionManager = CRSMUtil.getSessionManager(token);
		if (queryManager == null || sessionManager == null) {
			System.out.println("No manager: check the Redis host, port and password");
			return;
		}
		for (RsmAttribute attribute : queryManager.getResourcesWithAttributes().values()) {
			System.out.println(attribute);
		}
		for (RsmResource resource : queryManager.getUserResourcesByRsm(args[3]).values()) {
			System.out.println(resource);
		}
		System.out.println("Detail of " + args[3] + ": " + queryManager.getRsmDetailInfo(args[3]));
		Set<Session> sessionPool = sessionManager.getSessionPool();
		// The test shows that the pool comes back null when any member's session record is
		// missing, so this check ends the run.
		if (sessionPool == null) {
			System.out.println("Session pool could not be read");
			return;
		}
		for (Session session : sessionPool) {
			System.out.println("Session: " + session);
		}
	}
}
