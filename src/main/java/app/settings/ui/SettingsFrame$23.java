package app.settings.ui;

import app.core.commands.CommandHandler;
import app.frames.Messages;
import app.util.FieldUtils;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$23 implements EventHandler<ActionEvent> {
    private final File backupFile;
    private SettingsFrame owner;

    SettingsFrame$23(SettingsFrame owner, File file) {
        this.owner = owner;
        this.backupFile = file;
    }

    @Override
    public final void handle(ActionEvent event) {
        SettingsFrame$23 self = this;
        File file = self.backupFile;
        // Restore replaces the whole data folder, so it asks first, then runs the work through
        // runWithProgress on this scene.
        if (CommandHandler.confirm(Messages.getString("SettingsFrame.are_you_sure_to_restore_backup"))) {
            FieldUtils.runWithProgress(self.owner.getScene(), new SettingsFrame$23$1(file));
        }
    }
}
