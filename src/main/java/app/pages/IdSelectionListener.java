package app.pages;

/**
 * Receives the id picked from a menu of ids.
 */
public interface IdSelectionListener {

	void onSelected(String id);
}
