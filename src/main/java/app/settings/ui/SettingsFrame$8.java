package app.settings.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$8 implements EventHandler<ActionEvent> {
    private SettingsFrame owner;
    private final String value;

    SettingsFrame$8(SettingsFrame owner, String first, String value) {
        this.owner = owner;
        this.value = value;
    }

    /**
     * Applies this item's value, then refreshes the owner so the UI reflects the new option.
     */
    @Override
    public final void handle(ActionEvent event) {
        SettingsFrame$8 self = this;
        SettingsFrame.applyOption(self.value);
        self.owner.refreshState();
    }
}
