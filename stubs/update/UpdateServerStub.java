// Stand-in for the update server that UpdateManager.buildUrl points at (Pref key update.url).
// Run: java stubs/update/UpdateServerStub.java PORT VERSION [CHANGELOG_URL] [LINE...]
// then set update.url=http://localhost:PORT in <data>/settings.properties and start the app
// It answers /request_update_info.php with the version line, the change-log link (may be empty)
// and the change-log lines, and prints each request's query.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServerStub {
	public static void main(String[] args) throws Exception {
		StringBuilder body = new StringBuilder(args[1]).append('\n').append(args.length > 2 ? args[2] : "").append('\n');
		for (int i = 3; i < args.length; i++) {
			body.append(args[i]).append('\n');
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/request_update_info.php", ex -> {
			System.out.println("request: " + ex.getRequestURI().getQuery());
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		System.out.println("update server stand-in on http://localhost:" + args[0]);
	}
}
