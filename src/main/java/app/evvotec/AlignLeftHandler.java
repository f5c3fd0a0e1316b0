/*
 * Handles the left text-alignment button. It stores 4 in the frame's hAlign, which SaveHandler
 * saves, and swaps style classes so that the left button is the one of the three horizontal
 * buttons shown as selected.
 */
package app.evvotec;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class AlignLeftHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;

    AlignLeftHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(ActionEvent event) {
        AlignLeftHandler handler = this;
        // A click when left is already chosen does nothing, so the selected class is never added a
        // second time to the style class list, which accepts duplicates.
        if (frame.hAlign != 4) {
            handler.frame.alignLeftButton.getStyleClass().remove("btnTextAlignLeft");
            handler.frame.alignLeftButton.getStyleClass().add("btnTextAlignLeftSelected");
            handler.frame.alignCenterButton.getStyleClass().remove("btnTextAlignCenterSelected");
            handler.frame.alignCenterButton.getStyleClass().add("btnTextAlignCenter");
            handler.frame.alignRightButton.getStyleClass().remove("btnTextAlignRightSelected");
            handler.frame.alignRightButton.getStyleClass().add("btnTextAlignRight");
            handler.frame.hAlign = 4;
        }
    }
}
