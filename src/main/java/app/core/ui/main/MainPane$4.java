package app.core.ui.main;

import app.core.data.AppPaths;
import app.frames.Messages;
import app.util.FieldUtils;

import java.io.File;
import java.util.Date;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

final class MainPane$4 implements EventHandler<ActionEvent> {
   MainPane owner;

   MainPane$4(MainPane owner) {
      this.owner = owner;
   }

   @Override
    public final void handle(ActionEvent event) {
      FileChooser chooser = new FileChooser();
      chooser.setTitle(Messages.get("Snapshot.title_dialog_file_chooser"));
      chooser.getExtensionFilters().addAll(new ExtensionFilter[]{new ExtensionFilter(Messages.get("Snapshot.file_snapshot_title"), new String[]{"*.png"})});
      // The default name is the current time in epoch milliseconds, e.g. 1700000000000.png.
      chooser.setInitialFileName((new StringBuilder(String.valueOf((new Date()).getTime()))).append(".png").toString());
      File file = new File(AppPaths.getScreenshotDir());
      // The initial directory is preset only when it exists.
      if (file.exists()) {
         chooser.setInitialDirectory(file);
      }

      file = chooser.showSaveDialog(this.owner.root);
      // Null means the dialog was cancelled, so nothing is written.
      if (file != null) {
         // The snapshot is taken through the scene after the dialog has closed.
         FieldUtils.runOnScene(this.owner.root.getScene(), new MainPane$4$1(this, file));
      }

   }
}
