package app.integrations.links;

/**
 * Where the help button leads.
 */
public final class HelpLinks {
	private HelpLinks() {
	}

	public static String getUrl() {
		return "https://www.macro-board.example/help";
	}
}
