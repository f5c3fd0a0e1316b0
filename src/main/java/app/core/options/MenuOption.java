package app.core.options;

/**
 * A text-option menu entry: the text to insert, such as "{volume}".
 */
public final class MenuOption {
	private final String text;

	public MenuOption(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}
}
