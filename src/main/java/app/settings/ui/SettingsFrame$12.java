package app.settings.ui;

import app.dialogs.DialogConfig;
import app.dialogs.DialogUtils;
import app.dialogs.presets.DialogPresets;
import app.frames.Messages;
import app.plugins.upgrade.ProUpgradeFrame;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$12 implements EventHandler<ActionEvent> {
    private SettingsFrame owner;

    SettingsFrame$12(SettingsFrame owner) {
        this.owner = owner;
    }

    /**
     * Shown for a feature that needs the pro upgrade. The upgrade window opens, owned by the
     * settings stage, only on a positive answer.
     */
    @Override
    public final void handle(ActionEvent event) {
        SettingsFrame$12 self = this;
        DialogConfig standardGenericDialogConfig = DialogPresets.standardGeneric(-1);
        standardGenericDialogConfig.message = Messages.getString("ProUpgrade.msg_use_plugin_needs_pro");
        DialogConfig config = standardGenericDialogConfig;
        if (DialogUtils.show(2, config, true, true) == DialogUtils.POSITIVE) {
            new ProUpgradeFrame(self.owner.stage).show();
        }
    }
}
