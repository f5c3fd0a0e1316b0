package app.helpers;

import app.bridge.base.Bridge;
import app.core.layout.PageManager;
import app.core.layout.TextContext;
import app.core.net.ThreadedBridge;
import app.core.net.UsbBridge;
import app.core.net.ValueSender;
import app.core.state.ActionDispatcher;
import app.core.utilities.Pref;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shared runtime: the bridge to the device, the pages and the named values.
 */
public final class AppContext {

	private static final Pattern VARIABLE = Pattern.compile("\\{([^{}]+)\\}");

	private static AppContext instance;

	private final Map<String, String> values = new ConcurrentHashMap<>();
	private final Map<String, ValueSender> senders = new HashMap<>();
	private Bridge bridge;
	private boolean usb;

	private AppContext() {
	}

	public static AppContext getInstance() {
		if (instance == null) {
			synchronized (AppContext.class) {
				if (instance == null) {
					instance = new AppContext();
				}
			}
		}
		return instance;
	}

	/** A UsbBridge when the connection type is USB, else a ThreadedBridge; rebuilt when the type changed. */
	public final synchronized Bridge getBridge() {
		boolean wantUsb = Pref.getInstance().getConnectionType().equalsIgnoreCase("USB");
		if (bridge == null || wantUsb != usb) {
			closeBridge();
			bridge = wantUsb ? new UsbBridge() : new ThreadedBridge();
			usb = wantUsb;
		}
		return bridge;
	}

	public final synchronized void closeBridge() {
		if (bridge != null) {
			bridge.close();
			bridge = null;
		}
	}

	public final PageManager getPageManager() {
		return PageManager.getInstance();
	}

	/** Stores the value; a number is also sent to the device by the value's own sender. */
	public final synchronized void setValue(String id, String value) {
		values.put(id, value);
		double number;
		try {
			number = Double.parseDouble(value);
		} catch (NumberFormatException ex) {
			return;
		}
		ValueSender sender = senders.get(id);
		if (sender != null) {
			sender.setValue(number);
		} else {
			sender = new ValueSender(id, number);
			senders.put(id, sender);
			sender.start();
		}
	}

	public final String getValue(String id) {
		return values.get(id);
	}

	public final Map<String, String> getValues() {
		return values;
	}

	/** Replaces each {name} by the value, else the state, of that name; unknown names stay. */
	public static String replaceVariables(String text, TextContext ctx) {
		if (text == null) {
			return "";
		}
		Matcher m = VARIABLE.matcher(text);
		StringBuilder out = new StringBuilder();
		while (m.find()) {
			String name = m.group(1);
			String value = getInstance().getValue(name);
			if (value == null) {
				value = ActionDispatcher.getInstance().getState(name);
			}
			m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		return m.appendTail(out).toString();
	}

	public static boolean hasVariables(String text) {
		return text != null && VARIABLE.matcher(text).find();
	}
}
