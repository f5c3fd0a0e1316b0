package app.core.theme;

/**
 * The app's dark theme as inline CSS for root panes and menus.
 */
public final class ThemeManager {

	private static ThemeManager instance;

	private ThemeManager() {
	}

	public static ThemeManager getInstance() {
		if (instance == null) {
			synchronized (ThemeManager.class) {
				if (instance == null) {
					instance = new ThemeManager();
				}
			}
		}
		return instance;
	}

	public final String getStyle() {
		return "-fx-base: #3a3a3a; -fx-background: #2a2a2a; -fx-control-inner-background: #2a2a2a; "
				+ "-fx-accent: #2278d5; -fx-focus-color: #2278d5; -fx-text-base-color: #ffffff;";
	}
}
