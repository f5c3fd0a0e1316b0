/*
 * Holds an HTTP request and the look of its button as action fields. onEvent assembles the final
 * header list and URL and passes them to the static request method, which ActionEditorBase also
 * calls. request blocks in the shared client's send until the response or the timeout, then stores
 * the body as text under the value id when one is set. I/O and bad-URL errors are logged rather
 * than thrown, and an interrupt is re-flagged on the thread.
 */
package app.plugins;

import app.core.data.actions.ActionBase;
import app.core.logging.AppLogger;
import app.core.logic.LogicEvent;
import app.core.ui.theme.ThemeColors;
import app.helpers.AppContext;

import java.awt.Color;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sends an HTTP request; the response body goes into the value named by the response map, if any.
 */
public class HttpActionEditor extends ActionBase {

	/**
	 * One client shared by every call to request, from both action types.
	 */
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	public HttpActionEditor() {
		field("KEY_NAME", "Name", "");
		field("KEY_URL", "URL", "");
		field("KEY_METHOD", "Method", "GET");
		field("KEY_HEADERS", "Headers", "");
		field("KEY_TIMEOUT", "Timeout (ms)", 5000);
		field("KEY_BODY", "Body", "");
		// These unlabelled fields hold the colours as packed ARGB ints from getRGB, read back by
		// getColor and getTextColor.
		field("KEY_COLOR", null, ThemeColors.getPrimary(0).getRGB());
		field("KEY_TEXT_COLOR", null, Color.WHITE.getRGB());
		field("KEY_FONT_SIZE", null, 14);
		field("KEY_WRAP", null, false);
		field("KEY_LABEL", "Label", "");
		field("KEY_HEADER_LIST", "Header list", new ArrayList<String>());
		field("KEY_PARAM_LIST", "Query parameters", new ArrayList<String>());
		field("KEY_RESPONSE_MAP", "Response into value id", "");
	}

	@Override
	public final String getActionType() {
		return "HTTP";
	}

	@Override
	public final String getDescription() {
		return text("KEY_NAME").isEmpty() ? "HTTP request" : text("KEY_NAME");
	}

	/** The label, else method and URL. */
	@Override
	public final String getValueText() {
		return text("KEY_LABEL").isEmpty() ? text("KEY_METHOD") + " " + text("KEY_URL") : text("KEY_LABEL");
	}

	@Override
	public final Color getColor() {
		// Passing true keeps the stored alpha byte, so a translucent colour survives the round
		// trip through setColor.
		return new Color(number("KEY_COLOR"), true);
	}

	@Override
	public final Color getTextColor() {
		return new Color(number("KEY_TEXT_COLOR"), true);
	}

	@Override
	public final void onEvent(LogicEvent event) {
		super.onEvent(event);
		// The semicolon-separated string comes first, then the list; "A: 1;B: 2" gives two
		// headers, while an empty string yields one empty entry that request skips for lacking a
		// colon.
		List<String> headers = new ArrayList<>(Arrays.asList(text("KEY_HEADERS").split(";")));
		headers.addAll(list("KEY_HEADER_LIST"));
		String query = String.join("&", list("KEY_PARAM_LIST"));
		String url = text("KEY_URL") + (query.isEmpty() ? "" : (text("KEY_URL").contains("?") ? "&" : "?") + query);
		request(url, text("KEY_METHOD"), headers, text("KEY_BODY"), number("KEY_TIMEOUT"), text("KEY_RESPONSE_MAP"));
	}

	/** Header lines without a colon are skipped; a timeout of 0 or less waits without limit. */
	static void request(String url, String method, List<String> headers, String body, int timeoutMs, String valueId) {
		try {
			// URI.create throws IllegalArgumentException on a malformed URL, caught below; an
			// empty body sends no body at all.
			HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).method(method.toUpperCase(), body.isEmpty() ? BodyPublishers.noBody() : BodyPublishers.ofString(body));
			if (timeoutMs > 0) {
				b.timeout(Duration.ofMillis(timeoutMs));
			}
			for (String h : headers) {
				int i = h.indexOf(':');
				// Only the first colon splits, so "Accept: text/plain" gives Accept and
				// text/plain, and values may hold colons; a leading colon would leave an empty
				// name, so it is dropped.
				if (i > 0) {
					b.header(h.substring(0, i).trim(), h.substring(i + 1).trim());
				}
			}
			// The status code is not checked, so any response body is stored, whatever the status.
			String answer = CLIENT.send(b.build(), BodyHandlers.ofString()).body();
			// An empty value id discards the answer.
			if (!valueId.isEmpty()) {
				AppContext.getInstance().setValue(valueId, answer);
			}
		} catch (IOException | IllegalArgumentException e) {
			AppLogger.getInstance().error("HTTP", method + " " + url + ": " + e.getMessage());
		} catch (InterruptedException e) {
			// Re-sets the interrupt flag so code up the stack can see it; the answer is dropped.
			Thread.currentThread().interrupt();
		}
	}

	public final void setName(String name) {
		set("KEY_NAME", name);
	}

	public final void setUrl(String url) {
		set("KEY_URL", url);
	}

	public final void setMethod(String method) {
		set("KEY_METHOD", method);
	}

	public final void setHeaders(String headers) {
		set("KEY_HEADERS", headers);
	}

	public final void setTimeout(int ms) {
		set("KEY_TIMEOUT", ms);
	}

	public final void setBody(String body) {
		set("KEY_BODY", body);
	}

	public final void setColor(Color color) {
		set("KEY_COLOR", color.getRGB());
	}

	public final void setTextColor(Color color) {
		set("KEY_TEXT_COLOR", color.getRGB());
	}

	public final void setFontSize(int size) {
		set("KEY_FONT_SIZE", size);
	}

	public final void setWrap(boolean wrap) {
		set("KEY_WRAP", wrap);
	}

	public final void setLabel(String label) {
		set("KEY_LABEL", label);
	}

	public final void setHeaderList(ArrayList<?> headers) {
		set("KEY_HEADER_LIST", strings(headers));
	}

	public final void setParamList(ArrayList<?> params) {
		set("KEY_PARAM_LIST", strings(params));
	}

	public final void setResponseMap(String valueId) {
		set("KEY_RESPONSE_MAP", valueId);
	}
}
