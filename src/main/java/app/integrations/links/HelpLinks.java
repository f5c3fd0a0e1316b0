package app.integrations.links;

import app.core.utilities.Pref;

/**
 * Where the help button leads: Pref key help.url (system property app.help.url), read on each call.
 */
public final class HelpLinks {
	private HelpLinks() {
	}

	public static String getUrl() {
		return Pref.getInstance().getString("help.url", "https://www.macro-board.example/help");
	}
}
