package app.settings.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$6 implements EventHandler<ActionEvent> {
    private SettingsFrame owner;

    SettingsFrame$6(SettingsFrame owner) {
        this.owner = owner;
    }

    /**
     * Starts the Twitter login flow through the owner frame.
     */
    @Override
    public final void handle(ActionEvent event) {
        this.owner.loginTwitter();
    }
}
