package app.core.notification;

import app.core.logging.AppLogger;
import app.util.FieldUtils;

/**
 * One action of a notification, built by NotificationBuilder and shown as a link.
 */
public class NotificationAction {
	private final String id;
	private final String title;
	private final int icon;
	private final String[] args;
	private final String link;
	private final boolean sticky;

	NotificationAction(String id, String title, int icon, String[] args, String link, boolean sticky) {
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.args = args;
		this.link = link;
		this.sticky = sticky;
	}

	public final String getTitle() {
		return title;
	}

	/** A sticky action's link stays in the entry after use; others are removed once used. */
	public final boolean isSticky() {
		return sticky;
	}

	/**
	 * Opens the link. Id "1" with icon 51 is the in-app update, whose host is not here, so it is
	 * logged.
	 */
	public final void run() {
		if(link != null) {
			FieldUtils.openUrl(link);
		} else if("1".equals(id) && icon == 51) {
			AppLogger.getInstance().info("Notification", "In-app update to " + String.join(" ", args) + " needs the updater host, which is not part of this app");
		}
	}
}
