package app.actions.logic.flow;

import app.core.data.actions.ActionBase;
import app.core.theme.colors.GuideColors;

import java.awt.Color;

/**
 * Opens a group of actions, closed by a Block end. A structure marker: running it does nothing of
 * its own.
 */
public class GroupAction extends ActionBase {

	@Override
	public final String getActionType() {
		return "GROUP";
	}

	@Override
	public final Color getColor() {
		return GuideColors.forIndex(0);
	}
}
