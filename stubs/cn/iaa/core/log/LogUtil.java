/* Stand-in for the maker's common library (cn.iaa): logging handed on to JDK logging. */
package cn.iaa.core.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogUtil {

	public static void error(Class<?> clazz, String message, Throwable e) {
		Logger.getLogger(clazz.getName()).log(Level.SEVERE, message, e);
	}

	public static void debug(Class<?> clazz, String message) {
		Logger.getLogger(clazz.getName()).fine(message);
	}
}
