package app.actions.logic.flow;

import app.core.data.actions.ActionBase;
import app.core.theme.colors.GuideColors;

import java.awt.Color;

/**
 * Starts the next branch of the open block. A structure marker: running it does nothing of its own.
 */
public class LevelAction extends ActionBase {

	/** Set by the list layout: 10 when outside any block, else 0. */
	private int level;

	@Override
	public final String getActionType() {
		return "LEVEL";
	}

	@Override
	public final Color getColor() {
		return GuideColors.forIndex(0);
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	@Override
	public final boolean isValid() {
		return level != 10;
	}
}
