package app.settings.ui;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class SettingsFrame$13 implements EventHandler<MouseEvent> {
    private SettingsFrame owner;

    SettingsFrame$13(SettingsFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(MouseEvent dme) {
        SettingsFrame$13 self = this;
        // Keeps the press point under the cursor; the offsets are scene coordinates recorded on
        // press.
        self.owner.stage.setX(dme.getScreenX() - self.owner.dragOffsetX);
        self.owner.stage.setY(dme.getScreenY() - self.owner.dragOffsetY);
    }
}
