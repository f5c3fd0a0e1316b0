/*
 * Keeps the notification list. post brings each AlertBuilder onto the FX thread, and show turns it
 * into an entry with a header, a message and one link per action. A map from id to entry lets a
 * later post with the same id replace the old entry in its place. Closing an entry, or using a
 * link of a non-persistent one, goes through remove.
 */
package app.core.notification;

import app.util.AlertBuilder;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * The notification list shown at the bottom of the main window: one entry per id.
 */
public class NotificationCenter {
	private static NotificationCenter instance;

	private final Map<String, Node> entries = new HashMap<>();
	private VBox view;

	private NotificationCenter() {
	}

	public static NotificationCenter getInstance() {
		if (instance == null) {
			synchronized (NotificationCenter.class) {
				if (instance == null) {
					instance = new NotificationCenter();
				}
			}
		}
		return instance;
	}

	/** The list of entries; FX thread only. */
	public final VBox getView() {
		if (view == null) {
			view = new VBox(4);
		}
		return view;
	}

	/** Shows the entry, replacing one with the same id; safe from any thread. */
	public final void post(AlertBuilder ab) {
		if (Platform.isFxApplicationThread()) {
			show(ab);
		} else {
			// show builds and adds scene nodes, which JavaFX allows only on its application
			// thread.
			Platform.runLater(() -> show(ab));
		}
	}

	private void show(AlertBuilder ab) {
		VBox entry = new VBox(2);
		entry.getStyleClass().add("notification-level-" + ab.getLevel());
		HBox header = new HBox(8, new Label(ab.getTitle()), new Label(DateFormat.getTimeInstance(DateFormat.SHORT).format(ab.getDate())));
		if (ab.isCloseable()) {
			Button close = new Button("x");
			close.setOnAction(e -> remove(ab.getId(), entry));
			header.getChildren().add(close);
		}
		HBox links = new HBox(8);
		for (NotificationAction action : ab.getActions()) {
			Hyperlink link = new Hyperlink(action.getTitle());
			link.setUserData(action);
			// A non-sticky link removes only itself; unless the alert is persistent, any click
			// also removes the whole entry.
			link.setOnAction(e -> {
				action.run();
				if (!action.isSticky()) {
					links.getChildren().remove(link);
				}
				if (!ab.isPersistent()) {
					remove(ab.getId(), entry);
				}
			});
			links.getChildren().add(link);
		}
		entry.getChildren().addAll(header, new Label(ab.getMessage()), links);
		Node old = entries.put(ab.getId(), entry);
		// If an entry with this id is still shown, the new one takes its place in the list.
		// Otherwise, including when the old one has already left the view, the new one goes at the
		// end.
		int index = old == null ? -1 : getView().getChildren().indexOf(old);
		if (index < 0) {
			getView().getChildren().add(entry);
		} else {
			getView().getChildren().set(index, entry);
		}
	}

	private void remove(String id, Node entry) {
		// The two-argument remove drops the id only while it still maps to this entry, so removing
		// an old entry cannot drop the newer one that replaced it.
		entries.remove(id, entry);
		getView().getChildren().remove(entry);
	}
}
