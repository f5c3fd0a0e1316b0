package app.licensing.prompts;

import app.frames.Messages;
import app.launcher.ScreenInfo;
import app.plugins.upgrade.ProUpgradeFrame;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

/**
 * Tells that an action category needs the upgrade and offers the upgrade window. It never
 * unlocks anything, so it never posts ContinueAddEvent.
 */
public final class PremiumPrompt {
	private PremiumPrompt() {
	}

	public static void show(int categoryId) {
		ButtonType upgrade = new ButtonType(Messages.getString("PremiumPrompt.upgrade_btn"));
		Alert alert = new Alert(Alert.AlertType.INFORMATION, Messages.getString("PremiumPrompt.msg_needs_upgrade") + " (" + categoryId + ")", upgrade, ButtonType.CLOSE);
		alert.setTitle(Messages.getString("PremiumPrompt.title"));
		alert.showAndWait().filter(upgrade::equals).ifPresent(b -> new ProUpgradeFrame(ScreenInfo.mainWindow).show());
	}
}
