package app.settings.ui;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;

final class SettingsFrame$16 implements EventHandler<MouseEvent> {
    private final TreeView treeView;
    private SettingsFrame owner;

    SettingsFrame$16(SettingsFrame owner, TreeView view) {
        this.owner = owner;
        this.treeView = view;
    }

    @Override
    public final void handle(MouseEvent mouseEvent) {
        SettingsFrame$16 self = this;
        // Single clicks only. Opens an item only when the click lands on text or a non-empty cell,
        // so clicks on blank space do nothing.
        if (mouseEvent.getClickCount() == 1) {
            Node node = mouseEvent.getPickResult().getIntersectedNode();
            if ((node instanceof Text) || ((node instanceof TreeCell) && ((TreeCell) node).getText() != null)) {
                // Uses the current selection rather than the picked node; null means nothing is
                // selected.
                TreeItem<String> item = (TreeItem) self.treeView.getSelectionModel().getSelectedItem();
                if (item != null) {
                    self.owner.openItem((String) item.getValue());
                }
            }
        }
    }
}
