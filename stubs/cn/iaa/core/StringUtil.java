/* Stand-in for the maker's common library (cn.iaa): the string helpers this project calls. */
package cn.iaa.core;

import java.util.UUID;

public final class StringUtil {

	public static boolean assertNotNull(String str) {
		return str != null && str.trim().length() > 0;
	}

	public static String getSerialNo() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String ToBeString(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
