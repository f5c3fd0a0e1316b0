package app.settings.ui;

import app.core.info.InfoEntry;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$25 implements EventHandler<ActionEvent> {
    private SettingsFrame owner;

    SettingsFrame$25(SettingsFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(ActionEvent event) {
        String info = "Example App desktop data: \n\n";
        // Appends one "name: value" line per table row, in table order, after the header. An empty
        // table copies the header alone.
        for (InfoEntry data : this.owner.dataTable.getItems()) {
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(info));
            stringBuilder.append(data.getName());
            stringBuilder.append(": ");
            stringBuilder.append(data.getValue());
            stringBuilder.append("\n");
            info = stringBuilder.toString();
        }
        StringSelection stringSelection = new StringSelection(info);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);
    }
}
