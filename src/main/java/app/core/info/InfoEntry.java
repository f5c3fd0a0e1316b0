package app.core.info;

/**
 * One name/value row of the settings window's info table.
 */
public final class InfoEntry {

	private final String name;
	private final String value;

	public InfoEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}
}
