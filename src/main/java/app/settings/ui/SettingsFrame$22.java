package app.settings.ui;

import app.core.commands.CommandHandler;
import app.frames.Messages;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$22 implements EventHandler<ActionEvent> {
    private final File backupFile;

    SettingsFrame$22(File file) {
        this.backupFile = file;
    }

    @Override
    public final void handle(ActionEvent event) {
        File file = this.backupFile;
        // Opens the backup folder in the system file manager only after confirmation; open
        // failures are printed and otherwise ignored.
        if (CommandHandler.confirm(Messages.getString("SettingsFrame.do_you_want_to_open_backup_folder"))) {
            try {
                Desktop.getDesktop().open(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
