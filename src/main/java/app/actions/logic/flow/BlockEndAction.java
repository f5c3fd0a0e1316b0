package app.actions.logic.flow;

import app.core.data.actions.ActionBase;
import app.core.theme.colors.GuideColors;

import java.awt.Color;

/**
 * Closes the block opened by a Block, Group or Condition. A structure marker: running it does
 * nothing of its own.
 */
public class BlockEndAction extends ActionBase {

	@Override
	public final String getActionType() {
		return "BLOCK_END";
	}

	@Override
	public final Color getColor() {
		return GuideColors.forIndex(0);
	}
}
