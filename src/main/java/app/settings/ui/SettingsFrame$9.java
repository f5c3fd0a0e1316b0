package app.settings.ui;

import app.core.commands.CommandHandler;
import app.core.utilities.Pref;
import app.frames.UrlChangeListener;
import app.frames.WebDialog;
import app.integrations.twitter.TwitterService;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

final class SettingsFrame$9 implements UrlChangeListener {
    private final Twitter twitter;
    private SettingsFrame owner;
    private final RequestToken requestToken;

    SettingsFrame$9(SettingsFrame owner, Twitter twitter, RequestToken requestToken) {
        this.owner = owner;
        this.twitter = twitter;
        this.requestToken = requestToken;
    }

    @Override
    public final void onUrlChanged(String url, WebDialog dialog) {
        if (url.contains("https://www.app-vendor.example/apps/app/twittercallback")) {
            // The verifier is the text after the last '='; "...oauth_verifier=abc" gives abc.
            String oauthVerifier = url.substring(url.lastIndexOf("=") + 1);
            try {
                // Tokens are saved only if both the exchange and the credential check succeed.
                AccessToken accessToken = this.twitter.getOAuthAccessToken(this.requestToken, oauthVerifier);
                this.twitter.verifyCredentials().getId();
                Pref.get().setTwitterToken(accessToken.getToken());
                Pref.get().setTwitterTokenSecret(accessToken.getTokenSecret());
                Pref.get().setTwitterScreenName(accessToken.getScreenName());
                TwitterService.connect();
                this.owner.twitterScreenName = accessToken.getScreenName();
            } catch (TwitterException e) {
                CommandHandler.showError("Could not connect with Twitter. Please try again later.");
            }
            // Runs on success and failure alike.
            dialog.hide();
            this.owner.updateTwitterUi();
        }
    }
}
