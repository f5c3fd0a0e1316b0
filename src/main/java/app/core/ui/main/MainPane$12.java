package app.core.ui.main;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

final class MainPane$12 implements EventHandler<MouseEvent> {
   private final VBox box;

   MainPane$12(VBox box) {
      this.box = box;
   }

   @Override
    public final void handle(MouseEvent event) {
      // Starts a full press-drag gesture so nodes other than this box receive the drag events.
      this.box.startFullDrag();
   }
}
