/*
 * Checks the update notification that UpdateManager posts to NotificationCenter, and runs on Linux
 * only. The show helper waits for the FX thread, then finds the entry whose title ends with the
 * version's display name in brackets. The open helper fires a link and returns what was printed to
 * standard error meanwhile. Without a change log, the entry has the generic body and one link.
 * With a change log, the body lists the lines and a second link opens the change log.
 */
package app.core.updater2;

import app.FxTest;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.core.notification.NotificationCenter;
import app.frames.Messages;
import app.util.OsCheck;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The update notification's actions on Linux, read from NotificationCenter's view. */
class UpdateDialogTest {
	@BeforeAll
	static void startFx() {
		FxTest.start();
	}

	private static VBox show(AppVersion version, String changeLogUrl) throws InterruptedException {
		UpdateManager.showUpdateDialog(version, changeLogUrl);
		CountDownLatch shown = new CountDownLatch(1);
		// Running a countdown on the FX thread and waiting for it lets FX work queued earlier
		// finish before the view is read.
		Platform.runLater(shown::countDown);
		assertTrue(shown.await(5, TimeUnit.SECONDS));
		for (Node n : NotificationCenter.getInstance().getView().getChildren()) {
			// Each entry is a VBox whose first child is a header HBox that starts with the title
			// label.
			Label title = (Label) ((HBox) ((VBox) n).getChildren().get(0)).getChildren().get(0);
			if (title.getText().endsWith("(" + version.getDisplayName() + ")")) {
				return (VBox) n;
			}
		}
		return fail("no entry for " + version.getDisplayName());
	}

	/** What clicking the link logs: the URL it hands to the browser. */
	private static String open(Node link) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard error is swapped for a buffer only while the link fires, and the finally block
		// restores it even if firing throws.
		System.setErr(new PrintStream(log, true));
		try {
			FxTest.fx(() -> {
				((Hyperlink) link).fire();
				return null;
			});
		} finally {
			System.setErr(err);
		}
		return log.toString();
	}

	@ParameterizedTest
	@CsvSource({"5.0.0.0.0, false, UpdateStage.goto_website", "5.3.0.1.4, true, General.download"})
	void updateEntryActions(String text, boolean withLog, String linkKey) throws Exception {
		// On other systems the case is skipped, not failed.
		assumeTrue(OsCheck.isLinux());
		AppVersion version = AppVersion.parse(text);
		version.setChangeLog(new ArrayList<>(withLog ? List.of("Fix A", "Fix B") : List.of()));
		// With a log, the URL is passed padded with spaces; without one, it is empty.
		VBox entry = show(version, withLog ? " http://localhost/change%20log " : "");

		assertEquals(2, ((HBox) entry.getChildren().get(0)).getChildren().size(), "title and time, no close button");
		// Each change-log line is followed by a newline, so two lines give "Fix A\nFix B\n".
		assertEquals(withLog ? "Fix A\nFix B\n" : Messages.get("Updater.msg_body_update_available_generic"), ((Label) entry.getChildren().get(1)).getText());
		List<Node> links = ((HBox) entry.getChildren().get(2)).getChildren();
		assertEquals(withLog ? 2 : 1, links.size());
		assertEquals(Messages.get(linkKey), ((Hyperlink) links.get(0)).getText());
		// The first link opens the download page, whatever its label.
		assertTrue(open(links.get(0)).contains("https://www.macro-board.example/index.php#downloadstitle"));
		if (withLog) {
			assertEquals(Messages.get("Updater.change_log"), ((Hyperlink) links.get(1)).getText());
			assertTrue(open(links.get(1)).contains("http://localhost/changelog"));
		}
	}
}
