/*
 * Offers two ways to replace the icon when the Change Image button is pressed. The file item calls
 * the frame's chooseImage through OpenImageHandler, and the icon pack item opens IconPackFrame
 * through OpenIconPackHandler. The menu is placed from the frame's screen position plus the
 * button's and its two ancestors' layout offsets.
 */
package app.evvotec;

import app.frames.Messages;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

final class ChangeImageHandler implements EventHandler<ActionEvent> {
    private EvvoTecFrame frame;
    /**
     * Kept only to place the menu: its height and its parents' layout offsets feed the menu
     * position.
     */
    private final Button button;

    ChangeImageHandler(EvvoTecFrame frame, Button button) {
        this.frame = frame;
        this.button = button;
    }

    @Override
    public final void handle(ActionEvent event) {
        // A new menu is built on every press, so items from earlier presses never accumulate.
        ContextMenu contextMenu = new ContextMenu();
        MenuItem addImage = new MenuItem();
        addImage.setText(Messages.getString("TouchObjectFrame.MenuItem_from_file"));
        addImage.setOnAction(new OpenImageHandler(frame));
        contextMenu.getItems().add(addImage);
        MenuItem addIconPack = new MenuItem();
        addIconPack.setText(Messages.getString("TouchObjectFrame.MenuItem_from_icon_pack"));
        addIconPack.setOnAction(new OpenIconPackHandler(frame));
        contextMenu.getItems().add(addIconPack);
        // place the menu under the button, using the frame position and the layout offsets of its parents
        contextMenu.show(frame.frame, frame.frame.getX() + button.getParent().getLayoutX() + button.getParent().getParent().getLayoutX() + 210.0, frame.frame.getY() + button.getHeight() + 36.0 + 72.0 + button.getLayoutY() + button.getParent().getLayoutY() + button.getParent().getParent().getLayoutY());
    }
}
