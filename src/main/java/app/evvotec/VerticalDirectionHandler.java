package app.evvotec;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Selects direction 1. It gives the vertical button the selected class, restores horizontal and
 * diagonal, and sets bgDirection to 1.
 */
final class VerticalDirectionHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;

    VerticalDirectionHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(ActionEvent event) {
        VerticalDirectionHandler handler = this;
        // Unlike the alignment handlers, this runs even when direction 1 is already set.
        // Both classes of each button go first, so a repeated click leaves no extra copy.
        frame.dirVerticalButton.getStyleClass().removeAll("btnBgDirectionVertical", "btnBgDirectionVerticalSelected");
        handler.frame.dirVerticalButton.getStyleClass().add("btnBgDirectionVerticalSelected");
        handler.frame.dirHorizontalButton.getStyleClass().removeAll("btnBgDirectionHorizontal", "btnBgDirectionHorizontalSelected");
        handler.frame.dirHorizontalButton.getStyleClass().add("btnBgDirectionHorizontal");
        handler.frame.dirDiagonalButton.getStyleClass().removeAll("btnBgDirectionDiagonal", "btnBgDirectionDiagonalSelected");
        handler.frame.dirDiagonalButton.getStyleClass().add("btnBgDirectionDiagonal");
        handler.frame.bgDirection = 1;
    }
}
