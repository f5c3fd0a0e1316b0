package app.settings.ui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.scene.control.Label;

final class SettingsFrame$21 implements Runnable {
    private final File file;
    private final Label label;

    SettingsFrame$21(File file, Label label) {
        this.file = file;
        this.label = label;
    }

    /**
     * Sums the sizes of all regular files under the backup folder, then sets the label on the FX
     * thread via runLater. If the walk fails, the size stays 0.
     */
    @Override
    public final void run() {
        long sizeOfBackup = 0;
        try (Stream<Path> walk = Files.walk(this.file.toPath())) {
            sizeOfBackup = walk.map(path -> path.toFile()).filter(entry -> entry.isFile()).mapToLong(entry -> entry.length()).sum();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final long finalSizeOfBackup = sizeOfBackup;
        final Label finalLabel = this.label;
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                String sizeReadable;
                long size = finalSizeOfBackup;
                // Zero or negative sizes show a plain 0 with no unit.
                if (size <= 0) {
                    sizeReadable = "0";
                } else {
                    String[] pluralStrings = new String[]{"B", "KB", "MB", "GB", "TB"};
                    Object[] parts = new Object[2];
                    // The unit index is the floor of log base 1024. For example, 1536 bytes gives
                    // index 1, shown as 1.5 KB.
                    parts[0] = Double.valueOf(((double) size) / Math.pow(1024.0d, (double) ((int) (Math.log10((double) size) / Math.log10(1024.0d)))));
                    parts[1] = pluralStrings[(int) (Math.log10((double) size) / Math.log10(1024.0d))];
                    sizeReadable = new DecimalFormat("#,##0.#").format(parts[0]) + " " + parts[1];
                }
                finalLabel.setText(sizeReadable);
            }
        });
    }
}
