package app.settings.ui;

import app.core.commands.CommandHandler;
import app.core.logging.AppLogger;
import app.frames.Messages;

import java.io.File;
import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.apache.commons.io.FileUtils;

final class SettingsFrame$24 implements EventHandler<ActionEvent> {
    private final File backupFile;
    private SettingsFrame owner;

    SettingsFrame$24(SettingsFrame owner, File file) {
        this.owner = owner;
        this.backupFile = file;
    }

    @Override
    public final void handle(ActionEvent event) {
        SettingsFrame$24 self = this;
        File file = self.backupFile;
        // Deletes the whole backup folder after confirmation. The list is refreshed only on
        // success; on a failed delete the error is logged and the list is not refreshed.
        if (CommandHandler.confirm(Messages.getString("SettingsFrame.are_you_sure_to_delete_backup"))) {
            try {
                FileUtils.deleteDirectory(file);
                self.owner.refreshBackups();
            } catch (IOException e) {
                AppLogger.get().error("Icon Pack", "Cannot remove the icon pack from " + file.getAbsolutePath());
            }
        }
    }
}
