package app.frames;

import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

/**
 * Runs after FieldUtils.snapshotAndRun and puts the flow image on the system clipboard.
 */
final class FlowEditor$14$1
implements Runnable {
	private FlowEditor$14 owner;

	FlowEditor$14$1(FlowEditor$14 outer) {
		this.owner = outer;
	}

	@Override
	public final void run() {
		WritableImage writableImage = this.owner.owner.takeSnapshot();
		ClipboardContent clipboardContent = new ClipboardContent();
		clipboardContent.putImage(writableImage);
		Clipboard.getSystemClipboard().setContent(clipboardContent);
	}
}
