/*
 * Drives the app's device link end to end. One started app has a server socket on a free port and
 * receives lines over TCP, while local server sockets act as the device on the network and USB
 * ports and record what the app sends. All tests share the app and the process-wide settings. For
 * that reason the USB tests switch the connection type, then put NETWORK back and close the bridge
 * in finally.
 */
package app.core.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.FxTest;
import static app.FxTest.fx;

import app.actions.timing.DelayAction;
import app.core.MainJavaFXApp;
import app.core.commands.CommandHandler;
import app.core.data.AppPaths;
import app.core.layout.Page;
import app.core.layout.PageManager;
import app.core.net.events.ConnectionChangedEvent;
import app.core.net.pages.PageNotifier;
import app.core.state.ActionDispatcher;
import app.core.utilities.Pref;
import app.helpers.AppContext;
import app.integrations.values.actions.ValueAction;
import app.util.EventBusHolder;

import com.google.common.eventbus.Subscribe;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.stage.Stage;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Device link jobs: lines in from the device, pages and values out, over network and USB. */
class DeviceLinkTest {

	/**
	 * startApp fills this from the private server field, so that send can reach the app.
	 */
	private static int serverPort;

	/** The app as it starts, with its own server socket on a free port. */
	@BeforeAll
	static void startApp() throws Exception {
		System.setProperty("app.data", Files.createTempDirectory("device-link").toString());
		System.setProperty("app.server.port", "0");
		System.setProperty("app.updates.enabled", "false");
		FxTest.start();
		MainJavaFXApp app = new MainJavaFXApp();
		fx(() -> {
			app.start(new Stage());
			return null;
		});
		// Reflection reads the bound port, because port 0 leaves the choice to the system.
		Field server = MainJavaFXApp.class.getDeclaredField("server");
		server.setAccessible(true);
		serverPort = ((ServerSocket) server.get(app)).getLocalPort();
	}

	/** Sends one line to the app's server socket and returns its reply. */
	private static JSONObject send(String line) throws Exception {
		// One connection per line; readAllBytes returns once the app closes its side, so the reply
		// is everything the app wrote.
		try (Socket client = new Socket(InetAddress.getLoopbackAddress(), serverPort)) {
			client.getOutputStream().write((line + "\n").getBytes());
			return new JSONObject(new String(client.getInputStream().readAllBytes()));
		}
	}

	/** A local socket standing for the device; the app's device port points at it. */
	private static ServerSocket device(String portKey) throws Exception {
		// The property is set only after the socket is bound, because the port is known only then.
		ServerSocket s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty(portKey, String.valueOf(s.getLocalPort()));
		return s;
	}

	/** The first line of each connection the device gets until ms pass without one. */
	private static List<String> lines(ServerSocket device, int ms) throws Exception {
		List<String> got = new ArrayList<>();
		// Each accept waits at most ms. The first wait with no connection ends the loop through
		// the timeout, so collecting goes on as long as every gap is shorter than ms.
		device.setSoTimeout(ms);
		try {
			while (true) {
				try (Socket s = device.accept()) {
					// Only the first line of each connection is kept; a connection closed without
					// a line adds null.
					got.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
				}
			}
		} catch (SocketTimeoutException end) {
			return got;
		}
	}

	private static ValueAction value(String id, String value) {
		ValueAction a = new ValueAction();
		// The action is filled from its JSON form, with the id under KEY_ID and the value under
		// KEY_VALUE.
		a.fromJson(new JSONObject().put("KEY_ID", id).put("KEY_VALUE", value).toString());
		return a;
	}

	@Test
	void pressRepliesAtOnceThenRunsTheActionsInOrder() throws Exception {
		try (ServerSocket device = device("app.device.port")) {
			Page page = new Page("press", "Press", 2, 1);
			DelayAction delay = new DelayAction();
			delay.setDelay(1500);
			// Button (1, 0) runs value a, then a 1500 ms delay, then value b.
			page.getButton(1, 0).getActions().addAll(List.of(value("a", "1"), delay, value("b", "2")));
			PageManager.getInstance().save(page);
			long start = System.currentTimeMillis();
			JSONObject reply = send("press={\"pagename\":\"Press\",\"x\":1,\"y\":0}");
			// The reply must come back within 1 s, before the 1500 ms delay is over, so the press
			// is answered before its actions finish.
			assertTrue(System.currentTimeMillis() - start < 1000);
			assertEquals(1, reply.getInt("COMMUNICATION_RESULT_CODE"));
			// A 3 s quiet window outlasts the delay, so both value lines have time to arrive.
			List<String> got = lines(device, 3000);
			assertTrue(System.currentTimeMillis() - start >= 1500);
			// Each line is cval= followed by JSON. The ids must come as a then b, which shows that
			// the order survives the delay.
			assertEquals(List.of("a", "b"), got.stream().map(l -> new JSONObject(l.substring("cval=".length())).getString("id")).toList());
			// The first action's logic event must point at the same page object that was pressed,
			// and at column 1.
			assertSame(page, page.getButton(1, 0).getActions().get(0).logicEvent.getPage());
			assertEquals(1, page.getButton(1, 0).getActions().get(0).logicEvent.getX());
		}
	}

