package app.settings.ui;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class SettingsFrame$4 implements EventHandler<MouseEvent> {
    private SettingsFrame owner;

    SettingsFrame$4(SettingsFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(MouseEvent dme) {
        SettingsFrame$4 self = this;
        // Scene coordinates of the press; the drag handler subtracts them from screen coordinates.
        self.owner.dragOffsetX = dme.getSceneX();
        self.owner.dragOffsetY = dme.getSceneY();
    }
}
