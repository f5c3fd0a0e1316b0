/*
 * A look-change action whose settings are kept as named fields: eleven change flags pick which
 * look properties a run applies, and the other fields hold the values. onEvent snapshots the whole
 * look of the button it first runs on, then copies the flagged values onto the event's button and
 * publishes the change. reset copies the snapshot back and forgets it, and applyChanges re-runs on
 * the remembered button after an edit. Image options travel beside the fields in the JSON form.
 */
package app.evvotec;

import app.core.data.actions.ActionBase;
import app.core.layout.Page;
import app.core.layout.PageButton;
import app.core.layout.PageManager;
import app.core.logic.LogicEvent;
import app.core.net.pages.PageNotifier;
import app.core.updater.events.ButtonTextChangedEvent;
import app.dialogs.image.options.ImageOption;
import app.frames.Messages;
import app.util.EventBusHolder;

import java.util.ArrayList;
import java.util.StringJoiner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Look change: when run, the flagged properties are applied to the button the action sits on. The
 * button's look from before the first run is remembered, and reset puts it back.
 */
public class ButtonSettings extends ActionBase {

	/**
	 * Not one of the named fields, so toJson and fromJson carry it separately under
	 * "imageOptions".
	 */
	private ArrayList<ImageOption> imageOptions = new ArrayList<>();

	/** The target's whole look from before the first run; null when not applied. */
	private PageButton previous;
	/**
	 * The page and position of the first run; they are set only when previous is taken, and reset
	 * and applyChanges work on them.
	 */
	private Page page;
	private int x, y;

	/**
	 * Codes: verticalAlign 1 top, 2 middle, 3 bottom, 0 none; horizontalAlign 4 left, 5 center,
	 * 6 right, 0 none; textSize -1 Auto; bgDirection 1 vertical, 2 horizontal, 3 diagonal.
	 * Colours are packed ARGB.
	 */
	public ButtonSettings() {
		for (String k : new String[] {"changeTitle", "changeIcon", "changeBgColor", "changeTextColor", "changeFullSizeIcon", "changeRoundedCorners",
				"changeHorizontalAlign", "changeVerticalAlign", "changeTransparentBackground", "changeTextSize", "changeBgDirection",
				"transparentBackground", "fullSizeIcon", "roundedCorners"}) {
			// Registers fourteen booleans, all false: eleven change flags plus the values for
			// transparent background, full-size icon and rounded corners.
			field(k, null, false);
		}
		// With these defaults, turning a flag on without setting its value applies, for example,
		// an empty title or Auto text size.
		field("title", null, "");
		field("iconFile", null, null);
		field("bgColor", null, 0xFF333333);
		field("gradientColor", null, 0xFF333333);
		field("textColor", null, 0xFFFFFFFF);
		field("verticalAlign", null, 0);
		field("horizontalAlign", null, 0);
		field("textSize", null, -1);
		field("bgDirection", null, 1);
	}

