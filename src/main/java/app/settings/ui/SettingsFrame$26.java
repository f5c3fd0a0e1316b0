package app.settings.ui;

import app.integrations.converter.ConverterItem;
import app.integrations.converter.ConverterStore;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$26 implements EventHandler<ActionEvent> {
    private final ConverterItem item;
    private SettingsFrame owner;

    SettingsFrame$26(SettingsFrame owner, ConverterItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void handle(ActionEvent event) {
        SettingsFrame$26 self = this;
        // Removes the entry by id from the store, then reloads the frame so it disappears from the
        // view.
        ConverterStore.remove(self.item.getId());
        self.owner.reload();
    }
}
