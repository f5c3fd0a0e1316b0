package app.settings.ui;

import app.core.commands.CommandHandler;
import app.frames.Messages;
import app.plugins.Plugin;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;

final class SettingsFrame$18 implements EventHandler<ActionEvent> {
    private final Button button;
    private final Plugin plugin;

    SettingsFrame$18(Plugin plugin, Button button) {
        this.plugin = plugin;
        this.button = button;
    }

    /**
     * Toggles the plugin's permission. Each branch asks first; on confirm the allowed flag is set
     * before starting or stopping, and the button flips to the opposite action. Declining changes
     * nothing.
     */
    @Override
    public final void handle(ActionEvent event) {
        SettingsFrame$18 self = this;
        String confirmMessage;
        if (self.plugin.isAllowed()) {
            confirmMessage = Messages.getString("SettingsFrame.msg_sure_to_stop_plugin");
            if (CommandHandler.confirm(confirmMessage)) {
                self.plugin.setAllowed(false);
                self.plugin.stop();
                self.button.setText(Messages.getString("SettingsFrame.plugin_allow_btn"));
                return;
            }
        } else {
            confirmMessage = Messages.getString("SettingsFrame.msg_sure_to_start_plugin");
            if (CommandHandler.confirm(confirmMessage)) {
                self.plugin.setAllowed(true);
                self.plugin.start();
                self.button.setText(Messages.getString("SettingsFrame.plugin_revoke_btn"));
            }
        }
    }
}