	@Override
	public final String getActionType() {
		return "BUTTON_SETTINGS";
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

	@Override
	public final void onEvent(LogicEvent e) {
		super.onEvent(e);
		// Without a page there is no button to change, so nothing runs and no snapshot is taken.
		if (e.getPage() == null) {
			return;
		}
		PageButton button = e.getPage().getButton(e.getX(), e.getY());
		// Only the first run takes the snapshot and later runs keep it, so reset returns to the
		// look from before any run, not to the one before the last run.
		if (previous == null) {
			previous = new PageButton(e.getX(), e.getY());
			copy(button, previous, true);
			page = e.getPage();
			x = e.getX();
			y = e.getY();
		}
		// Every stored value goes into the new look; copy with all set to false then passes on
		// only the flagged ones, leaving the button's other properties as they were.
		PageButton look = new PageButton(x, y);
		look.setTitle(getTitle());
		look.setIconFile(getIconFile());
		look.setBgColor(getBgColor());
		look.setGradientColor(getGradientColor());
		look.setBgDirection(getBgDirection());
		look.setTextColor(getTextColorValue());
		look.setTextSize(getTextSize());
		look.setVerticalAlign(getVerticalAlign());
		look.setHorizontalAlign(getHorizontalAlign());
		look.setTransparentBackground(isTransparentBackground());
		look.setRoundedCorners(isRoundedCorners());
		look.setFullSizeIcon(isFullSizeIcon());
		copy(look, button, false);
		publish(e.getPage(), e.getX(), e.getY());
	}

	/**
	 * Puts back the look the button had before this action first ran.
	 */
	public final void reset() {
		if (previous == null) {
			return;
		}
		// Restores every property, flagged or not, because the snapshot was taken with all set to
		// true.
		copy(previous, page.getButton(x, y), true);
		publish(page, x, y);
		// Clearing previous lets the next run take a fresh snapshot; x and y are overwritten at
		// that point.
		previous = null;
		page = null;
	}

	/**
	 * After an in-place edit, shows the new values on the button this action has been applied to.
	 */
	public final void applyChanges() {
		if (previous != null) {
			// previous is still set, so onEvent skips the snapshot and only re-applies the current
			// values.
			onEvent(new LogicEvent(page, x, y));
		}
	}

	private static void publish(Page p, int x, int y) {
		// Marks the button changed, saves the page, hands the button to PageNotifier, then posts
		// ButtonTextChangedEvent so the window redraws.
		p.getButton(x, y).setDirty(true);
		PageManager.getInstance().save(p);
		PageNotifier.sendButtonUpdate(p, x, y);
		EventBusHolder.getBus().post(new ButtonTextChangedEvent());
		// setCurrentPage is called again with the same id only when p is the page on show, so
		// other pages are saved without being switched to.
		if (PageManager.getInstance().isCurrentPage(p.getId())) {
			PageManager.getInstance().setCurrentPage(p.getId());
		}
	}

	/** Copies every look property when all is true, else only the flagged ones. */
	private void copy(PageButton from, PageButton to, boolean all) {
		if (all || isChangeTitle()) to.setTitle(from.getTitle());
		if (all || isChangeIcon()) to.setIconFile(from.getIconFile());
		// The background flag carries the gradient colour as well; direction has its own flag.
		if (all || isChangeBgColor()) {
			to.setBgColor(from.getBgColor());
			to.setGradientColor(from.getGradientColor());
		}
		if (all || isChangeBgDirection()) to.setBgDirection(from.getBgDirection());
		if (all || isChangeTextColor()) to.setTextColor(from.getTextColor());
		if (all || isChangeTextSize()) to.setTextSize(from.getTextSize());
		if (all || isChangeVerticalAlign()) to.setVerticalAlign(from.getVerticalAlign());
		if (all || isChangeHorizontalAlign()) to.setHorizontalAlign(from.getHorizontalAlign());
		if (all || isChangeTransparentBackground()) to.setTransparentBackground(from.isTransparentBackground());
		if (all || isChangeRoundedCorners()) to.setRoundedCorners(from.isRoundedCorners());
		if (all || isChangeFullSizeIcon()) to.setFullSizeIcon(from.isFullSizeIcon());
	}

	@Override
	public final JSONObject toJson() {
		JSONArray opts = new JSONArray();
		for (ImageOption io : imageOptions) {
			opts.put(io.toJson());
		}
		// The base fields come from ActionBase; only the option list is added here.
		return super.toJson().put("imageOptions", opts);
	}

	/** A missing key keeps the current value. */
	@Override
	public final void fromJson(String json) {
		super.fromJson(json);
		JSONArray opts = new JSONObject(json).optJSONArray("imageOptions");
		// An empty array still clears the list, and entries are read back in array order.
		if (opts != null) {
			imageOptions.clear();
			for (int i = 0; i < opts.length(); i++) {
				imageOptions.add(ImageOption.fromJson(opts.getJSONObject(i)));
			}
		}
	}

	@Override
	public final String getDescription() {
		return Messages.getString("AddChangeEvvoTecAction.Title");
	}

	/** The description and the labels of the flagged properties, e.g. "Change look: Change title 'Hi'". */
	@Override
	public final String getSummary() {
		// If no flag is set, only the prefix remains, such as "Change look: " with its trailing
		// space, because StringJoiner then returns the prefix plus the suffix.
		StringJoiner j = new StringJoiner(", ", getDescription() + ": ", "");
		// Only the title entry carries a value, quoted; the other entries are labels alone.
		if (isChangeTitle()) j.add(Messages.getString("AddChangeEvvoTecAction.Label_title_change") + " '" + getTitle() + "'");
		if (isChangeTextColor()) j.add(Messages.getString("AddChangeEvvoTecAction.Label_text_color"));
		if (isChangeVerticalAlign()) j.add(Messages.getString("AddChangeEvvoTecAction.Label_text_alignment_vert"));
		if (isChangeHorizontalAlign()) j.add(Messages.getString("AddChangeEvvoTecAction.Label_text_alignment_hor"));
		if (isChangeBgColor()) j.add(Messages.getString("AddChangeEvvoTecAction.Label_bgcolor_change"));
		if (isChangeBgDirection()) j.add(Messages.getString("AddChangeEvvoTecAction.Label_bgdirection_change"));
		if (isChangeTransparentBackground()) j.add(Messages.getString("AddChangeEvvoTecAction.Label_transparent_background"));
		if (isChangeRoundedCorners()) j.add(Messages.getString("AddChangeEvvoTecAction.Label_rounded_corners"));
		if (isChangeIcon()) j.add(Messages.getString("AddChangeEvvoTecAction.Label_icon_change"));
		if (isChangeFullSizeIcon()) j.add(Messages.getString("AddChangeEvvoTecAction.Label_full_size_icons"));
		if (isChangeTextSize()) j.add(Messages.getString("AddChangeEvvoTecAction.Label_text_size"));
		return j.toString();
	}

	/**
	 * copy and getSummary read each change flag; the value it guards is set separately below.
	 */
	public final boolean isChangeTitle() { return flag("changeTitle"); }
	public final void setChangeTitle(boolean v) { set("changeTitle", v); }
	public final boolean isChangeIcon() { return flag("changeIcon"); }
	public final void setChangeIcon(boolean v) { set("changeIcon", v); }
	public final boolean isChangeBgColor() { return flag("changeBgColor"); }
	public final void setChangeBgColor(boolean v) { set("changeBgColor", v); }
	public final boolean isChangeTextColor() { return flag("changeTextColor"); }
	public final void setChangeTextColor(boolean v) { set("changeTextColor", v); }
	public final boolean isChangeFullSizeIcon() { return flag("changeFullSizeIcon"); }
	public final void setChangeFullSizeIcon(boolean v) { set("changeFullSizeIcon", v); }
	public final boolean isChangeRoundedCorners() { return flag("changeRoundedCorners"); }
	public final void setChangeRoundedCorners(boolean v) { set("changeRoundedCorners", v); }
	public final boolean isChangeHorizontalAlign() { return flag("changeHorizontalAlign"); }
	public final void setChangeHorizontalAlign(boolean v) { set("changeHorizontalAlign", v); }
	public final boolean isChangeVerticalAlign() { return flag("changeVerticalAlign"); }
	public final void setChangeVerticalAlign(boolean v) { set("changeVerticalAlign", v); }
	public final boolean isChangeTransparentBackground() { return flag("changeTransparentBackground"); }
	public final void setChangeTransparentBackground(boolean v) { set("changeTransparentBackground", v); }
	public final boolean isChangeTextSize() { return flag("changeTextSize"); }
	public final void setChangeTextSize(boolean v) { set("changeTextSize", v); }
	public final boolean isChangeBgDirection() { return flag("changeBgDirection"); }
	public final void setChangeBgDirection(boolean v) { set("changeBgDirection", v); }

	public final String getTitle() { return text("title"); }
	public final void setTitle(String v) { set("title", v); }
	/** A bare file name in the images folder, or null. */
	public final String getIconFile() { return text("iconFile").isEmpty() ? null : text("iconFile"); }
	public final void setIconFile(String v) { set("iconFile", v); }
	/**
	 * Returns a copy, so changing the result does not alter the action.
	 */
	public final ArrayList<ImageOption> getImageOptions() { return new ArrayList<>(imageOptions); }
	/**
	 * Stores a copy, so later changes to the caller's list are not seen here.
	 */
	public final void setImageOptions(ArrayList<ImageOption> v) { imageOptions = new ArrayList<>(v); }
	public final boolean isTransparentBackground() { return flag("transparentBackground"); }
	public final void setTransparentBackground(boolean v) { set("transparentBackground", v); }
	public final boolean isFullSizeIcon() { return flag("fullSizeIcon"); }
	public final void setFullSizeIcon(boolean v) { set("fullSizeIcon", v); }
	public final boolean isRoundedCorners() { return flag("roundedCorners"); }
	public final void setRoundedCorners(boolean v) { set("roundedCorners", v); }
	/**
	 * A run applies bgColor only while changeBgColor is on, and that flag then applies
	 * gradientColor too.
	 */
	public final int getBgColor() { return number("bgColor"); }
	public final void setBgColor(int v) { set("bgColor", v); }
	public final int getGradientColor() { return number("gradientColor"); }
	public final void setGradientColor(int v) { set("gradientColor", v); }
	/** Named apart from ActionBase.getTextColor(), which returns a java.awt.Color. */
	public final int getTextColorValue() { return number("textColor"); }
	public final void setTextColor(int v) { set("textColor", v); }
	public final int getVerticalAlign() { return number("verticalAlign"); }
	public final void setVerticalAlign(int v) { set("verticalAlign", v); }
	public final int getHorizontalAlign() { return number("horizontalAlign"); }
	public final void setHorizontalAlign(int v) { set("horizontalAlign", v); }
	public final int getTextSize() { return number("textSize"); }
	public final void setTextSize(int v) { set("textSize", v); }
	/**
	 * Applied only under changeBgDirection, independently of changeBgColor.
	 */
	public final int getBgDirection() { return number("bgDirection"); }
	public final void setBgDirection(int v) { set("bgDirection", v); }
}
