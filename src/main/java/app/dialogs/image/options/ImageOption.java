package app.dialogs.image.options;

import org.json.JSONObject;

/**
 * One edit made to an icon in the image editor, such as "tint" = "#ff8800".
 */
public record ImageOption(String name, String value) {

	public final JSONObject toJson() {
		return new JSONObject().put("name", name).put("value", value);
	}

	public static ImageOption fromJson(JSONObject obj) {
		return new ImageOption(obj.optString("name"), obj.optString("value"));
	}

	@Override
	public final String toString() {
		return name + ": " + value;
	}
}
