package app.core.net;

import app.core.logging.AppLogger;
import app.core.utilities.Pref;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Sends one line to the device over the network on its own thread.
 */
public final class CommandSender extends Thread {

	private final String data;

	public CommandSender(String data) {
		this.data = data;
	}

	@Override
	public final void run() {
		send(data);
	}

	/** Opens TCP to the device address in settings, writes the line and a newline, and closes. */
	static void send(String line) {
		Pref pref = Pref.getInstance();
		try (Socket socket = new Socket(pref.getDeviceHost(), pref.getDevicePort())) {
			OutputStream out = socket.getOutputStream();
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException ex) {
			AppLogger.getInstance().error("Network", "Could not reach the device: " + ex.getMessage());
		}
	}
}
