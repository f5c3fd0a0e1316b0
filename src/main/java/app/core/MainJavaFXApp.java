/*
 * Starts the desktop side in a fixed order on the FX thread: it publishes the stage, starts a
 * daemon text updater, restores the current page and shows the main pane. It then opens the server
 * socket, asks AppContext for the bridge, starts the allowed plugins and, when preferences enable
 * it, checks for updates. A daemon accept loop hands each connection to its own
 * SocketRequestHandler thread. stop closes the bridge, stops the plugins and closes the socket,
 * which ends that loop.
 */
package app.core;

import app.core.layout.PageManager;
import app.core.logging.AppLogger;
import app.core.net.SocketRequestHandler;
import app.core.ui.main.MainPane;
import app.core.updater.DynamicTextUpdater;
import app.core.updater2.UpdateManager;
import app.core.utilities.Pref;
import app.helpers.AppContext;
import app.launcher.ScreenInfo;
import app.main.MainWindow;
import app.plugins.PageRegistry;
import app.plugins.Plugin;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * The desktop app: main window, server socket, device bridge, dynamic texts and update check.
 */
public class MainJavaFXApp extends Application {

	/** Lowest device-app builds (Android, iOS) and the protocol version, sent in each reply. */
	public static final int MIN_A = 1;
	public static final int MIN_I = 1;
	public static final int TPDV = 1;

	/**
	 * Read once at class load; Boolean.getBoolean gives true only when the app.dev property is
	 * "true", in any case.
	 */
	public static final boolean devMode = Boolean.getBoolean("app.dev");

	/** major.minor.build.track.revision */
	public static final String version = "1.0.0.0.0";
	/**
	 * URL-encoded as UTF-8 for use in a query string; dots are left as they are, so "1.0.0.0.0"
	 * comes out unchanged.
	 */
	public static final String currentVersion = URLEncoder.encode(version, StandardCharsets.UTF_8);

	private ServerSocket server;

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void start(Stage stage) {
		// Both static holders get the stage first; CommandHandler.getCurrentStage falls back to
		// MainWindow.primaryStage.
		MainWindow.primaryStage = stage;
		ScreenInfo.mainWindow = stage;
		DynamicTextUpdater updater = new DynamicTextUpdater();
		updater.setDaemon(true);
		updater.start();
		PageManager.getInstance().setCurrentPage(PageManager.getInstance().getCurrentPageId());
		MainPane pane = new MainPane(stage);
		stage.setScene(new Scene(pane.getView(), 1000, 700));
		stage.show();
		startServer();
		AppContext.getInstance().getBridge();
		for (Plugin plugin : PageRegistry.get().getPlugins()) {
			// Plugins that are not allowed are skipped here, while stop calls stopAll on the
			// registry.
			if (plugin.isAllowed()) {
				plugin.start();
			}
		}
		UpdateManager.getInstance().setEnabled(Pref.getInstance().isUpdatesEnabled());
		if (UpdateManager.getInstance().getEnabled()) {
			UpdateManager.checkForUpdates();
		}
	}

	/** Accepts connections on the server port, one SocketRequestHandler each, until stop. */
	private void startServer() {
		try {
			server = new ServerSocket(Pref.getInstance().getServerPort());
		} catch (IOException ex) {
			AppLogger.getInstance().error("Server", "Could not open port " + Pref.getInstance().getServerPort() + ": " + ex.getMessage());
			return;
		}
		Thread accept = new Thread(() -> {
			// Once stop closes server, accept throws and the error is logged; the loop then sees
			// isClosed and ends.
			while (!server.isClosed()) {
				try {
					// Each connection runs on its own handler thread, so the loop returns to
					// accept at once.
					new SocketRequestHandler(server.accept()).start();
				} catch (IOException ex) {
					AppLogger.getInstance().info("Server", "Connection not accepted: " + ex.getMessage());
				}
			}
		}, "server-socket");
		// Daemon, so this loop never keeps the JVM alive.
		accept.setDaemon(true);
		accept.start();
	}

	@Override
	public void stop() throws IOException {
		AppContext.getInstance().closeBridge();
		PageRegistry.get().stopAll();
		if (server != null) {
			server.close();
		}
	}
}
