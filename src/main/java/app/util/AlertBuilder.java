/*
 * Holds the fields of one notification as a mutable bean: each setter overwrites a value and each
 * getter returns it as stored, with no checks. Title and message start empty, the date is the
 * moment of construction, entries start closeable, and the level starts at zero. The static
 * helper, which is unrelated to the notification fields, sets a stage's minimum size.
 */
package app.util;

import app.core.notification.NotificationAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.stage.Stage;

/**
 * One notification for NotificationCenter.post; an entry replaces the one with the same id.
 */
public class AlertBuilder {
	/**
	 * Stays null until setId is called.
	 */
	private String id;
	private String title = "";
	private String message = "";
	private Date date = new Date();
	private int level;
	private boolean closeable = true;
	private boolean persistent;
	/**
	 * Keeps insertion order and duplicates; getActions returns this same list, so changes made
	 * through it reach the builder.
	 */
	private final List<NotificationAction> actions = new ArrayList<>();

	public static void applyDefaults(Stage stage, double minW, double minH) {
		stage.setMinWidth(minW);
		stage.setMinHeight(minH);
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setDate(Date date) {
		this.date = date;
	}

	/** The entry gets the style class notification-level-N. */
	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	public final void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public final void addAction(NotificationAction action) {
		actions.add(action);
	}

	public final String getId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}

	public final String getMessage() {
		return message;
	}

	public final Date getDate() {
		return date;
	}

	public final int getLevel() {
		return level;
	}

	public final boolean isCloseable() {
		return closeable;
	}

	public final boolean isPersistent() {
		return persistent;
	}

	public final List<NotificationAction> getActions() {
		return actions;
	}
}
