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
        // Both classes of each button go first, so a repeated click leaves no extra copy.
        frame.dirVerticalButton.getStyleClass().removeAll("btnBgDirectionVertical", "btnBgDirectionVerticalSelected");
        handler.frame.dirVerticalButton.getStyleClass().add("btnBgDirectionVertical");
        handler.frame.dirHorizontalButton.getStyleClass().removeAll("btnBgDirectionHorizontal", "btnBgDirectionHorizontalSelected");
        handler.frame.dirHorizontalButton.getStyleClass().add("btnBgDirectionHorizontalSelected");
        handler.frame.dirDiagonalButton.getStyleClass().removeAll("btnBgDirectionDiagonal", "btnBgDirectionDiagonalSelected");
        handler.frame.dirDiagonalButton.getStyleClass().add("btnBgDirectionDiagonal");
        handler.frame.bgDirection = 2;
    }
}
