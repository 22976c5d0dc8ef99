/*
 * Answers read-only questions about remote resources from data in Redis: pool membership,
 * registered and unused sets kept per security level, numeric attributes per resource, and the
 * sessions tied to a resource or a user. getRsmDetailInfo is the only method that leaves Redis; it
 * reads the resource's address and management port from Redis and then sends a "detail" command
 * over TCP. Each method reads through the template of the shared CrsmRedis, and the class keeps no
 * state of its own beyond that reference.
 */
package prod.nebula.crsm.query.core;

import cn.iaa.core.StringUtil;
import cn.iaa.core.json.JSONUtil;
import cn.iaa.core.json.beans.Message;
import cn.iaa.core.json.beans.Session;
import cn.iaa.core.log.LogUtil;
import cn.iaa.core.tcp.IOSocketClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.springframework.data.redis.core.SetOperations;

import prod.nebula.crsm.common.constants.RedisKey;
import prod.nebula.crsm.common.constants.RsmManager;
import prod.nebula.crsm.common.level.Security;
import prod.nebula.crsm.query.entity.RsmAttribute;
import prod.nebula.crsm.query.entity.RsmResource;

public final class DefaultQueryManager implements QueryManager {
	private CrsmRedis crsmRedis;

	public DefaultQueryManager(CrsmRedis crsmRedis) {
		this.crsmRedis = crsmRedis;
	}

	private CrsmRedis getCrsmRedis() {
		return this.crsmRedis;
	}

	@Override
	public Set<String> getResources() {
		return this.getCrsmRedis().getRedisTemplate().opsForSet().members(RedisKey.RSMPOOL);
	}

	@Override
	public Set<String> getRegisteredResources() {
		// Starts at low and follows upgrade() until it returns null, so the result is the union of
		// the registered set of every level reached; an id stored under two levels appears once.
		Security.SecureLevel secureLevel = Security.SecureLevel.low;
		Set<String> resources = new HashSet<String>();
		SetOperations<String, String> setOperations = this.getCrsmRedis().getRedisTemplate().opsForSet();

		while (secureLevel != null) {
			resources.addAll(setOperations.members(RedisKey.getRegisterPoolKey(secureLevel)));
			secureLevel = secureLevel.upgrade();
		}

		return resources;
	}

	@Override
	public Set<String> getUnusedResources() {
		// Walks the security levels the same way as getRegisteredResources, but over the unused
		// pools.
		Security.SecureLevel secureLevel = Security.SecureLevel.low;
		Set<String> resources = new HashSet<String>();
		SetOperations<String, String> setOperations = this.getCrsmRedis().getRedisTemplate().opsForSet();

		while (secureLevel != null) {
			resources.addAll(setOperations.members(RedisKey.getUnusedPoolKey(secureLevel)));
			secureLevel = secureLevel.upgrade();
		}

		return resources;
	}

