/*
 * Turns a token into a CrsmRedisAdapter: it decrypts the token with DesCode, parses the result as
 * JSON and reads the ip, integer port and password from it.
 */
package prod.nebula.crsm.query.service;

import cn.iaa.core.code.DesCode;
import cn.iaa.core.log.LogUtil;

import net.sf.json.JSONObject;

import prod.nebula.crsm.query.core.CrsmRedis;
import prod.nebula.crsm.query.core.CrsmRedisAdapter;

final class CrsmRedisBuilder {

	public static CrsmRedis build(String token) {
		CrsmRedis crsmRedis = null;
		try {
			// 从token中解密出Redis连接配置
			JSONObject obj = JSONObject.fromObject(DesCode.decrypt(token, "YOUR_KEY"));
			crsmRedis = new CrsmRedisAdapter(obj.getString("ip"), obj.getInt("port"), obj.getString("password"));
		} catch (Exception e) {
			// Decryption errors, bad JSON and missing or non-integer keys all end here, where the
			// error is logged and null is returned to CRSMUtil.
			LogUtil.error(CrsmRedisBuilder.class, "Build CrsmRedis Error", e);
		}
		return crsmRedis;
	}

}
