package app.evvotec;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Selects direction 3. It gives the diagonal button the selected class, restores vertical and
 * horizontal, and sets bgDirection to 3.
 */
final class DiagonalDirectionHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;

    DiagonalDirectionHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(ActionEvent event) {
        DiagonalDirectionHandler handler = this;
        // Unlike the alignment handlers, this runs even when direction 3 is already set.
        // Both classes of each button go first, so a repeated click leaves no extra copy.
        frame.dirVerticalButton.getStyleClass().removeAll("btnBgDirectionVertical", "btnBgDirectionVerticalSelected");
        handler.frame.dirVerticalButton.getStyleClass().add("btnBgDirectionVertical");
        handler.frame.dirHorizontalButton.getStyleClass().removeAll("btnBgDirectionHorizontal", "btnBgDirectionHorizontalSelected");
        handler.frame.dirHorizontalButton.getStyleClass().add("btnBgDirectionHorizontal");
        handler.frame.dirDiagonalButton.getStyleClass().removeAll("btnBgDirectionDiagonal", "btnBgDirectionDiagonalSelected");
        handler.frame.dirDiagonalButton.getStyleClass().add("btnBgDirectionDiagonalSelected");
        handler.frame.bgDirection = 3;
    }
}
