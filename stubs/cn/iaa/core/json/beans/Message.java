/* Stand-in for the maker's common library (cn.iaa): a message is a string map written as JSON. */
package cn.iaa.core.json.beans;

import java.util.HashMap;

import net.sf.json.JSONObject;

public class Message extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

	public static Message getMessage() {
		return new Message();
	}

	@Override
	public String toString() {
		return JSONObject.fromObject(this).toString();
	}
}
