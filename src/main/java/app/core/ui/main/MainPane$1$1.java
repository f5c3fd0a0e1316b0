package app.core.ui.main;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

/**
 * Runs after the scene's next pulse and puts the main window image on the system clipboard.
 */
final class MainPane$1$1 implements Runnable {
   private final MainPane$1 owner;

   MainPane$1$1(MainPane$1 owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      ClipboardContent content = new ClipboardContent();
      content.putImage(this.owner.owner.takeSnapshot());
      Clipboard.getSystemClipboard().setContent(content);
   }
}
