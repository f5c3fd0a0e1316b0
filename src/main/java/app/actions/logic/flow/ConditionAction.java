package app.actions.logic.flow;

import app.core.data.actions.ActionBase;
import app.core.theme.colors.GuideColors;

import java.awt.Color;

/**
 * Catalog entry for a condition; the editor adds it as Block, Level and Block end. A structure
 * marker: running it does nothing of its own.
 */
public class ConditionAction extends ActionBase {

	@Override
	public final String getActionType() {
		return "CONDITION";
	}

	@Override
	public final Color getColor() {
		return GuideColors.forIndex(0);
	}
}
