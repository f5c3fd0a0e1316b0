package app.core.ui.theme;

import java.awt.Color;

/**
 * The theme's fill colours: primary for row backgrounds, secondary for the value fields on them.
 */
public final class ThemeColors {

	private static final Color[] PRIMARY = {new Color(0x2E4A62), new Color(0x4A3B62), new Color(0x2F5D4A)};
	private static final Color[] SECONDARY = {new Color(0x1D3245), new Color(0x322645), new Color(0x1E3F31)};

	private ThemeColors() {
	}

	public static Color getPrimary(final int index) {
		return PRIMARY[Math.floorMod(index, PRIMARY.length)];
	}

	public static Color getSecondary(final int index) {
		return SECONDARY[Math.floorMod(index, SECONDARY.length)];
	}
}
