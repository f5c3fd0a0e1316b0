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
        frame.dirVerticalButton.getStyleClass().remove("btnBgDirectionVerticalSelected");
        handler.frame.dirVerticalButton.getStyleClass().add("btnBgDirectionVertical");
        handler.frame.dirHorizontalButton.getStyleClass().remove("btnBgDirectionHorizontalSelected");
        handler.frame.dirHorizontalButton.getStyleClass().add("btnBgDirectionHorizontal");
        handler.frame.dirDiagonalButton.getStyleClass().remove("btnBgDirectionDiagonal");
        handler.frame.dirDiagonalButton.getStyleClass().add("btnBgDirectionDiagonalSelected");
        handler.frame.bgDirection = 3;
    }
}
