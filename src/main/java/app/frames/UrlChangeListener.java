package app.frames;

/** Told of each page a WebDialog moves to. */
public interface UrlChangeListener {

	void onUrlChanged(String url, WebDialog dialog);
}
