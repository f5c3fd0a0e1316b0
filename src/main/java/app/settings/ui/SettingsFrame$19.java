package app.settings.ui;

import app.core.commands.CommandHandler;
import app.frames.Messages;
import app.plugins.Plugin;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$19 implements EventHandler<ActionEvent> {
    private SettingsFrame owner;
    private final Plugin plugin;

    SettingsFrame$19(SettingsFrame owner, Plugin plugin) {
        this.owner = owner;
        this.plugin = plugin;
    }

    @Override
    public final void handle(ActionEvent event) {
        SettingsFrame$19 self = this;
        String confirmMessage = Messages.getString("SettingsFrame.msg_sure_to_remove_plugin");
        // The plugin is stopped before removal. The view resets to an empty plugin selection
        // later, via runLater, after this handler returns.
        if (CommandHandler.confirm(confirmMessage)) {
            self.plugin.stop();
            self.plugin.remove();
            Platform.runLater(() -> self.owner.showPlugin(""));
        }
    }
}
