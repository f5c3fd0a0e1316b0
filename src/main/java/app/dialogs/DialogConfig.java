package app.dialogs;

import javafx.stage.Window;

/**
 * What a dialog shows: presets fill it, callers may change any field before DialogUtils.show.
 */
public class DialogConfig {
	/** The preset id, -1 for none. */
	public int code = -1;
	public String title;
	public String message;
	public Window owner;
}
