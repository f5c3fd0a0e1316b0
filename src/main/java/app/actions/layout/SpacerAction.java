package app.actions.layout;

import app.core.data.actions.ActionBase;
import app.core.theme.colors.GuideColors;

import java.awt.Color;

/**
 * Closes the open level before a state-based row. A structure marker: running it does nothing of
 * its own.
 */
public class SpacerAction extends ActionBase {

	@Override
	public final String getActionType() {
		return "SPACER";
	}

	@Override
	public final Color getColor() {
		return GuideColors.forIndex(0);
	}
}
