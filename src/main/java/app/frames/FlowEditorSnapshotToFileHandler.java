/*
 * Snapshot-to-file button: asks for a PNG path and, if one is chosen, has
 * FieldUtils.snapshotAndRun run FlowEditorFileSnapshotWriter, which renders takeSnapshot into that
 * file.
 */
package app.frames;

import app.core.data.AppPaths;
import app.util.FieldUtils;

import java.io.File;
import java.util.Date;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;

final class FlowEditorSnapshotToFileHandler
implements EventHandler<ActionEvent> {
	/**
	 * Package-private because FlowEditorFileSnapshotWriter reaches the editor through it.
	 */
	FlowEditor owner;

	FlowEditorSnapshotToFileHandler(FlowEditor flowEditor) {
		this.owner = flowEditor;
	}

	@Override
	public final void handle(ActionEvent event) {
		FlowEditorSnapshotToFileHandler me = this;
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle(Messages.getString("Snapshot.title_dialog_file_chooser"));
		fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter(Messages.getString("Snapshot.file_snapshot_title"), "*.png"));
		// The suggested name is the current time in milliseconds plus ".png".
		fileChooser.setInitialFileName(new Date().getTime() + ".png");
		File directory = new File(AppPaths.getExportDirectory());
		// The export directory is used as the start only when it exists.
		if(directory.exists()) {
			fileChooser.setInitialDirectory(directory);
		}
		File file = fileChooser.showSaveDialog(me.owner.window);
		if(file != null) {
			FieldUtils.snapshotAndRun(me.owner.window.getScene(), new FlowEditorFileSnapshotWriter(me, file));
		}
	}
}
