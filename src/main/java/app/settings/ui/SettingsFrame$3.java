package app.settings.ui;

import app.integrations.links.HelpLinks;
import app.util.FieldUtils;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$3 implements EventHandler<ActionEvent> {
    SettingsFrame$3() {
    }

    /**
     * Opens the help URL from HelpLinks, resolved at click time.
     */
    @Override
    public final void handle(ActionEvent event) {
        FieldUtils.openUrl(HelpLinks.getUrl());
    }
}
