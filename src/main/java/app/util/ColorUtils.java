/*
 * Converts colours between AWT and JavaFX, and keeps a shared, ordered record of copied colours.
 */
package app.util;

import java.util.Collection;
import java.util.LinkedHashSet;

import javafx.scene.paint.Color;

/**
 * Conversions between AWT and JavaFX colours, and the colours copied from colour pickers.
 */
public final class ColorUtils {

	/**
	 * Ordered from least to most recently copied.
	 */
	private static final LinkedHashSet<Color> COPIED = new LinkedHashSet<>();

	private ColorUtils() {
	}

	/** "#rrggbb". */
	public static String toHex(java.awt.Color c) {
		// Alpha is dropped; red 255, green 128, blue 0 gives #ff8000.
		return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

	/** "#rrggbb". */
	public static String toHexString(Color c) {
		return toHex(toAwtColor(c));
	}

	public static void copyColor(Color c) {
		// Removing first moves an already-copied colour to the end, since add alone would leave it
		// in place.
		COPIED.remove(c);
		COPIED.add(c);
	}

	public static Collection<Color> getCopiedColors() {
		return COPIED;
	}

	public static Color toFxColor(java.awt.Color c) {
		return Color.rgb(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha() / 255.0);
	}

	/** Keeps the alpha. */
	public static java.awt.Color toAwtColor(Color c) {
		return new java.awt.Color((float) c.getRed(), (float) c.getGreen(), (float) c.getBlue(), (float) c.getOpacity());
	}
}
