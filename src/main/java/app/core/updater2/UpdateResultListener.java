package app.core.updater2;

/**
 * Receives the result of an UpdateCheckThread. remote is null and changeLogUrl is "" when the
 * request failed.
 */
public interface UpdateResultListener {
	void onResult(boolean newer, AppVersion remote, String changeLogUrl);
}
