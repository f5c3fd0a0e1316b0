package app.core.ui.main;

import app.core.commands.CommandHandler;
import app.core.data.actions.ActionBase;
import app.util.OsCheck;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class MainPane$3 implements EventHandler<MouseEvent> {
   private MainPane owner;
   private final ActionBase action;

   MainPane$3(MainPane owner, ActionBase action) {
      this.owner = owner;
      this.action = action;
   }

   @Override
    public final void handle(MouseEvent event) {
      // On macOS the command key takes the role of control
      boolean controlDown = event.isControlDown();
      if (OsCheck.isMac()) {
         controlDown = event.isMetaDown();
      }

      // Only a double or higher click runs the action. With control held (command on macOS), this
      // handler does nothing.
      if (event.getClickCount() > 1 && !controlDown) {
         CommandHandler.handle(this.action, this.owner.root);
      }

   }
}
