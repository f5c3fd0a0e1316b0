/*
 * Handles the right text-alignment button. It stores 6 in the frame's hAlign, which SaveHandler
 * saves, and swaps style classes so that the right button is the one of the three horizontal
 * buttons shown as selected.
 */
package app.evvotec;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class AlignRightHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;

    AlignRightHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(ActionEvent event) {
        AlignRightHandler handler = this;
        // A click when right is already chosen does nothing, so the selected class is never added
        // a second time to the style class list, which accepts duplicates.
        if (frame.hAlign != 6) {
            handler.frame.alignLeftButton.getStyleClass().remove("btnTextAlignLeftSelected");
            handler.frame.alignLeftButton.getStyleClass().add("btnTextAlignLeft");
            handler.frame.alignCenterButton.getStyleClass().remove("btnTextAlignCenterSelected");
            handler.frame.alignCenterButton.getStyleClass().add("btnTextAlignCenter");
            handler.frame.alignRightButton.getStyleClass().remove("btnTextAlignRight");
            handler.frame.alignRightButton.getStyleClass().add("btnTextAlignRightSelected");
            handler.frame.hAlign = 6;
        }
    }
}
