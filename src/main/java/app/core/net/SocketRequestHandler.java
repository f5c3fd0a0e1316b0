/*
 * Handles one TCP connection on its own thread. It reads a single UTF-8 line, passes it to
 * CommandHandler.handle, and writes back one JSON object. The reply holds result code 1, the
 * handler's returned string, and three values from MainJavaFXApp. IO errors are logged as (1) for
 * the reply stage or (2) for the read stage, and the finally block closes the socket in every
 * non-null case.
 */
package app.core.net;

import app.core.MainJavaFXApp;
import app.core.commands.CommandHandler;
import app.core.logging.AppLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/***
 * Parses and responds to incoming TCP/IP calls.
 *
 */
public final class SocketRequestHandler extends Thread {

	/**
	 * The socket may be null; run then only logs and ends.
	 */
	public SocketRequestHandler(Socket socket) {

		this.socket = socket;

	}

	private Socket socket;

	@Override
	public final void run() {
		
		if (socket != null) {
			
			try {
				
				BufferedReader in;
				String line;
				
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				// Only the first line is read; if the stream ends first, readLine gives null and
				// that null goes to the handler.
				line = in.readLine();
				
				String extraInfo = CommandHandler.handle(line);
				
				try {
					
					// Reply to the plugin that command execution result is successful.
					JSONObject json = new JSONObject();

					json.put("COMMUNICATION_RESULT_CODE", 1);
					json.put("COMMUNICATION_RESULT_EXRA_STRING", extraInfo);
					json.put("MIN_A", MainJavaFXApp.MIN_A);
					json.put("MIN_I", MainJavaFXApp.MIN_I);
					json.put("TPDV", MainJavaFXApp.TPDV);

					DataOutputStream out = new DataOutputStream(socket.getOutputStream());
					// No line terminator is written, so the peer sees the end of the reply when
					// the socket closes.
					out.write(json.toString().getBytes(StandardCharsets.UTF_8));

					socket.close();
					
				} catch (IOException ex) {
					AppLogger.getInstance().error("Communication", "Error (1) - " + ex.getLocalizedMessage());
				}

			} catch (IOException ex) {
				AppLogger.getInstance().error("Communication", "Error (2) - " + ex.getLocalizedMessage());
			} finally {
				// Runs after the explicit close too; a second close of the socket does no harm.
				IOUtils.closeQuietly(socket);
			}

		} else {
			AppLogger.getInstance().error("Communication", "No valid socket. Thread is closing.");
		}
	}

}
