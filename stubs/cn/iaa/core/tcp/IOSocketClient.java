/* Stand-in for the maker's common library (cn.iaa): one request and its "XXEE"-framed reply over TCP. */
package cn.iaa.core.tcp;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class IOSocketClient {

	/** The flag and the serial number are the caller's; this stand-in does not use them. */
	public String sendStr(String ip, String port, String sendStr, boolean flag, String serialno) throws Exception {
		try (Socket socket = new Socket(ip, Integer.parseInt(port))) {
			socket.getOutputStream().write(sendStr.getBytes(StandardCharsets.UTF_8));
			socket.getOutputStream().flush();
			Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
			StringBuilder reply = new StringBuilder();
			int c;
			while (reply.indexOf("XXEE") < 0 && (c = in.read()) != -1) {
				reply.append((char) c);
			}
			return reply.toString();
		}
	}
}
