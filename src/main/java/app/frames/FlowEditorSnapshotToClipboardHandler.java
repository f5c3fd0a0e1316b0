/*
 * Handles the snapshot-to-clipboard button: a click passes the editor window's scene, plus a
 * FlowEditorClipboardSnapshotWriter that gets this handler, to FieldUtils.snapshotAndRun.
 */
package app.frames;

import app.util.FieldUtils;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Snapshot-to-clipboard button. The work is passed to FieldUtils.snapshotAndRun.
 */
final class FlowEditorSnapshotToClipboardHandler
implements EventHandler<ActionEvent> {
	/**
	 * The editor whose window scene is captured.
	 */
	FlowEditor owner;

	FlowEditorSnapshotToClipboardHandler(FlowEditor flowEditor) {
		this.owner = flowEditor;
	}

	@Override
	public final void handle(ActionEvent event) {
		FieldUtils.snapshotAndRun(this.owner.window.getScene(), new FlowEditorClipboardSnapshotWriter(this));
	}
}
