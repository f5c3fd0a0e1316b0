/*
 * Copies the flow editor's snapshot image to the system clipboard, replacing whatever the
 * clipboard held.
 */
package app.frames;

import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

/**
 * Runs after FieldUtils.snapshotAndRun and puts the flow image on the system clipboard.
 */
final class FlowEditorClipboardSnapshotWriter
implements Runnable {
	private FlowEditorSnapshotToClipboardHandler owner;

	FlowEditorClipboardSnapshotWriter(FlowEditorSnapshotToClipboardHandler outer) {
		this.owner = outer;
	}

	@Override
	public final void run() {
		// The snapshot comes from the editor held by the handler that created this writer.
		WritableImage writableImage = this.owner.owner.takeSnapshot();
		ClipboardContent clipboardContent = new ClipboardContent();
		clipboardContent.putImage(writableImage);
		// setContent replaces all previous clipboard content, text included.
		Clipboard.getSystemClipboard().setContent(clipboardContent);
	}
}
