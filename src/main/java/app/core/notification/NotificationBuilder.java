/*
 * Collects the parts of one notification action through setters that each return the builder, so
 * calls chain; build passes them to the NotificationAction constructor.
 */
package app.core.notification;

/**
 * Builds a NotificationAction. Icon 0 is a plain link, 51 the in-app update, 52 the change log.
 */
public class NotificationBuilder {
	private String id;
	private String title = "";
	private int icon;
	/**
	 * Unset fields keep these defaults: an empty title and argument list, sticky on, and a null id
	 * and link. With these defaults, NotificationAction.run does nothing.
	 */
	private String[] args = new String[0];
	private String link;
	private boolean sticky = true;

	public final NotificationBuilder setId(String id) {
		this.id = id;
		return this;
	}

	public final NotificationBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public final NotificationBuilder setIcon(int icon) {
		this.icon = icon;
		return this;
	}

	public final NotificationBuilder setArgs(String[] args) {
		this.args = args;
		return this;
	}

	public final NotificationBuilder setLink(String link) {
		this.link = link;
		return this;
	}

	public final NotificationBuilder setSticky(boolean sticky) {
		this.sticky = sticky;
		return this;
	}

	public final NotificationAction build() {
		return new NotificationAction(id, title, icon, args, link, sticky);
	}
}
