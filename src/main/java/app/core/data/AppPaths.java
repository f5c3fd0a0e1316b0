package app.core.data;

import java.io.File;

/**
 * Folders of the app. Everything lies in one data folder (system property app.data, default
 * ~/.macroboard) except the backups, which lie beside it. Each getter makes its folder.
 */
public final class AppPaths {

	public static final UsbState usb = new UsbState();

	private AppPaths() {
	}

	public static String getDataFolder() {
		return make(System.getProperty("app.data", System.getProperty("user.home") + File.separator + ".macroboard"));
	}

	public static String getScreenshotDir() {
		return sub("screenshots");
	}

	public static String getExportDirectory() {
		return sub("screenshots");
	}

	public static String getFlowDirectory() {
		return sub("flows");
	}

	public static String getImagesDirectory() {
		return sub("images");
	}

	public static String getPagesFolder() {
		return sub("pages");
	}

	public static String getPluginsFolder() {
		return sub("plugins");
	}

	public static String getIconPacksFolder() {
		return sub("iconpacks");
	}

	/** Outside the data folder, which a restore deletes first. */
	public static String getBackupFolder() {
		return make(System.getProperty("app.backups", getDataFolder() + "-backups"));
	}

	private static String sub(String name) {
		return make(getDataFolder() + File.separator + name);
	}

	private static String make(String path) {
		new File(path).mkdirs();
		return path;
	}
}
