/*
 * Moves the undecorated frame while the title bar is dragged, placing the window at the pointer's
 * screen position minus the offset that DragStartHandler stored. Example: pressed at scene x 40
 * and dragged to screen x 540, the window's x becomes 500.
 */
package app.evvotec;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class DragHandler implements EventHandler<MouseEvent> {
    private EvvoTecFrame frame;

    DragHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(MouseEvent mouseEvent) {
        DragHandler handler = this;
        handler.frame.frame.setX(mouseEvent.getScreenX() - handler.frame.dragStartX);
        handler.frame.frame.setY(mouseEvent.getScreenY() - handler.frame.dragStartY);
    }
}
