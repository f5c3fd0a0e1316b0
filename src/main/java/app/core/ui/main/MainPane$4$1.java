package app.core.ui.main;

import app.core.commands.CommandHandler;

import java.io.File;
import java.io.IOException;

import javafx.embed.swing.SwingFXUtils;

import javax.imageio.ImageIO;

final class MainPane$4$1 implements Runnable {
   private MainPane$4 owner;
   private final File file;

   MainPane$4$1(MainPane$4 owner, File file) {
      this.owner = owner;
      this.file = file;
   }

   @Override
    public final void run() {
      // Converts the snapshot to a Swing image and writes it as PNG. A write failure is printed
      // and shown.
      try {
         ImageIO.write(SwingFXUtils.fromFXImage(this.owner.owner.takeSnapshot(), null), "png", this.file);
      } catch (IOException e) {
         e.printStackTrace();
         CommandHandler.showError("Could not save the snapshot: " + e.getMessage());
      }

   }
}
