package app.logic.stateaction;

import javafx.scene.control.ListCell;

/**
 * Combo cell shared by the editor rows: the item as white text on the given background.
 */
class ColorCell extends ListCell<String> {

    private final String color;

    ColorCell(final String color) {
        this.color = color;
    }

    @Override
    protected final void updateItem(final String item, final boolean empty) {
        super.updateItem(item, empty);
        if (empty || item == null) {
            setText(null);
            setStyle("");
        } else {
            setText(item);
            setStyle("-fx-background-color: " + color + "; -fx-text-fill: #ffffff;");
        }
    }
}
