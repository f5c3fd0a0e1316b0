/*
 * Hands each outgoing item to a fresh thread, so callers never block on the send. Pages go to
 * PageSender with the refresh flag true or false. Commands and messages both go to CommandSender.
 * sendValue wraps the id and value as "cval=" plus JSON and sends that as a message.
 */
package app.core.net;

import app.bridge.base.Bridge;
import app.core.layout.Page;

import org.json.JSONObject;

public final class ThreadedBridge extends Bridge {

	@Override
	public final void sendFullPage(String pageJson, Page p) {
		(new PageSender(pageJson, false, p, false)).start();
	}

	@Override
	public final void sendPageRefresh(String pageJson, Page p) {
		(new PageSender(pageJson, true, p, false)).start();
	}

	@Override
	public final void sendCommand(String data) {
		(new CommandSender(data)).start();
	}

	@Override
	public final void sendMessage(String data) {
		(new CommandSender(data)).start();
	}

	@Override
	public final void sendValue(String id, double v) {

		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("val", v);

		String data = "cval=" + json.toString();
		sendMessage(data);

	}

	@Override
	public final void close() {
		super.close();
	}
}
