/*
 * Appends the chosen menu option's text to the end of the caption area, whatever the caret
 * position, reaching the frame through the AddTextMenuHandler that created this listener.
 */
package app.evvotec;

import app.core.options.MenuOption;
import app.core.options.OptionListener;

final class InsertTextOptionHandler implements OptionListener {
    private AddTextMenuHandler parent;

    InsertTextOptionHandler(AddTextMenuHandler parent) {
        this.parent = parent;
    }

    @Override
    public final void onClickedOption(MenuOption option) {
        String text = parent.frame.captionArea.getText();
        parent.frame.captionArea.setText(text + option.getText());
    }
}
