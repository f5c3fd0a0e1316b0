package app.actions.logic.flow;

import app.core.data.actions.ActionBase;
import app.core.theme.colors.GuideColors;

import java.awt.Color;

/**
 * Opens a block, closed by a Block end. A structure marker: running it does nothing of its own.
 */
public class BlockAction extends ActionBase {

	/** Set by the list layout: 11 when the block is left open, else 0. */
	private int mode;

	@Override
	public final String getActionType() {
		return "BLOCK";
	}

	@Override
	public final Color getColor() {
		return GuideColors.forIndex(0);
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public final boolean isValid() {
		return mode != 11;
	}
}
