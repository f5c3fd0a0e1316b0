package app.actions.logic.flow;

import app.core.data.actions.ActionBase;
import app.core.theme.colors.GuideColors;

import java.awt.Color;

/**
 * Opens a wait block, closed by a Wait end. A structure marker: running it does nothing of its
 * own.
 */
public class WaitAction extends ActionBase {

	@Override
	public final String getActionType() {
		return "WAIT";
	}

	@Override
	public final Color getColor() {
		return GuideColors.forIndex(1);
	}
}
