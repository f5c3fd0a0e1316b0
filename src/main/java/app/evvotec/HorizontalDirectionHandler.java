package app.evvotec;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Selects direction 2. It gives the horizontal button the selected class, restores vertical and
 * diagonal, and sets bgDirection to 2.
 */
final class HorizontalDirectionHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;

    HorizontalDirectionHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(ActionEvent event) {
        HorizontalDirectionHandler handler = this;
        // Unlike the alignment handlers, this runs even when direction 2 is already set.
        frame.dirVerticalButton.getStyleClass().remove("btnBgDirectionVerticalSelected");
        handler.frame.dirVerticalButton.getStyleClass().add("btnBgDirectionVertical");
        handler.frame.dirHorizontalButton.getStyleClass().remove("btnBgDirectionHorizontal");
        handler.frame.dirHorizontalButton.getStyleClass().add("btnBgDirectionHorizontalSelected");
        handler.frame.dirDiagonalButton.getStyleClass().remove("btnBgDirectionDiagonalSelected");
        handler.frame.dirDiagonalButton.getStyleClass().add("btnBgDirectionDiagonal");
        handler.frame.bgDirection = 2;
    }
}
