/*
 * Loads images bundled on the classpath under /resources/images/ through one shared instance that
 * is created on first use.
 */
package app.util;

import javafx.scene.image.Image;

/**
 * Loads the bundled images from /resources/images/.
 */
public final class ImageLoader {

	private static ImageLoader instance;

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * fileName is appended to the folder path, so "a.png" reads /resources/images/a.png.
	 */
	public final Image load(String fileName) {
		return new Image(ImageLoader.class.getResourceAsStream("/resources/images/" + fileName));
	}
}
