package app.core.ui.main;

import app.evvotec.ButtonSettings;
import app.handler.dialog.callback.Callback;
import app.util.Dialogs;

final class MainPane$16 implements Callback {
   private MainPane owner;
   private final ButtonSettings task;

   MainPane$16(MainPane owner, ButtonSettings task) {
      this.owner = owner;
      this.task = task;
   }

   /**
    * Shows the task title, resets the task, then reloads the pane so the reset state is shown.
    */
   @Override
    public final void execute() {
      Dialogs.showMessage(this.task.getTitle());
      this.task.reset();
      this.owner.reload();
   }
}
