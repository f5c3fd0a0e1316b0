package app.actions.loop.blocks;

import app.core.data.actions.ActionBase;
import app.core.theme.colors.GuideColors;

import java.awt.Color;

/**
 * Opens a loop, closed by the Loop end of the same name (any case). A structure marker: running it
 * does nothing of its own.
 */
public class LoopAction extends ActionBase {

	/** Set by the list layout: 30 when no Loop end has this name, else 0. */
	private int level;

	public LoopAction() {
		field("KEY_NAME", "Name", "loop");
	}

	@Override
	public final String getActionType() {
		return "LOOP";
	}

	@Override
	public final Color getColor() {
		return GuideColors.forIndex(4);
	}

	public final String getName() {
		return text("KEY_NAME");
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	@Override
	public final boolean isValid() {
		return level != 30;
	}
}
