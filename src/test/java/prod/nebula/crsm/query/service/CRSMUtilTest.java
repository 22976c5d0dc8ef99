/*
 * Starts a password-protected redis-server on a free loopback port and a management-port server,
 * then writes a fixed set of resources, pools and sessions under the RedisKey names. Each test
 * opens fresh managers through CRSMUtil from a token and checks what they read against those
 * fixtures. All state is static and is set up once for the class. The two tests that change shared
 * keys put them back in finally blocks, so the other tests see the same data whatever order they
 * run in.
 */
package prod.nebula.crsm.query.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.iaa.core.code.DesCode;
import cn.iaa.core.json.beans.Session;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.redis.core.StringRedisTemplate;

import prod.nebula.crsm.common.constants.RedisKey;
import prod.nebula.crsm.common.level.Security.SecureLevel;
import prod.nebula.crsm.query.core.CrsmRedisAdapter;
import prod.nebula.crsm.query.core.QueryManager;
import prod.nebula.crsm.query.entity.RsmAttribute;
import prod.nebula.crsm.query.entity.RsmResource;
import rsm.mgmt.ManagementPortServer;

/**
 * Every job through CRSMUtil, against a redis-server of its own on a free loopback port.
 */
public class CRSMUtilTest {
	/**
	 * The same password is given to --requirepass and put into every good token; tokens built with
	 * "wrong" must be refused.
	 */
	private static final String PASSWORD = "test-secret";
	private static final String VNC1 = "127.0.0.1:5901";
	private static final String VNC2 = "127.0.0.1:5902";
	/**
	 * Carries vncip and vncport so the session resolves to VNC1; sessionByResidIsTheStoredText
	 * compares it character for character.
	 */
	private static final String SESSION_R1 = "{\"sessionid\":\"s1\",\"resid\":\"r1\",\"vncip\":\"127.0.0.1\",\"vncport\":\"5901\"}";

	private static Process redis;
	private static int redisPort;
	private static ManagementPortServer managementPort;
	private static StringRedisTemplate redisTemplate;

	@BeforeClass
	public static void startRedisAndWriteData() throws Exception {
		redisPort = freePort();
		// Needs redis-server on the PATH and an existing target directory for the log file. --save
		// "" and --appendonly no keep the data in memory only.
		redis = new ProcessBuilder("redis-server", "--port", String.valueOf(redisPort), "--bind", "127.0.0.1", "--requirepass", PASSWORD,
				"--save", "", "--appendonly", "no").redirectErrorStream(true).redirectOutput(new File("target/redis-test.log")).start();
		// Tries a connection every 50 ms and fails after 100 tries, which is about five seconds.
		for (int i = 0; !isListening(redisPort); i++) {
			assertTrue("redis-server did not start", i < 100);
			Thread.sleep(50);
		}
		// Port 0 lets the system choose a port; getPort reports it so it can be written into
		// VNC1's manager record below.
		managementPort = new ManagementPortServer(0).start();
		redisTemplate = new CrsmRedisAdapter("127.0.0.1", redisPort, PASSWORD).getRedisTemplate();

		redisTemplate.opsForSet().add(RedisKey.RSMPOOL, VNC1, VNC2);
		// VNC1 has total 20 and used 5, so 15 are free, with 3 streams. VNC2 has total 10 and used
		// 10, so 0 are free.
		setAttributes(VNC1, "low", "20", "5", "3");
		setAttributes(VNC2, "high", "10", "10", "0");
		redisTemplate.opsForSet().add(RedisKey.getRegisterPoolKey(SecureLevel.low), VNC1);
		redisTemplate.opsForSet().add(RedisKey.getRegisterPoolKey(SecureLevel.high), VNC2);
		redisTemplate.opsForSet().add(RedisKey.getUnusedPoolKey(SecureLevel.low), VNC1);
		// VNC2 is unused only at the middle level, where it is not registered, so the unused query
		// must union every level to find it.
		redisTemplate.opsForSet().add(RedisKey.getUnusedPoolKey(SecureLevel.middle), VNC2);
		// Only VNC1 gets a manager record, which is why VNC2's detail is empty until
		// detailIsEmptyWhenRefusedOrNotRecorded adds one.
		redisTemplate.opsForValue().set(RedisKey.getRsmKey(VNC1), "{\"vncip\":\"127.0.0.1\",\"mgmtport\":\"" + managementPort.getPort() + "\"}");

		redisTemplate.opsForSet().add(RedisKey.getResourceKey(VNC1), "r1", "r2");
		redisTemplate.opsForValue().set(RedisKey.getSessionKey("r1"), SESSION_R1);
		redisTemplate.opsForValue().set(RedisKey.getSessionKey("r2"), "{\"sessionid\":\"s2\",\"resid\":\"r2\"}");
		// The error session e2 has the same sessionid, s2, as the normal session r2, so the users
		// test can check which of the two wins.
		redisTemplate.opsForSet().add(RedisKey.getErrorResourceKey(VNC1), "e2");
		redisTemplate.opsForValue().set(RedisKey.getErrorSessionKey("e2"), "{\"sessionid\":\"s2\",\"resid\":\"e2\"}");
		redisTemplate.opsForSet().add(RedisKey.SESSION_POOL, "r1", "r2");
		// session:s1_sp1 names resid r1, and the set errsession:s1_sp1 lists e9, whose record
		// points at port 5902 and so at VNC2.
		redisTemplate.opsForValue().set(RedisKey.getSessionKey(RedisKey.link("s1", "sp1")), "r1");
		redisTemplate.opsForSet().add(RedisKey.getErrorSessionKey(RedisKey.link("s1", "sp1")), "e9");
		redisTemplate.opsForValue().set(RedisKey.getErrorSessionKey("e9"), "{\"sessionid\":\"s9\",\"resid\":\"e9\",\"vncip\":\"127.0.0.1\",\"vncport\":\"5902\"}");
	}

