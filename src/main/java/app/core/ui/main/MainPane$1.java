package app.core.ui.main;

import app.util.FieldUtils;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class MainPane$1 implements EventHandler<ActionEvent> {
   MainPane owner;

   MainPane$1(MainPane owner) {
      this.owner = owner;
   }

   @Override
    public final void handle(ActionEvent event) {
      // Runs the follow-up action through FieldUtils with the scene the root node currently
      // belongs to.
      FieldUtils.runOnScene(this.owner.root.getScene(), new MainPane$1$1(this));
   }
}
