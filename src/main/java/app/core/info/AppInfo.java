package app.core.info;

import app.core.MainJavaFXApp;
import app.core.layout.Page;
import app.core.layout.PageManager;

/**
 * Facts about the running app and its pages.
 */
public final class AppInfo {

	private static AppInfo instance;

	private AppInfo() {
	}

	public static AppInfo getInstance() {
		if (instance == null) {
			synchronized (AppInfo.class) {
				if (instance == null) {
					instance = new AppInfo();
				}
			}
		}
		return instance;
	}

	public final Page getPage(String id) {
		return PageManager.getInstance().getPage(id);
	}

	/** The build part (third) of the version. */
	public final int getBuildId() {
		return Integer.parseInt(MainJavaFXApp.version.split("\\.")[2]);
	}
}
