/* Stand-in for the maker's common library (cn.iaa): JSON objects turned into messages. */
package cn.iaa.core.json;

import cn.iaa.core.json.beans.Message;

import net.sf.json.JSONObject;

public final class JSONUtil {

	public static Message format2Message(JSONObject obj) {
		Message message = Message.getMessage();
		for (Object key : obj.keySet()) {
			message.put(key.toString(), obj.getString(key.toString()));
		}
		return message;
	}
}
