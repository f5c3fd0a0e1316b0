/*
 * Stores where in the scene the title bar was pressed, in dragStartX and dragStartY. DragHandler
 * subtracts these on every drag event, so the grabbed point stays under the pointer.
 */
package app.evvotec;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class DragStartHandler implements EventHandler<MouseEvent> {
    private EvvoTecFrame frame;

    DragStartHandler(EvvoTecFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void handle(MouseEvent mouseEvent) {
        DragStartHandler handler = this;
        frame.dragStartX = mouseEvent.getSceneX();
        handler.frame.dragStartY = mouseEvent.getSceneY();
    }
}
