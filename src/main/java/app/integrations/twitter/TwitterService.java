package app.integrations.twitter;

import app.core.utilities.Pref;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * The Twitter link: key and endpoints from twitter4j's own configuration, the user's token in Pref.
 */
public final class TwitterService {

	/** The sign-in page sends the browser here with the verifier; SettingsFrame.TwitterCallbackListener watches for it. */
	public static final String CALLBACK_URL = "https://www.app-vendor.example/apps/app/twittercallback";

	private static Twitter client;

	private TwitterService() {
	}

	public static Twitter createClient() {
		return new TwitterFactory().getInstance();
	}

	/** Signs in with the stored token and secret. */
	public static synchronized void connect() {
		Twitter twitter = createClient();
		twitter.setOAuthAccessToken(new AccessToken(Pref.get().getTwitterToken(), Pref.get().getTwitterTokenSecret()));
		client = twitter;
	}

	/** Drops the client and forgets the stored token, secret and screen name. */
	public static synchronized void disconnect() {
		client = null;
		Pref.get().setTwitterToken("");
		Pref.get().setTwitterTokenSecret("");
		Pref.get().setTwitterScreenName("");
	}
}