	@Test
	void pageRequestPushesTheFullPage() throws Exception {
		try (ServerSocket device = device("app.device.port")) {
			PageManager.getInstance().save(new Page("asked", "Asked", 1, 1));
			// Handled directly, not over the socket; the request names Asked, while isCurrentPage
			// below is checked with asked.
			CommandHandler.handle("page=Asked");
			List<String> got = lines(device, 3000);
			assertEquals(1, got.size());
			// The line is ufp= followed by the page JSON, whose pagename is Asked.
			assertTrue(got.get(0).startsWith("ufp="));
			assertEquals("Asked", new JSONObject(got.get(0).substring(4)).getString("pagename"));
			// Serving the request also makes that page the current page.
			assertTrue(PageManager.getInstance().isCurrentPage("asked"));
		}
	}

	@Test
	void buttonUpdateOfAnotherPageWaits() throws Exception {
		try (ServerSocket device = device("app.device.port")) {
			Page page = new Page("hidden", "Hidden", 1, 1);
			PageManager.getInstance().save(page);
			// Hidden is saved but never made current; even with its button dirty, nothing may
			// reach the device within 500 ms.
			page.getButton(0, 0).setDirty(true);
			PageNotifier.sendButtonUpdate(page, 0, 0);
			assertTrue(lines(device, 500).isEmpty());
		}
	}

	@Test
	void unknownLineGetsCodeOneAndNoExtra() throws Exception {
		JSONObject reply = send("nonsense=1");
		// Unknown commands still get result code 1 and an empty extra string.
		assertEquals(1, reply.getInt("COMMUNICATION_RESULT_CODE"));
		assertEquals("", reply.getString("COMMUNICATION_RESULT_EXRA_STRING"));
	}

	/** The keep-alive's new socket replaces the old one, which is closed; a reset socket is dropped for a new one. */
	@Test
	void usbLinkClosesReplacedAndResetSockets() throws Exception {
		// USB mode with a 200 ms poll rate; both settings are put back in finally because the
		// other tests share them.
		Pref.getInstance().setConnectionType("USB");
		Pref.getInstance().setPollRate(200);
		try (ServerSocket phone = device("app.usb.port")) {
			phone.setSoTimeout(10000);
			// Asking for the bridge starts the USB link, and the phone then expects two
			// connections, waiting up to 10 s for each.
			AppContext.getInstance().getBridge();
			try (Socket first = phone.accept(); Socket second = phone.accept()) {
				// Times out unless the app closed the first socket.
				first.setSoTimeout(3000);
				first.getInputStream().readAllBytes();
				PrintWriter out = new PrintWriter(second.getOutputStream(), true);
				// A complete hello line, then text with no newline that is still pending when the
				// socket is reset.
				out.println("hello={\"pollRate\":200}");
				out.print("half a line");
				out.flush();
				Thread.sleep(500);
				// Linger 0 makes close send a TCP reset instead of a normal close, which simulates
				// a broken link.
				second.setSoLinger(true, 0);
				second.close();
				// Well before the keep-alive's 5 s.
				phone.setSoTimeout(3000);
				// A new connection within 3 s shows that the app dropped the reset socket and
				// opened another.
				phone.accept().close();
			}
		} finally {
			// Poll rate 1 and NETWORK are the values put back for the other tests.
			Pref.getInstance().setPollRate(1);
			Pref.getInstance().setConnectionType("NETWORK");
			AppContext.getInstance().closeBridge();
		}
	}

	@Test
	void usbHelloSyncsThenQueuedLinesGoOutInOrder() throws Exception {
		// Counts down on the first ConnectionChangedEvent posted to the shared bus.
		CountDownLatch changed = new CountDownLatch(1);
		Object listener = new Object() {
			@Subscribe
			public void on(ConnectionChangedEvent e) {
				changed.countDown();
			}
		};
		// stderr is kept here so that it can be swapped for a buffer later and restored in
		// finally.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		EventBusHolder.getBus().register(listener);
		Pref.getInstance().setConnectionType("USB");
		try (ServerSocket phone = device("app.usb.port")) {
			phone.setSoTimeout(10000);
			// In USB mode the bridge is a UsbBridge.
			assertTrue(AppContext.getInstance().getBridge() instanceof UsbBridge);
			try (Socket s = phone.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				out.println("hello={\"pollRate\":7}");
				// Within 5 s the hello must lead to a connection change and leave the link
				// connected, synced and at the poll rate of 7 that the hello carried.
				assertTrue(changed.await(5, TimeUnit.SECONDS));
				assertTrue(AppPaths.usb.isConnected() && AppPaths.usb.isSynced());
				assertEquals(7, AppPaths.usb.getPollRate());
				// A full page and then a value are queued and must arrive in that order; over USB
				// the full-page line carries only the name, Usb.
				AppContext.getInstance().getBridge().sendFullPage("Usb", new Page("usb", "Usb", 1, 1));
				AppContext.getInstance().setValue("usbValue", "5");
				assertEquals("ufp=Usb", in.readLine());
				assertTrue(in.readLine().startsWith("cval="));
				// From here on stderr goes to the buffer, so a logged pongtp line would show up in
				// it.
				System.setErr(new PrintStream(log, true));
				out.println("pongtp");
				out.println("state={\"id\":\"usbState\",\"value\":\"on\"}");
				FxTest.waitFor(() -> "on".equals(ActionDispatcher.getInstance().getState("usbState")));
				// pongtp must be taken without being logged, while the state line after it is
				// applied to usbState.
				assertFalse(log.toString().contains("pongtp"));
			}
			AppContext.getInstance().closeBridge();
			// Closing the bridge clears both the connected flag and the synced flag.
			assertFalse(AppPaths.usb.isConnected() || AppPaths.usb.isSynced());
		} finally {
			System.setErr(err);
			EventBusHolder.getBus().unregister(listener);
			Pref.getInstance().setConnectionType("NETWORK");
			AppContext.getInstance().closeBridge();
		}
	}
}
