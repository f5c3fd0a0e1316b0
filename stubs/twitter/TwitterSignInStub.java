// Stands in for Twitter's OAuth 1.0a sign-in and REST host, on localhost only.
// Run: java stubs/twitter/TwitterSignInStub.java [port, default 8090]; point twitter4j at it with
// stubs/twitter/twitter4j.properties (copy it into the app's working folder or classpath root).
// Serves: POST /oauth/request_token, GET /oauth/authorize (redirects to the oauth_callback of the
// request with oauth_token and oauth_verifier), POST /oauth/access_token and
// GET /1.1/account/verify_credentials.json. Each request is printed.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterSignInStub {

	static final String CALLBACK = "https://www.app-vendor.example/apps/app/twittercallback";
	static final String SCREEN_NAME = "stub_user";
	static final Map<String, String> callbacks = new ConcurrentHashMap<>();
	static int counter;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/oauth/request_token", ex -> {
			String token = "req" + (++counter);
			String callback = oauthParam(ex, "oauth_callback");
			callbacks.put(token, callback == null ? CALLBACK : callback);
			reply(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=reqsecret&oauth_callback_confirmed=true");
		});
		server.createContext("/oauth/authorize", ex -> {
			String query = ex.getRequestURI().getQuery();
			String token = query != null && query.startsWith("oauth_token=") ? query.substring(12) : "";
			ex.getResponseHeaders().add("Location", callbacks.getOrDefault(token, CALLBACK) + "?oauth_token=" + token + "&oauth_verifier=verifier" + token);
			reply(ex, 302, "text/plain", "");
		});
		server.createContext("/oauth/access_token", ex -> reply(ex, 200, "text/plain",
				"oauth_token=1-accesstoken&oauth_token_secret=accesssecret&user_id=1&screen_name=" + SCREEN_NAME));
		server.createContext("/1.1/account/verify_credentials.json", ex -> reply(ex, 200, "application/json",
				"{\"id\":1,\"id_str\":\"1\",\"name\":\"Stub User\",\"screen_name\":\"" + SCREEN_NAME + "\"}"));
		server.start();
		System.out.println("Twitter sign-in stand-in on http://localhost:" + port);
	}

	/** A parameter of the OAuth Authorization header, decoded; null if absent. */
	static String oauthParam(HttpExchange ex, String name) {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(header == null ? "" : header);
		return m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : null;
	}

	static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
