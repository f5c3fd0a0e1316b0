package app.frames;

import javafx.scene.Scene;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

/** A browser window on one URL; each location change goes to the listener on the FX thread. */
public class WebDialog extends Stage {

	public WebDialog(Window owner, String url, UrlChangeListener listener) {
		initOwner(owner);
		WebView view = new WebView();
		view.getEngine().locationProperty().addListener((o, old, location) -> listener.onUrlChanged(location, this));
		// Once closed, stop loading (the callback page itself is never needed).
		setOnHidden(e -> view.getEngine().load(null));
		setScene(new Scene(view, 800, 600));
		view.getEngine().load(url);
	}
}
