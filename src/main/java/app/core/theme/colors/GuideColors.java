package app.core.theme.colors;

import java.awt.Color;

/**
 * Guide strip colours: 0 block, group, level or state; 1 wait; 2 if; 4 loop; others as block.
 */
public final class GuideColors {

	private static final Color[] COLORS = { new Color(0x2278d5), new Color(0xe0a000), new Color(0x7cab2e), new Color(0x8a5cd0), new Color(0xd54a22) };

	private GuideColors() {
	}

	public static Color forIndex(int index) {
		return index >= 0 && index < COLORS.length ? COLORS[index] : COLORS[0];
	}
}