	@AfterClass
	public static void stopRedis() throws Exception {
		// Closing the server socket ends its accept loop; waitFor makes sure redis has exited
		// before the run goes on.
		managementPort.stop();
		redis.destroy();
		redis.waitFor();
	}

	private static void setAttributes(String vncid, String security, String total, String used, String streams) {
		// Values are in the order of RedisKey's attribute list and are paired with its keys by
		// index, so the two orders must stay in step.
		String[] values = { security, "online", "4M", "acme", "h264", "vdc", total, used, "0", streams };
		List<String> keys = RedisKey.getMultiKeys(vncid);
		for (int i = 0; i < values.length; i++) {
			redisTemplate.opsForValue().set(keys.get(i), values[i]);
		}
	}

	/**
	 * The port is released when the socket closes, so another process could take it before redis
	 * binds it.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static boolean isListening(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** A token made the way an issuer makes it. */
	private static String token(int port, String password) throws Exception {
		return DesCode.encrypt("{\"ip\":\"127.0.0.1\",\"port\":" + port + ",\"password\":\"" + password + "\"}", "YOUR_KEY");
	}

	/**
	 * Opens a new manager on each call, so no test shares one.
	 */
	private static QueryManager queryManager() throws Exception {
		return CRSMUtil.getQueryManager(token(redisPort, PASSWORD));
	}

	private static Set<String> setOf(String... members) {
		return new HashSet<String>(Arrays.asList(members));
	}

	@Test
	public void queryManagerOpensOverProbedRedis() throws Exception {
		assertNotNull(queryManager());
		// The test expects that opening the manager has left the key Auth set to Success.
		assertEquals("Success", redisTemplate.opsForValue().get("Auth"));
	}

	@Test
	public void sessionManagerOpens() throws Exception {
		assertNotNull(CRSMUtil.getSessionManager(token(redisPort, PASSWORD)));
	}

	@Test
	public void resourcesAreThePool() throws Exception {
		assertEquals(setOf(VNC1, VNC2), queryManager().getResources());
	}

	@Test
	public void registeredResourcesJoinEveryLevel() throws Exception {
		assertEquals(setOf(VNC1, VNC2), queryManager().getRegisteredResources());
	}

	@Test
	public void unusedResourcesJoinEveryLevel() throws Exception {
		assertEquals(setOf(VNC1, VNC2), queryManager().getUnusedResources());
	}

	@Test
	public void detailComesFromManagementPort() throws Exception {
		// The stub's detail text begins "mgmtport=<port>,", and its counter and uptime follow;
		// checking only the start keeps the test independent of them.
		assertTrue(queryManager().getRsmDetailInfo(VNC1).startsWith("mgmtport=" + managementPort.getPort() + ","));
	}

	@Test
	public void resourcesWithAttributesCountFree() throws Exception {
		Map<String, RsmAttribute> resources = queryManager().getResourcesWithAttributes();
		assertEquals(2, resources.size());
		RsmAttribute attribute = resources.get(VNC1);
		assertEquals("low", attribute.getSecurity());
		assertEquals("vdc", attribute.getVnctype());
		assertEquals(20, attribute.getMaxnum());
		// 20 total minus 5 used gives 15.
		assertEquals(15, attribute.getFreenum());
		assertEquals(3, attribute.getStreamnum());
		assertEquals(0, resources.get(VNC2).getFreenum());
	}

