package app.core.net;

import app.core.data.AppPaths;
import app.core.data.actions.ActionBase;
import app.core.commands.CommandHandler;
import app.core.state.ActionDispatcher;
import app.core.layout.ButtonPosition;
import app.core.layout.Page;
import app.core.logging.AppLogger;
import app.core.net.events.ConnectionChangedEvent;
import app.core.utilities.Pref;
import app.util.EventBusHolder;
import app.util.OsCheck;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;

import com.google.common.util.concurrent.Uninterruptibles;

/**
 * Forwards the USB port through adb, reads commands line by line from a local socket, and writes
 * queued messages back over the same socket.
 */
public final class UsbConnection extends Thread {

	private Socket socket;

	private int port;
	private AtomicBoolean reading = new AtomicBoolean(true);
	private AtomicBoolean connected = new AtomicBoolean(true);

	private long lastActivity;
	private long lastPingTime;

	@SuppressWarnings("unused")
	private List<String> queueList = new ArrayList<String>();

	private int pollRate = 1;

	public UsbConnection() {

		port = Pref.getInstance().getUsbPort();

	}

	@Override
	public final void run() {

		// Forwards tcp:port on this machine to the same port on the device.
		setupAdb();

		pollRate = Pref.getInstance().getPollRate();

		String host = "127.0.0.1";

		if (host.isEmpty()) {
			return;
		}

		// Reopens the socket after any exception until shutdown clears both flags.
		while (connected.get()) {

			try {

				if (socket == null || socket.isClosed()) {
					socket = new Socket(host, port);
				}

				// Listen for incoming
				BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

				DataOutputStream out = new DataOutputStream(socket.getOutputStream());

				while (reading.get()) {

					// Incoming lines take priority: after each line the loop continues without
					// writing or sleeping, so queued messages wait until nothing is ready to read.
					if (reader.ready()) {

						String line = reader.readLine();
						if (line != null && !line.trim().isEmpty()) {

							lastActivity = System.currentTimeMillis();

							// Reply from ping!
							if (line.equalsIgnoreCase("pongtp")) {
								// Do nothing. Just so multiple pings are not returned (ping-pong-ping-pong...)
							}

							// Handle the command
							else {
								// "pongtp" answers our own "pingtp"; it only refreshes
								// lastActivity and is never run as a command, so pings are not
								// echoed back and forth.
								CommandHandler.handle(line);
							}

							// First response on this connection: sync up the state so both
							// sides are speaking the same language.
							if (!AppPaths.usb.isConnected() || !AppPaths.usb.isSynced()) {

								// Any non-blank line while unconnected or unsynced counts as the
								// first reply: its poll rate is adopted and stored before the
								// state flips and the UI is told.
								pollRate = AppPaths.usb.getPollRate();

								// This is here so it will update because it currently presumes
								// this is the FIRST response.
								Pref.getInstance().setPollRate(pollRate);

								AppPaths.usb.setConnected(true);
								AppPaths.usb.setSynced(true);

								// Update the UI
								EventBusHolder.getBus().post(new ConnectionChangedEvent());

							}
						}

						continue;
					}

					if (MessageQueue.getInstance().hasMessages()) {

						String s = MessageQueue.getInstance().nextMessage();

						// One line per loop pass, so a backlog drains at the sleep rate, about 10
						// lines per second when pollRate is 144 or below.
						PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
						writer.println(s);
						writer.flush();

					}

					// Keep-alive, pings and the 10 ms cycle only apply when pollRate is above 144;
					// otherwise there is no timeout and the loop sleeps 100 ms.
					if (pollRate > 144) {

						// Keep-Alive by checking if there was a discrepancy between the last time
						// packets were received and NOW.
						if (System.currentTimeMillis() > lastActivity + 5000) {

							if (AppPaths.usb.isConnected() || AppPaths.usb.isSynced()) {

								AppPaths.usb.setConnected(false);
								AppPaths.usb.setSynced(false);

								// Update the UI
								EventBusHolder.getBus().post(new ConnectionChangedEvent());
							}

							AppLogger.getInstance().info("USB Connection", "Connection lost... Recreating...");

							boolean newTunnel = setupAdb();

							if (newTunnel) {
								Socket replaced = socket;
								socket = new Socket(host, port);
								// The device talks on the newest socket only; the old one is closed.
								replaced.close();
								reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
								out = new DataOutputStream(socket.getOutputStream());
							}

							// Refresh the time regardless of success or not or "all is hopeless".
							lastActivity = System.currentTimeMillis();
						}

						// Pings at most every 2000 ms through the queue, so each ping is written
						// on a later pass.
						if (System.currentTimeMillis() > lastPingTime + 2000) {
							MessageQueue.getInstance().add("pingtp");
							lastPingTime = System.currentTimeMillis();
						}

						sleep(10);
					}

					else {
						sleep(100);
					}
				}

				socket.close();

			} catch (IOException ex) {
				AppLogger.getInstance().error("USB Connection", "USB Connection IO error: " + ex.getMessage());
				// The broken or refused socket is dropped; the next pass, a second later, opens a new one.
				IOUtils.closeQuietly(socket);
				Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);

			} catch (InterruptedException ex) {
				AppLogger.getInstance().error("USB Connection", "USB Connection Inter error: " + ex.getMessage());

			} catch (Exception ex) {
				AppLogger.getInstance().error("USB Connection", "USB Connection General error: " + ex.getMessage());
			}
		}
	}

	/**
	 * True only if adb wrote nothing to stderr and every stdout line equals the port number; false
	 * on IOException.
	 */
	private boolean setupAdb() {

		boolean success = true;

		String adbExe = "adb.exe";

		ProcessBuilder pb = new ProcessBuilder();
		if (OsCheck.isWindows()) {
			pb.command("cmd.exe", "/c", adbExe, "forward", "tcp:" + port, "tcp:" + port);
		} else {
			pb.command("adb", "forward", "tcp:" + port, "tcp:" + port);
		}

		pb.directory(new File(System.getProperty("user.home")));

		try {

			Process process = pb.start();

			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line;

			// Reading the output
			while ((line = reader.readLine()) != null) {
				AppLogger.getInstance().error("USB Connection", "ADB LINE (correct): " + line);
				if (!line.equals(port + "")) {
					success = false;
				}
			}

			reader.close();

			BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

			// Reading possible error output
			String errorLine;
			while ((errorLine = errorReader.readLine()) != null) {
				AppLogger.getInstance().error("USB Connection", "ADB LINE (error): " + errorLine);
				success = false;
			}

			errorReader.close();

			return success;

		} catch (IOException ex) {
		}

		return false;
	}

	/** Ends both loops; the link counts as not connected from here on. */
	public final void shutdown() {
		reading.set(false);
		connected.set(false);
		AppPaths.usb.setConnected(false);
		AppPaths.usb.setSynced(false);
		EventBusHolder.getBus().post(new ConnectionChangedEvent());
	}

	/**
	 * Queues "ufp=" plus the page JSON before the page's buttons are prepared and their actions
	 * registered.
	 */
	public static void sendUpdatePage(String pageJson, Page p) {
		MessageQueue.getInstance().add("ufp=" + pageJson);
		refreshPage(p);
	}

	public static void sendRefreshPage(String pageJson, Page page) {
		MessageQueue.getInstance().add("rfp=" + pageJson);
		refreshPage(page);
	}

	private static void refreshPage(Page page) {

		String pageId = page.getId();

		// Visits every cell of columns times rows; every cell's button is prepared and its actions
		// registered.
		for (int x = 0; x < page.getColumnCount(); x++) {
			for (int y = 0; y < page.getRowCount(); y++) {

				CommandHandler.prepareButton(page.getButton(x, y), pageId, new ButtonPosition(x, y));

				for (ActionBase act : page.getButton(x, y).getActions()) {
					ActionDispatcher.getInstance().register(act);
				}

			}
		}
	}
}
