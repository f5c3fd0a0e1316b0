/*
 * Sends over the USB link. Constructing it starts a UsbConnection thread. Pages go through
 * UsbConnection's static senders, while commands, messages and values are queued on the shared
 * MessageQueue for that thread to write.
 */
package app.core.net;

import app.bridge.base.Bridge;
import app.core.layout.Page;

import org.json.JSONObject;

public final class UsbBridge extends Bridge {

	private UsbConnection connection;

	public UsbBridge() {
		connection = new UsbConnection();
		connection.start();
	}

	@Override
	public final void sendFullPage(String pageJson, Page page) {
		UsbConnection.sendUpdatePage(pageJson, page);
	}

	@Override
	public final void sendPageRefresh(String pageJson, Page page) {
		UsbConnection.sendRefreshPage(pageJson, page);
	}

	@Override
	public final void sendCommand(String data) {
		MessageQueue.getInstance().add(data);
	}

	@Override
	public final void sendMessage(String data) {
		MessageQueue.getInstance().add(data);
	}

	@Override
	public final void close() {
		// The connection is shut down before the base close runs.
		connection.shutdown();
		super.close();
	}

	@Override
	public final void sendValue(String id, double v) {

		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("val", v);

		// For example, id "vol" with 0.5 queues "cval=" followed by a JSON object holding id "vol"
		// and val 0.5.
		String data = "cval=" + json.toString();
		MessageQueue.getInstance().add(data);
	}
}
