package app.settings.ui;

import app.util.FieldUtils;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$5 implements EventHandler<ActionEvent> {
    SettingsFrame$5() {
    }

    /**
     * Opens the token page in the browser via FieldUtils.openUrl.
     */
    @Override
    public final void handle(ActionEvent event) {
        FieldUtils.openUrl("https://twitchapps.com/tmi/");
    }
}
