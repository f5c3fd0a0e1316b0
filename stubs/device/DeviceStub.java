// Stand-in for the phone (the device app) that shows the pages this app sends.
// Run with: java stubs/device/DeviceStub.java MODE ...
//   listen PORT          network device: prints each line the app sends to Pref's device port (8001)
//   send HOST PORT LINE  sends one line (hello=..., page=..., press=..., state=...) to the app's
//                        server port (8000) and prints the JSON reply
//   usb PORT             USB device behind adb: listens on Pref's USB port (8002), prints each line
//                        the app sends and sends each line typed on stdin (hello, pongtp, press)

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class DeviceStub {
	private static volatile PrintWriter usbOut;

	public static void main(String[] args) throws Exception {
		if (args[0].equals("send")) {
			try (Socket s = new Socket(args[1], Integer.parseInt(args[2]))) {
				s.getOutputStream().write((args[3] + "\n").getBytes(StandardCharsets.UTF_8));
				System.out.println(new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
			}
			return;
		}
		if (args[0].equals("usb")) {
			Thread typed = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(line -> {
				if (usbOut != null) {
					usbOut.println(line);
				}
			}));
			typed.setDaemon(true);
			typed.start();
		}
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[1]), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("device stand-in (" + args[0] + ") on port " + args[1]);
			while (true) {
				try (Socket s = server.accept()) {
					usbOut = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
					new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).lines().forEach(System.out::println);
				}
			}
		}
	}
}
