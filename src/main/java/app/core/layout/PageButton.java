/*
 * Holds one cell of a page: its position, its look fields and its ordered list of actions, and
 * converts all of these to and from JSON. clear sets the defaults that both the constructor and
 * fromJson start from, and fromJson hands each stored action to ActionFactory to rebuild it. The
 * getters and setters read and change fields one at a time. getActions returns the live list, so
 * callers add and remove actions in place.
 */
package app.core.layout;

import app.core.data.actions.ActionBase;
import app.core.data.actions.ActionFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One cell of a page: the look the device shows and the actions a press runs. Look codes are those
 * of ButtonSettings.
 */
public final class PageButton {

	private final int x;
	private final int y;
	private final ArrayList<ActionBase> actions = new ArrayList<>();
	private boolean dirty;
	private String title;
	private String iconFile;
	private int bgColor;
	private int gradientColor;
	private int bgDirection;
	private int textColor;
	private int textSize;
	private int verticalAlign;
	private int horizontalAlign;
	private boolean transparentBackground;
	private boolean roundedCorners;
	private boolean fullSizeIcon;

	public PageButton(int x, int y) {
		this.x = x;
		this.y = y;
		// clear sets every look field, so a new cell starts with the same defaults that fromJson
		// falls back on.
		clear();
	}

	/** Drops the actions and puts the default look back. */
	public final void clear() {
		actions.clear();
		title = null;
		iconFile = null;
		bgColor = 0xFF333333;
		gradientColor = 0;
		bgDirection = 1;
		textColor = 0xFFFFFFFF;
		textSize = -1;
		verticalAlign = 0;
		horizontalAlign = 0;
		transparentBackground = false;
		roundedCorners = false;
		fullSizeIcon = false;
	}

	public final boolean isEmpty() {
		// An empty title counts as no title; a cell with actions but no title or icon is not
		// empty.
		return (title == null || title.isEmpty()) && iconFile == null && actions.isEmpty();
	}

	public final JSONObject toJson() {
		JSONArray list = new JSONArray();
		for (ActionBase a : actions) {
			list.put(a.toJson());
		}
		// org.json drops a key whose value is null, so a cell without a title or icon has no
		// "title" or "iconFile" key, and fromJson reads them back as null.
		return new JSONObject().put("x", x).put("y", y).put("title", title).put("iconFile", iconFile)
				.put("bgColor", bgColor).put("gradientColor", gradientColor).put("bgDirection", bgDirection)
				.put("textColor", textColor).put("textSize", textSize).put("verticalAlign", verticalAlign)
				.put("horizontalAlign", horizontalAlign).put("transparentBackground", transparentBackground)
				.put("roundedCorners", roundedCorners).put("fullSizeIcon", fullSizeIcon).put("actions", list);
	}

	/** Reads the look and rebuilds the actions; a missing look key gives its default. */
	public final void fromJson(JSONObject o) {
		// Resetting first stops actions from an earlier load piling up and restores any look field
		// the JSON leaves out.
		clear();
		title = o.optString("title", null);
		iconFile = o.optString("iconFile", null);
		// The fallbacks are the values clear has just set, so a missing "bgColor" leaves clear's
		// default in place.
		bgColor = o.optInt("bgColor", bgColor);
		gradientColor = o.optInt("gradientColor", gradientColor);
		bgDirection = o.optInt("bgDirection", bgDirection);
		textColor = o.optInt("textColor", textColor);
		textSize = o.optInt("textSize", textSize);
		// These use the library defaults, 0 and false, which match what clear sets.
		verticalAlign = o.optInt("verticalAlign");
		horizontalAlign = o.optInt("horizontalAlign");
		transparentBackground = o.optBoolean("transparentBackground");
		roundedCorners = o.optBoolean("roundedCorners");
		fullSizeIcon = o.optBoolean("fullSizeIcon");
		JSONArray list = o.optJSONArray("actions");
		for (int i = 0; list != null && i < list.length(); i++) {
			// ActionFactory takes a string, so each object is written back out as text. An unknown
			// KEY_TYPE throws out of here after the look fields, and the actions before it, are
			// already set.
			actions.add(ActionFactory.fromJson(list.getJSONObject(i).toString()));
		}
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	/** "x,y", the target id of dynamic text. */
	public final String getId() {
		return x + "," + y;
	}

	public final ArrayList<ActionBase> getActions() {
		// The live list, not a copy: changes go straight into what toJson writes.
		return actions;
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getIconFile() {
		return iconFile;
	}

	public final void setIconFile(String iconFile) {
		this.iconFile = iconFile;
	}

	public final int getBgColor() {
		return bgColor;
	}

	public final void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public final int getGradientColor() {
		return gradientColor;
	}

	public final void setGradientColor(int gradientColor) {
		this.gradientColor = gradientColor;
	}

	public final int getBgDirection() {
		return bgDirection;
	}

	public final void setBgDirection(int bgDirection) {
		this.bgDirection = bgDirection;
	}

	public final int getTextColor() {
		return textColor;
	}

	public final void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public final int getTextSize() {
		return textSize;
	}

	public final void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public final int getVerticalAlign() {
		return verticalAlign;
	}

	public final void setVerticalAlign(int verticalAlign) {
		this.verticalAlign = verticalAlign;
	}

	public final int getHorizontalAlign() {
		return horizontalAlign;
	}

	public final void setHorizontalAlign(int horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}

	public final boolean isTransparentBackground() {
		return transparentBackground;
	}

	public final void setTransparentBackground(boolean transparentBackground) {
		this.transparentBackground = transparentBackground;
	}

	public final boolean isRoundedCorners() {
		return roundedCorners;
	}

	public final void setRoundedCorners(boolean roundedCorners) {
		this.roundedCorners = roundedCorners;
	}

	public final boolean isFullSizeIcon() {
		return fullSizeIcon;
	}

	public final void setFullSizeIcon(boolean fullSizeIcon) {
		this.fullSizeIcon = fullSizeIcon;
	}
}
