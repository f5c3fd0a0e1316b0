package app.settings.ui;

import app.integrations.converter.ConverterDialog;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Modality;

final class SettingsFrame$2 implements EventHandler<ActionEvent> {
    private SettingsFrame owner;

    SettingsFrame$2(SettingsFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(ActionEvent event) {
        ConverterDialog converter = new ConverterDialog(this.owner);
        // initOwner and initModality must run before show; JavaFX rejects them once the dialog is
        // shown.
        converter.initOwner(this.owner);
        converter.initModality(Modality.APPLICATION_MODAL);
        converter.show();
    }
}
