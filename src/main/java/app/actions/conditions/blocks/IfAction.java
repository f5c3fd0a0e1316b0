package app.actions.conditions.blocks;

import app.core.data.actions.ActionBase;
import app.core.theme.colors.GuideColors;

import java.awt.Color;

/**
 * Opens a conditional branch, ended by an Else. A structure marker: running it does nothing of its
 * own.
 */
public class IfAction extends ActionBase {

	@Override
	public final String getActionType() {
		return "IF";
	}

	@Override
	public final Color getColor() {
		return GuideColors.forIndex(2);
	}
}
