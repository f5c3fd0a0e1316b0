/*
 * Holds a title, id, path and optional tag for one tracked item; entries sort by id, ignoring
 * case.
 */
package app.core.updater;

public final class TrackerEntry implements Comparable {

	private String title;
	private String path;
	private String id;
	private String tag;

	public TrackerEntry(String title, String id, String path) {
		this.title = title;
		this.id = id;
		this.path = path;
	}

	public final String getTitle() {
		return title;
	}

	public final String getPath() {
		return path;
	}

	public final String getId() {
		return id;
	}
	
	public final void setTag(String tag) {
		this.tag = tag;
	}
	
	public final String getTag() {
		return tag;
	}

	@Override
	public final int compareTo(Object s) {
		final TrackerEntry other = (TrackerEntry) s;
		// Title, path and tag play no part in ordering; ids "abc" and "ABC" compare as equal.
		return this.id.compareToIgnoreCase(other.id);
	}
}
