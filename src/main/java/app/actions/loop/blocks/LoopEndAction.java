package app.actions.loop.blocks;

import app.core.data.actions.ActionBase;
import app.core.theme.colors.GuideColors;

import java.awt.Color;

/**
 * Closes the loop of the same name (any case). A structure marker: running it does nothing of its
 * own.
 */
public class LoopEndAction extends ActionBase {

	public LoopEndAction() {
		field("KEY_NAME", "Name", "loop");
	}

	@Override
	public final String getActionType() {
		return "LOOP_END";
	}

	@Override
	public final Color getColor() {
		return GuideColors.forIndex(4);
	}

	/** Never null. */
	public final String getName() {
		return text("KEY_NAME");
	}
}
