package app.util;

import app.core.data.AppPaths;
import app.core.logging.AppLogger;

import java.awt.Desktop;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Screen;
import javafx.stage.Stage;

import org.apache.commons.io.FileUtils;

/**
 * Static UI and file helpers; an instance is the layout of one flow row.
 */
public final class FieldUtils {

	private int depth;
	private ArrayList<Integer> guides = new ArrayList<>();
	private boolean branch;
	private int marker;

	public FieldUtils() {
	}

	public final void setDepth(int depth) {
		this.depth = depth;
	}

	public final int getDepth() {
		return depth;
	}

	/** Keeps a copy, so later changes to the caller's list do not reach this row. */
	public final void setGuides(ArrayList<Integer> guides) {
		this.guides = new ArrayList<>(guides);
	}

	public final ArrayList<Integer> getGuides() {
		return guides;
	}

	public final void setBranch(boolean branch) {
		this.branch = branch;
	}

	public final void setMarker(int marker) {
		this.marker = marker;
	}

	/** The marker: 0, or 10, 11 or 30 for a misplaced Level, an open Block or an unmatched Loop. */
	public final int getMarker() {
		return marker;
	}

	/** Clears depth, marker and branch; the guides stay. */
	public final void reset() {
		depth = 0;
		marker = 0;
		branch = false;
	}

	/** Runs r on the FX thread once the scene has had its next pulse. */
	public static void runOnScene(Scene scene, Runnable r) {
		AtomicBoolean done = new AtomicBoolean();
		Runnable[] listener = new Runnable[1];
		listener[0] = () -> {
			if (done.compareAndSet(false, true)) {
				Platform.runLater(() -> {
					scene.removePostLayoutPulseListener(listener[0]);
					r.run();
				});
			}
		};
		scene.addPostLayoutPulseListener(listener[0]);
		Platform.requestNextPulse();
	}

	public static void snapshotAndRun(Scene scene, Runnable r) {
		runOnScene(scene, r);
	}

	/** marker followed by the text, at least two digits wide: padWith("3", "F") is "F03". */
	public static String padWith(String text, String marker) {
		return marker + (text.length() < 2 ? "0" + text : text);
	}

	public static long toNumber(BitSet bits) {
		long[] words = bits.toLongArray();
		return words.length == 0 ? 0 : words[0];
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Top-left corner for a w x h window centred on owner, or on the screen with no owner. */
	public static Point computeCenter(Stage owner, double w, double h) {
		if (owner == null) {
			Rectangle2D b = Screen.getPrimary().getVisualBounds();
			return new Point((int) (b.getMinX() + (b.getWidth() - w) / 2), (int) (b.getMinY() + (b.getHeight() - h) / 2));
		}
		return new Point((int) (owner.getX() + (owner.getWidth() - w) / 2), (int) (owner.getY() + (owner.getHeight() - h) / 2));
	}

	/** Sets the field's width to fit its text, plus extra. */
	public static void autoSize(TextField field, int extra) {
		Text text = new Text(field.getText() == null ? "" : field.getText());
		text.setFont(field.getFont());
		double w = text.getLayoutBounds().getWidth() + field.getPadding().getLeft() + field.getPadding().getRight() + 16 + extra;
		field.setMinWidth(w);
		field.setPrefWidth(w);
		field.setMaxWidth(w);
	}

	/** Opens the URL in the browser; failures are only logged. */
	public static void openUrl(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				new ProcessBuilder(OsCheck.isMac() ? "open" : "xdg-open", url).inheritIO().start();
			}
			AppLogger.getInstance().info("Browser", "Opened " + url);
		} catch (Exception e) {
			AppLogger.getInstance().error("Browser", "Could not open " + url + ": " + e.getMessage());
		}
	}

	/** Copies the data folder into a new timestamped folder under the backup folder. */
	public static void createBackup(Stage owner) {
		File target = new File(AppPaths.getBackupFolder(), new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(new Date()));
		try {
			FileUtils.copyDirectory(new File(AppPaths.getDataFolder()), target);
			AppLogger.getInstance().info("Backup", "Created " + target);
		} catch (IOException e) {
			AppLogger.getInstance().error("Backup", "Backup failed: " + e.getMessage());
			Alert alert = new Alert(Alert.AlertType.ERROR, "Creating the backup failed: " + e.getMessage());
			alert.initOwner(owner);
			alert.show();
		}
	}

	/** Covers the scene with a busy indicator while work runs on a daemon thread. */
	public static void runWithProgress(Scene scene, Runnable work) {
		StackPane overlay = new StackPane(new ProgressIndicator());
		overlay.setStyle("-fx-background-color: rgba(0,0,0,0.5);");
		Pane root = (Pane) scene.getRoot();
		root.getChildren().add(overlay);
		Thread t = new Thread(() -> {
			try {
				work.run();
			} finally {
				Platform.runLater(() -> root.getChildren().remove(overlay));
			}
		}, "progress-work");
		t.setDaemon(true);
		t.start();
	}
}
