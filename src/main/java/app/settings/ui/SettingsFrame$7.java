package app.settings.ui;

import app.core.commands.CommandHandler;
import app.frames.Messages;
import app.integrations.twitter.TwitterService;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SettingsFrame$7 implements EventHandler<ActionEvent> {
    private SettingsFrame owner;

    SettingsFrame$7(SettingsFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(ActionEvent event) {
        SettingsFrame$7 self = this;
        // After confirmation, disconnects and clears the frame's screen name before updating, so
        // the UI shows the disconnected state.
        if (CommandHandler.confirm(Messages.getString("SettingsFrame.question_remove_twitter"))) {
            TwitterService.disconnect();
            self.owner.twitterScreenName = "";
            self.owner.updateTwitterUi();
        }
    }
}
