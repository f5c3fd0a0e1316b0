/*
 * Handles the centre text-alignment button. It stores 5 in the frame's hAlign, which SaveHandler
 * saves, and swaps style classes so that the centre button is the one of the three horizontal
 * buttons shown as selected.
 */
package app.evvotec;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class AlignCenterHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;

    AlignCenterHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(ActionEvent event) {
        AlignCenterHandler handler = this;
        // A click when centre is already chosen does nothing, so the selected class is never added
        // a second time to the style class list, which accepts duplicates.
        if (frame.hAlign != 5) {
            handler.frame.alignLeftButton.getStyleClass().remove("btnTextAlignLeftSelected");
            handler.frame.alignLeftButton.getStyleClass().add("btnTextAlignLeft");
            handler.frame.alignCenterButton.getStyleClass().remove("btnTextAlignCenter");
            handler.frame.alignCenterButton.getStyleClass().add("btnTextAlignCenterSelected");
            handler.frame.alignRightButton.getStyleClass().remove("btnTextAlignRightSelected");
            handler.frame.alignRightButton.getStyleClass().add("btnTextAlignRight");
            handler.frame.hAlign = 5;
        }
    }
}
