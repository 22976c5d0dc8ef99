package prod.nebula.crsm.common.constants;

import cn.iaa.core.json.beans.Session;

/**
 * The JSON record kept for one resource's manager (vncip, mgmtport, ...), read like a session.
 */
public class RsmManager extends Session {
	private static final long serialVersionUID = 1L;

	/**
	 * Built from the JSON text stored under RedisKey.getRsmKey for the resource.
	 */
	public RsmManager(String json) {
		super(json);
	}
}
