package app.settings.ui;

import app.core.commands.CommandHandler;
import app.frames.Messages;
import app.util.FieldUtils;

import java.io.File;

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
        // failures are logged and otherwise ignored. AWT's Desktop.open hangs the FX thread on
        // Linux, so the folder goes to the platform opener through openUrl.
        if (CommandHandler.confirm(Messages.getString("SettingsFrame.do_you_want_to_open_backup_folder"))) {
            FieldUtils.openUrl(file.toURI().toString());
        }
    }
}
