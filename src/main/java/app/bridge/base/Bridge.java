package app.bridge.base;

import app.core.layout.Page;
import app.core.logging.AppLogger;

/**
 * The link to the device: pages, commands, messages and values go out through one of its kinds.
 */
public abstract class Bridge {

	public abstract void sendFullPage(String pageJson, Page p);

	public abstract void sendPageRefresh(String pageJson, Page p);

	public abstract void sendCommand(String data);

	public abstract void sendMessage(String data);

	public abstract void sendValue(String id, double v);

	public void close() {
		AppLogger.getInstance().info("Bridge", getClass().getSimpleName() + " closed");
	}
}
