package app.handler.dialog.callback;

/**
 * A deferred piece of work, run by execute().
 */
public interface Callback {
	void execute();
}
