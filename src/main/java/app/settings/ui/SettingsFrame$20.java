package app.settings.ui;

import app.util.FieldUtils;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$20 implements EventHandler<ActionEvent> {
    private SettingsFrame owner;

    SettingsFrame$20(SettingsFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(ActionEvent event) {
        SettingsFrame$20 self = this;
        FieldUtils.createBackup(self.owner.stage);
        // Refresh after creating so the new backup appears in the list.
        self.owner.refreshBackups();
    }
}
