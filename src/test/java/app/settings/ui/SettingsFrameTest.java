/*
 * Drives SettingsFrame's handlers on the FX thread against temp data and backup folders set
 * through system properties. It covers backups, plugins, stored Twitter keys, converters, the
 * connection type and clearing all data. One frame is shared by every test. Unannotated tests run
 * first, then the backup test and finally the data clear. Work that completes off the FX thread is
 * polled with until, and dialog answers are queued ahead with answerNextDialog.
 */
package app.settings.ui;

import app.FxTest;
import static app.FxTest.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.core.data.AppPaths;
import app.core.net.ThreadedBridge;
import app.core.net.UsbBridge;
import app.core.utilities.Pref;
import app.frames.Messages;
import app.helpers.AppContext;
import app.integrations.converter.ConverterItem;
import app.integrations.converter.ConverterStore;
import app.plugins.Plugin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.Callable;

import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The settings window's jobs, driven through its own handlers on the FX thread. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsFrameTest {

	static Path data;
	static Path backups;
	static SettingsFrame frame;

	@BeforeAll
	static void open() throws Exception {
		// The data and backup folders are sibling paths under one temp directory. Tests create
		// them when they need them.
		Path tmp = Files.createTempDirectory("settings");
		data = tmp.resolve("data");
		backups = tmp.resolve("backups");
		System.setProperty("app.data", data.toString());
		System.setProperty("app.backups", backups.toString());
		FxTest.start();
		frame = fx(() -> new SettingsFrame(null));
	}

	@AfterAll
	static void close() {
		// Closes the bridge that the connection test switched to.
		AppContext.getInstance().closeBridge();
	}


	/**
	 * Wraps the job as a callable that returns null, so it runs on the FX thread through fx.
	 */
	static void run(Runnable job) throws Exception {
		fx(() -> {
			job.run();
			return null;
		});
	}

	/** Waits up to 10 s for the check, read on the FX thread. */
	static void until(Callable<Boolean> check) throws Exception {
		// Each poll reads the check on the FX thread.
		FxTest.waitFor(() -> fx(check));
	}

	/** A restore ends the settings store for this JVM, so it runs after the others. */
	@Test
	@Order(Integer.MAX_VALUE - 1)
	void backupIsCreatedListedRestoredAndDeleted() throws Exception {
		Files.createDirectories(data);
		Files.writeString(data.resolve("note.txt"), "before");
		run(() -> new SettingsFrame.CreateBackupHandler(frame).handle(null));
		// The backup row is filled in later: the wait lasts until its second label no longer shows
		// "…".
		until(() -> frame.backupRows.getChildren().size() == 1
				&& !((Label) ((HBox) frame.backupRows.getChildren().get(0)).getChildren().get(1)).getText().equals("…"));
		// The new backup is the only directory under the backups folder.
		File backup = backups.toFile().listFiles(File::isDirectory)[0];
		assertEquals("before", Files.readString(backup.toPath().resolve("note.txt")));

		// The data now differs from the backup: the note changed and an extra file was added. The
		// restore must bring the note back and remove the extra file.
		Files.writeString(data.resolve("note.txt"), "after");
		Files.writeString(data.resolve("extra.txt"), "x");
		// The restore runs on runWithProgress's worker and ends in showExitNotice, which exits only
		// once dismissed; the notice is left open, so that worker waits and the JVM stays up.
		FxTest.answerNextDialog(true);
		run(() -> new SettingsFrame.RestoreBackupHandler(frame, backup).handle(null));
		// Restoring replaces the data folder's contents, so the file added after the backup is
		// gone.
		until(() -> !Files.exists(data.resolve("extra.txt")) && Files.exists(data.resolve("note.txt"))
				&& Files.readString(data.resolve("note.txt")).equals("before"));

		FxTest.answerNextDialog(true);
		// Once the delete is confirmed, the folder and its row are gone at once, so no wait is
		// needed.
		run(() -> new SettingsFrame.DeleteBackupHandler(frame, backup).handle(null));
		assertFalse(backup.exists());
		assertEquals(0, (int) fx(() -> frame.backupRows.getChildren().size()));

		// Restoring the deleted backup from a stale row fails: the data stays and the error shows.
		FxTest.answerNextDialog(true);
		run(() -> new SettingsFrame.RestoreBackupHandler(frame, backup).handle(null));
		// The failure appears as a dialog among the open windows, found by the start of its
		// content text.
		until(() -> Window.getWindows().stream().anyMatch(w -> w.getScene().getRoot() instanceof DialogPane pane
				&& pane.getContentText().startsWith("Restoring the backup failed")));
		assertEquals("before", Files.readString(data.resolve("note.txt")));
	}

	static Button detailButton(String key) {
		// Finds a button in the plugin's detail pane by its translated text.
		return frame.pluginDetail.getChildren().stream().filter(n -> n instanceof Button b && b.getText().equals(Messages.getString(key)))
				.map(n -> (Button) n).findFirst().orElseThrow();
	}

	@Test
	void pluginIsAllowedRevokedAndRemoved() throws Exception {
		Path folder = data.resolve("plugins").resolve("sleeper");
		Files.createDirectories(folder);
		// The plugin's command sleeps for 60 seconds, so it stays running until it is revoked.
		Files.writeString(folder.resolve("plugin.json"), "{\"name\":\"sleeper\",\"command\":[\"sleep\",\"60\"]}");
		run(() -> {
			frame.showPlugin("");
			frame.showPlugin("sleeper");
		});
		Plugin plugin = frame.plugins.stream().filter(p -> p.getName().equals("sleeper")).findFirst().orElseThrow();

		FxTest.answerNextDialog(true);
		run(() -> detailButton("SettingsFrame.plugin_allow_btn").fire());
		// Allowing starts the plugin before the handler returns, but revoking stops it later, so
		// that check is polled.
		assertTrue(plugin.isRunning());
		FxTest.answerNextDialog(true);
		run(() -> detailButton("SettingsFrame.plugin_revoke_btn").fire());
		until(() -> !plugin.isRunning());

		FxTest.answerNextDialog(true);
		run(() -> detailButton("SettingsFrame.remove_btn").fire());
		// Removing takes the plugin out of the list and deletes its folder.
		until(() -> !frame.pluginList.getItems().contains("sleeper"));
		assertFalse(Files.exists(folder));
	}

	@Test
	void twitterRemoveClearsTokenSecretAndName() throws Exception {
		Pref.get().setTwitterToken("token");
		Pref.get().setTwitterTokenSecret("secret");
		Pref.get().setTwitterScreenName("someone");
		FxTest.answerNextDialog(true);
		run(() -> {
			// The frame's field is set to match the stored name, and the remove handler must clear
			// both it and the three stored values.
			frame.twitterScreenName = "someone";
			new SettingsFrame.TwitterRemoveHandler(frame).handle(null);
		});
		assertEquals("", Pref.get().getTwitterToken());
		assertEquals("", Pref.get().getTwitterTokenSecret());
		assertEquals("", Pref.get().getTwitterScreenName());
		assertEquals("", frame.twitterScreenName);
	}

	@Test
	void converterIsListedAndRemovedById() throws Exception {
		// A random id keeps this converter's row apart from any earlier entries.
		ConverterItem item = new ConverterItem(UUID.randomUUID().toString(), "Miles", "mi", "km", 1.609);
		ConverterStore.add(item);
		run(frame::reload);
		// A converter row holds its label first and its remove button second.
		HBox row = fx(() -> (HBox) frame.converterRows.getChildren().get(0));
		assertTrue(((Label) row.getChildren().get(0)).getText().startsWith("Miles"));

		run(() -> ((Button) row.getChildren().get(1)).fire());
		assertTrue(ConverterStore.getItems().stream().noneMatch(i -> i.getId().equals(item.getId())));
		assertEquals(0, (int) fx(() -> frame.converterRows.getChildren().size()));
	}

	@Test
	void applyOptionSwitchesTheBridge() throws Exception {
		// The second argument is the value stored as the connection type, and the bridge changes
		// to match.
		run(() -> new SettingsFrame.ConnectionTypeHandler(frame, "USB", "USB").handle(null));
		assertEquals("USB", Pref.get().getConnectionType());
		assertTrue(AppContext.getInstance().getBridge() instanceof UsbBridge);
		// Right after the switch, the state label reads not connected.
		assertEquals(Messages.getString("SettingsFrame.not_connected"), fx(() -> frame.stateLabel.getText()));

		run(() -> new SettingsFrame.ConnectionTypeHandler(frame, "Network", "NETWORK").handle(null));
		assertEquals("NETWORK", Pref.get().getConnectionType());
		assertTrue(AppContext.getInstance().getBridge() instanceof ThreadedBridge);
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void clearDataDeletesTheFolderAndNoSettingsAreWrittenAfter() throws Exception {
		Files.createDirectories(data);
		FxTest.answerNextDialog(true);
		// Once confirmed, the clear removes the data folder, and the test waits until it is gone.
		run(frame::clearData);
		until(() -> !Files.exists(data));
		// Even after the data folder is asked for again and a setting changes, no settings file
		// may appear in it.
		AppPaths.getDataFolder();
		Pref.get().setPollRate(9);
		assertFalse(Files.exists(data.resolve("settings.properties")));
	}
}