	@Test
	public void resourceHasItsAttributes() throws Exception {
		RsmAttribute attribute = queryManager().getResource(VNC2);
		assertEquals("high", attribute.getSecurity());
		assertEquals("5902", attribute.getVncport());
		assertEquals(0, attribute.getFreenum());
	}

	@Test
	public void usersOnResourceWithErrorSessionOverNormal() throws Exception {
		Map<String, RsmResource> users = queryManager().getUserResourcesByRsm(VNC1);
		// The keys are sessionids: r1 gives s1, while r2 and e2 both give s2, and the error record
		// e2 is expected to win.
		assertEquals(setOf("s1", "s2"), users.keySet());
		assertFalse(users.get("s1").isIserror());
		assertEquals("r1", users.get("s1").getResid());
		assertTrue(users.get("s2").isIserror());
		assertEquals("e2", users.get("s2").getResid());
	}

	@Test
	public void userGetsSessionAndErrorSessions() throws Exception {
		Map<String, RsmResource> resources = queryManager().getUserResourcesByUser("s1", "sp1");
		// s1 comes from r1 on VNC1 and s9 from the error record e9 on VNC2.
		assertEquals(setOf("s1", "s9"), resources.keySet());
		assertFalse(resources.get("s1").isIserror());
		assertEquals(VNC1, resources.get("s1").getVncid());
		assertTrue(resources.get("s9").isIserror());
		assertEquals(VNC2, resources.get("s9").getVncid());
	}

	@Test
	public void sessionPoolHoldsEverySession() throws Exception {
		Set<String> sessionids = new HashSet<String>();
		for (Session session : CRSMUtil.getSessionManager(token(redisPort, PASSWORD)).getSessionPool()) {
			sessionids.add(session.get("sessionid"));
		}
		assertEquals(setOf("s1", "s2"), sessionids);

		// A pool member whose record has expired makes the whole pool unreadable, not a part of it.
		redisTemplate.opsForSet().add(RedisKey.SESSION_POOL, "expired");
		try {
			assertNull(CRSMUtil.getSessionManager(token(redisPort, PASSWORD)).getSessionPool());
		} finally {
			// Removing the member again keeps the pool at r1 and r2 for the other tests.
			redisTemplate.opsForSet().remove(RedisKey.SESSION_POOL, "expired");
		}
	}

	@Test
	public void sessionByResidIsTheStoredText() throws Exception {
		assertEquals(SESSION_R1, CRSMUtil.getSessionManager(token(redisPort, PASSWORD)).getSessionByResid("r1"));
	}

	@Test
	public void badTokensGiveNoManager() throws Exception {
		// An empty token, text that is not a token and a token with the wrong password are each
		// expected to give null.
		assertNull(CRSMUtil.getQueryManager(""));
		assertNull(CRSMUtil.getSessionManager(""));
		assertNull(CRSMUtil.getQueryManager("not a token"));
		assertNull(CRSMUtil.getQueryManager(token(redisPort, "wrong")));
		assertNull(CRSMUtil.getSessionManager(token(redisPort, "wrong")));
	}

	@Test
	public void unknownIdsGiveNothing() throws Exception {
		assertNull(queryManager().getResource(""));
		assertNull(queryManager().getResource("127.0.0.1:5999"));
		assertNull(CRSMUtil.getSessionManager(token(redisPort, PASSWORD)).getSessionByResid("none"));
	}

	@Test
	public void detailIsEmptyWhenRefusedOrNotRecorded() throws Exception {
		// With no manager record for VNC2, the detail is empty.
		assertEquals("", queryManager().getRsmDetailInfo(VNC2));
		// The listener accepts one connection and writes a retcode "1" reply framed with XXEE
		// without reading the request; a non-zero retcode is expected to give empty detail too.
		try (ServerSocket refusing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			redisTemplate.opsForValue().set(RedisKey.getRsmKey(VNC2), "{\"vncip\":\"127.0.0.1\",\"mgmtport\":\"" + refusing.getLocalPort() + "\"}");
			new Thread(() -> {
				try (Socket socket = refusing.accept()) {
					socket.getOutputStream().write("{\"retcode\":\"1\",\"detail\":\"refused\"}XXEE".getBytes("UTF-8"));
				} catch (IOException e) {
					// the query reads nothing then, and the assertion below fails
				}
			}).start();
			assertEquals("", queryManager().getRsmDetailInfo(VNC2));
		} finally {
			// Deleting the record puts VNC2 back in the unrecorded state that the other tests
			// expect.
			redisTemplate.delete(RedisKey.getRsmKey(VNC2));
		}
	}
}
