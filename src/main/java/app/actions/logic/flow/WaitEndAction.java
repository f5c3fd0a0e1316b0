package app.actions.logic.flow;

import app.core.data.actions.ActionBase;
import app.core.theme.colors.GuideColors;

import java.awt.Color;

/**
 * Closes a wait block. A structure marker: running it does nothing of its own.
 */
public class WaitEndAction extends ActionBase {

	@Override
	public final String getActionType() {
		return "WAIT_END";
	}

	@Override
	public final Color getColor() {
		return GuideColors.forIndex(1);
	}
}
