package app.settings.ui;

import javafx.scene.control.ListCell;

final class SettingsFrame$11 extends ListCell<String> {
    SettingsFrame$11() {
    }

    @Override
    protected final void updateItem(String item, boolean empty) {
        SettingsFrame$11 self = this;
        String str = item;
        boolean isEmpty = empty;
        super.updateItem(str, isEmpty);
        // Cells are reused, so an empty or null row must clear both text and style.
        if (isEmpty || str == null) {
            self.setText(null);
            self.setStyle(null);
            return;
        }
        self.setText(str);
        self.setStyle("-fx-background-color: #333333;");
    }
}
