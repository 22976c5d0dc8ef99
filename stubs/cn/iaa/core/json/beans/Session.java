/* Stand-in for the maker's common library (cn.iaa): a session is a string map read from JSON text, which must be there. */
package cn.iaa.core.json.beans;

import cn.iaa.core.json.JSONUtil;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class Session extends Message {
	private static final long serialVersionUID = 1L;

	public Session(String json) {
		if (json == null) {
			throw new JSONException("No session text to read");
		}
		putAll(JSONUtil.format2Message(JSONObject.fromObject(json)));
	}
}
