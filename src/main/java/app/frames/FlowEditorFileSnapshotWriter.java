package app.frames;

import app.core.commands.CommandHandler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javafx.embed.swing.SwingFXUtils;

import javax.imageio.ImageIO;

/**
 * Writes the flow image as PNG to the chosen file. A write error is printed to the console and
 * shown.
 */
final class FlowEditorFileSnapshotWriter
implements Runnable {
	private FlowEditorSnapshotToFileHandler owner;
	private final File file;

	FlowEditorFileSnapshotWriter(FlowEditorSnapshotToFileHandler outer, File file) {
		this.owner = outer;
		this.file = file;
	}

	@Override
	public final void run() {
		try {
			BufferedImage bufferedImage = SwingFXUtils.fromFXImage(this.owner.owner.takeSnapshot(), null);
			ImageIO.write(bufferedImage, "png", this.file);
		} catch (IOException e) {
			e.printStackTrace();
			CommandHandler.showError("Could not save the snapshot: " + e.getMessage());
		}
	}
}
