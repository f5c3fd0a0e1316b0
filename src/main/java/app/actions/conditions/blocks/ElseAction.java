package app.actions.conditions.blocks;

import app.core.data.actions.ActionBase;
import app.core.theme.colors.GuideColors;

import java.awt.Color;

/**
 * Ends the branch opened by an If. A structure marker: running it does nothing of its own.
 */
public class ElseAction extends ActionBase {

	@Override
	public final String getActionType() {
		return "ELSE";
	}

	@Override
	public final Color getColor() {
		return GuideColors.forIndex(2);
	}
}
