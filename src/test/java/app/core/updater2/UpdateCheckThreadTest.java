/*
 * Runs UpdateCheckThread against an in-process HTTP server on a free localhost port, which the
 * updater finds through the app.update.url property. Each check puts a canned reply body in a
 * shared field, starts the thread and joins it. It then returns the three values the callback
 * received: the newer flag, the remote version and the change-log URL.
 */
package app.core.updater2;

import static org.junit.jupiter.api.Assertions.*;

import app.core.MainJavaFXApp;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** UpdateCheckThread against a local update server. */
class UpdateCheckThreadTest {
	private static HttpServer server;
	private static String answer;
	private static String query;

	@BeforeAll
	static void startServer() throws Exception {
		// Anything written under app.data goes to a fresh temp directory.
		System.setProperty("app.data", Files.createTempDirectory("mb-update").toString());
		// Port 0 lets the system pick a free port, which is read back below to build the update
		// URL.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/request_update_info.php", ex -> {
			// The last query string is kept so a test can check the parameters the thread sent.
			query = ex.getRequestURI().getQuery();
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("app.update.url", "http://localhost:" + server.getAddress().getPort());
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	private static Object[] check(String body) throws InterruptedException {
		answer = body;
		Object[] result = new Object[3];
		UpdateCheckThread thread = new UpdateCheckThread((newer, remote, url) -> {
			result[0] = newer;
			result[1] = remote;
			result[2] = url;
		});
		thread.start();
		// Joining waits for the thread to finish, so the result array is read only after the check
		// is done.
		thread.join();
		return result;
	}

	@Test
	void reportsNewerVersion() throws Exception {
		// A major part of 999 on the app's own track makes the remote version compare as higher,
		// since versions on other tracks are never newer.
		String remote = "999.0.0." + AppVersion.parse(MainJavaFXApp.version).getTrack() + ".0";
		Object[] r = check(remote + "\nhttp://localhost/changes\nFixed it\n");
		assertEquals(true, r[0]);
		assertEquals(remote, r[1].toString());
		assertEquals("http://localhost/changes", r[2]);
		assertTrue(query.contains("currentversion=") && query.contains("&build="), query);
	}

	@Test
	void reportsSameVersionAsNotNewer() throws Exception {
		// An empty second line yields an empty change-log URL, and an equal version is reported as
		// not newer.
		Object[] r = check(MainJavaFXApp.version + "\n\n");
		assertEquals(false, r[0]);
		assertEquals(AppVersion.parse(MainJavaFXApp.version).toString(), r[1].toString());
		assertEquals("", r[2]);
	}
}
