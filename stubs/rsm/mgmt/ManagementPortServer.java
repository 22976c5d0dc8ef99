/*
 * Stand-in for a resource's TCP management port. The real server drives the video machines and is
 * not rebuilt: this one reads one "XXEE"-framed JSON request a connection, answers "detail" from its
 * own counters with retcode "0", and any other command with retcode "1".
 */
package rsm.mgmt;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import net.sf.json.JSONObject;

public class ManagementPortServer implements Runnable {
	private final ServerSocket server;
	private final long started = System.currentTimeMillis();
	private int detailsServed;

	public ManagementPortServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public ManagementPortServer start() {
		new Thread(this, "management-port-" + getPort()).start();
		return this;
	}

	public void stop() throws IOException {
		server.close();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				answer(socket);
			} catch (Exception e) {
				// stop() closed the socket, or a client sent no framed request
			}
		}
	}

	private void answer(Socket socket) throws IOException {
		Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
		StringBuilder request = new StringBuilder();
		int c;
		while (request.indexOf("XXEE") < 0 && (c = in.read()) != -1) {
			request.append((char) c);
		}
		JSONObject received = JSONObject.fromObject(request.substring(0, request.indexOf("XXEE")));
		JSONObject reply = new JSONObject();
		reply.put("serialno", received.optString("serialno"));
		if ("detail".equals(received.optString("cmd"))) {
			detailsServed++;
			reply.put("retcode", "0");
			reply.put("detail", "mgmtport=" + getPort() + ", details served=" + detailsServed + ", up "
					+ (System.currentTimeMillis() - started) + " ms");
		} else {
			reply.put("retcode", "1");
		}
		socket.getOutputStream().write((reply.toString() + "XXEE").getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws IOException {
		ManagementPortServer server = new ManagementPortServer(Integer.parseInt(args[0])).start();
		System.out.println("Management port stand-in listening on 127.0.0.1:" + server.getPort());
	}
}
