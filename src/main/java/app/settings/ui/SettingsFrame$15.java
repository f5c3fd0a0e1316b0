package app.settings.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$15 implements EventHandler<ActionEvent> {
    private SettingsFrame owner;

    SettingsFrame$15(SettingsFrame owner) {
        this.owner = owner;
    }

    /**
     * Delegates the clear action to the owner's clearData.
     */
    @Override
    public final void handle(ActionEvent event) {
        this.owner.clearData();
    }
}