	@Override
	public String getRsmDetailInfo(String vncid) {
		// The result stays an empty string when the record is missing or empty, there is no reply,
		// the reply lacks the terminator, retcode is not "0", or any exception is thrown.
		String info = "";

		try {
			// The same serial number goes into the request and to the client call, so the reply
			// can be matched to this request.
			String serialno = StringUtil.getSerialNo();
			String rsmStr = this.getCrsmRedis().getRedisTemplate().opsForValue().get(RedisKey.getRsmKey(vncid));
			
			if (StringUtil.assertNotNull(rsmStr)) {
				RsmManager rsmManager = new RsmManager(rsmStr);
				if (!rsmManager.isEmpty()) {
					String ip = rsmManager.get("vncip");
					String port = rsmManager.get("mgmtport");
					IOSocketClient client = new IOSocketClient();
					Message sendMessage = Message.getMessage();
					sendMessage.put("cmd", "detail");
					sendMessage.put("serialno", serialno);
					// "XXEE" marks the end of a frame, and the reply must contain it too or it is
					// ignored.
					String sendStr = sendMessage.toString() + "XXEE";
					String revStr = client.sendStr(ip, port, sendStr, false, serialno);
					
					if (StringUtil.assertNotNull(revStr) && revStr.contains("XXEE")) {
						// Cuts at the last terminator, so a reply of {"retcode":"0"}XXEE becomes
						// {"retcode":"0"} before it is parsed as JSON.
						revStr = revStr.substring(0, revStr.lastIndexOf("XXEE"));
						Message revMessage = Message.getMessage();
						revMessage.putAll(JSONUtil.format2Message(JSONObject.fromObject(revStr)));
						String returncode = revMessage.get("retcode");
						
						if (returncode.equals("0")) {
							info = revMessage.get("detail");
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass(), "Get rsm detail infomation error", e);
		}

		return info;
	}

	@Override
	public Map<String, RsmAttribute> getResourcesWithAttributes() {
		Set<String> vncids = this.getCrsmRedis().getRedisTemplate().opsForSet().members(RedisKey.RSMPOOL);
		Map<String, RsmAttribute> resources = new HashMap<String, RsmAttribute>();
		
		for (String vncid : vncids) {
			// Positions 6, 7 and 9 of this list must hold numeric strings. A null or non-numeric
			// value makes Long.parseLong throw, and the exception leaves this method. Free count
			// is total minus used: a total of 10 with 4 used gives 6.
			List<String> values = this.getCrsmRedis().getRedisTemplate().opsForValue().multiGet(RedisKey.getMultiKeys(vncid));
			long totalNum = Long.parseLong(values.get(6));
			long usedNum = Long.parseLong(values.get(7));
			long freeNum = totalNum - usedNum;
			long streamNum = Long.parseLong(values.get(9));
			// Positions 0 to 5 are passed through in order as the string attributes.
			resources.put(vncid, new RsmAttribute(vncid, values.get(0), values.get(1), values.get(2), values.get(3),
					values.get(4), values.get(5), totalNum, freeNum, streamNum));
		}
		
		return resources;
	}

	@Override
	public Map<String,RsmResource> getUserResourcesByRsm(String vncid) {
		Map<String,RsmResource> userResources = new HashMap<String,RsmResource>();
		// Gets the normal and error resource sets of this resource; each member is then used to
		// build a session key.
		Set<String> resources = this.getCrsmRedis().getRedisTemplate().opsForSet().members(RedisKey.getResourceKey(vncid));
		Set<String> errorResources = this.getCrsmRedis().getRedisTemplate().opsForSet().members(RedisKey.getErrorResourceKey(vncid));
		
		// Members with no stored session are skipped. Results are keyed by sessionid, and the
		// error loop runs second, so an error entry replaces a normal entry that has the same
		// sessionid.
		for (String r: resources) {
			String o = this.getCrsmRedis().getRedisTemplate().opsForValue().get(RedisKey.getSessionKey(r));
			
			if (StringUtil.assertNotNull(o)) {
				Session s = new Session(o);
				userResources.put(s.get("sessionid"), new RsmResource(vncid, false, s));
			}
		}
		
		for (String r: errorResources) {
			String o = this.getCrsmRedis().getRedisTemplate().opsForValue().get(RedisKey.getErrorSessionKey(r));
			
			if (StringUtil.assertNotNull(o)) {
				Session s = new Session(o);
				userResources.put(s.get("sessionid"), new RsmResource(vncid, true, s));
			}
		}
		
		return userResources;
	}
	
	@Override
	public Map<String,RsmResource> getUserResourcesByUser(String sessionid, String spid) {
		Map<String,RsmResource> userResources = new HashMap<String,RsmResource>();
		// The session key of the user holds a resource id as a value, and the user's error-session
		// key holds the set of error resources.
		String resource = this.getCrsmRedis().getRedisTemplate().opsForValue().get(RedisKey.getSessionKey(RedisKey.link(sessionid, spid)));
		Set<String> errorResources = this.getCrsmRedis().getRedisTemplate().opsForSet().members(RedisKey.getErrorSessionKey(RedisKey.link(sessionid, spid)));
		// The resource id read from the user's session key is then used as the suffix of a second
		// session key to fetch the actual session.
		String o = this.getCrsmRedis().getRedisTemplate().opsForValue().get(RedisKey.getSessionKey(resource));
		
		if (StringUtil.assertNotNull(o)) {
			Session s = new Session(o);
			userResources.put(s.get("sessionid"), new RsmResource(false, s));
		}
		
		for (String r: errorResources) {
			String o1 = this.getCrsmRedis().getRedisTemplate().opsForValue().get(RedisKey.getErrorSessionKey(r));
			
			if (StringUtil.assertNotNull(o1)) {
				Session s = new Session(o1);
				userResources.put(s.get("sessionid"), new RsmResource(true, s));
			}
		}
		
		return userResources;
	}

	@Override
	public RsmAttribute getResource(String vncid) {
		// Returns null when vncid is empty or not in the pool. Otherwise the values are parsed at
		// the same positions as in getResourcesWithAttributes, with each string passed through
		// StringUtil.ToBeString.
		if (StringUtil.assertNotNull(vncid) && this.getCrsmRedis().getRedisTemplate().opsForSet().isMember(RedisKey.RSMPOOL, vncid)) {
			List<String> values = this.getCrsmRedis().getRedisTemplate().opsForValue().multiGet(RedisKey.getMultiKeys(vncid));
			long totalNum = Long.parseLong(values.get(6));
			long usedNum = Long.parseLong(values.get(7));
			long freeNum = totalNum - usedNum;
			long streamNum = Long.parseLong(values.get(9));
			return new RsmAttribute(StringUtil.ToBeString(vncid), StringUtil.ToBeString(values.get(0)),
					StringUtil.ToBeString(values.get(1)), StringUtil.ToBeString(values.get(2)),
					StringUtil.ToBeString(values.get(3)), StringUtil.ToBeString(values.get(4)),
					StringUtil.ToBeString(values.get(5)), 
					totalNum, freeNum, streamNum);
		}

		return null;
	}
}
