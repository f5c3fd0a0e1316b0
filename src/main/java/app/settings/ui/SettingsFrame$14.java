package app.settings.ui;

import app.util.EventBusHolder;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$14 implements EventHandler<ActionEvent> {
    private SettingsFrame owner;

    SettingsFrame$14(SettingsFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(ActionEvent event) {
        SettingsFrame$14 self = this;
        SettingsFrame owner = self.owner;
        // Unregistering before hiding stops the hidden frame from receiving further bus events.
        EventBusHolder.get().unregister(owner);
        self.owner.stage.hide();
    }
}
