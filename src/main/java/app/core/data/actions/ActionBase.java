package app.core.data.actions;

import app.core.logic.LogicEvent;
import app.core.ui.theme.ThemeColors;
import app.util.ColorUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every action. Subclasses declare fields with field(key, label, default), from which JSON,
 * the editor (labelled fields only) and the value text are built.
 */
public abstract class ActionBase {

	/** The event this action last ran with. */
	public LogicEvent logicEvent;

	private final Map<String, Object> fields = new LinkedHashMap<>();
	private final Map<String, String> labels = new LinkedHashMap<>();
	private boolean selected;
	private boolean visibleInFlow = true;
	private int depth;

	public ActionBase() {
	}

	/** The type stored as KEY_TYPE, by which ActionFactory builds the action again. */
	public abstract String getActionType();

	/** Runs the action. This base only remembers the event. */
	public void onEvent(LogicEvent event) {
		logicEvent = event;
	}

	/** Drops the event of the last run. */
	public void dispose() {
		logicEvent = null;
	}

	public String toJsonString() {
		return toJson().toString();
	}

	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		o.put("KEY_TYPE", getActionType());
		o.put("KEY_VISIBLE_IN_FLOW", visibleInFlow);
		fields.forEach((k, v) -> o.put(k, v instanceof List ? new JSONArray((List<?>) v) : v));
		return o;
	}

	/** A missing key keeps the current value. */
	public void fromJson(String json) {
		JSONObject o = new JSONObject(json);
		visibleInFlow = o.optBoolean("KEY_VISIBLE_IN_FLOW", visibleInFlow);
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			String k = e.getKey();
			if (o.has(k)) {
				Object v = e.getValue();
				e.setValue(v instanceof Integer ? o.getInt(k) : v instanceof Boolean ? o.getBoolean(k) : v instanceof List ? strings(o.getJSONArray(k).toList()) : o.getString(k));
			}
		}
	}

	/** "[description] value text". */
	public String getSummary() {
		String v = getValueText();
		return "[" + getDescription() + "]" + (v.isEmpty() ? "" : " " + v);
	}

	/** The type in words, e.g. "Block end" for BLOCK_END. */
	public String getDescription() {
		String t = getActionType().replace('_', ' ').toLowerCase();
		return Character.toUpperCase(t.charAt(0)) + t.substring(1);
	}

	/** The non-empty values of the editor fields. */
	public String getValueText() {
		StringJoiner j = new StringJoiner(" ");
		for (String k : labels.keySet()) {
			if (!text(k).isEmpty()) {
				j.add(text(k));
			}
		}
		return j.toString();
	}

	public Color getColor() {
		return ThemeColors.getPrimary(0);
	}

	public Color getTextColor() {
		return Color.WHITE;
	}

	public boolean isFixed() {
		return false;
	}

	public boolean isStateBased() {
		return false;
	}

	/** True when the action has editor fields. */
	public boolean isEditable() {
		return !labels.isEmpty();
	}

	public boolean isValid() {
		return true;
	}

	/** Shown after the value text; null for none. */
	public String getStatusText() {
		return null;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final boolean isSelected() {
		return selected;
	}

	/** The nesting depth the list was last drawn with; below 0 after stray closers. */
	public final void setDepth(int depth) {
		this.depth = depth;
	}

	public final void setVisibleInFlow(boolean visible) {
		this.visibleInFlow = visible;
	}

	/** The list row: description, value and status cells; a state-based inline editor is its own row. */
	public Pane createPane(int eventGap, int topH, int bottomH, int midH, int endH, Hyperlink editButton, int guideCount) {
		if (isStateBased() && !isEditable()) {
			return createPane(eventGap, topH, bottomH, midH, endH);
		}
		HBox row = new HBox(0);
		for (String s : new String[] {getDescription(), getValueText(), getStatusText()}) {
			if (s != null && !s.isBlank()) {
				Label l = new Label(s);
				HBox.setMargin(l, new Insets(topH, 0, bottomH, 0));
				row.getChildren().add(l);
			}
		}
		List<Node> cells = row.getChildren();
		for (int i = 0; i < cells.size(); i++) {
			String first = i == 0 ? "10" : "0";
			String last = i == cells.size() - 1 ? "10" : "0";
			cells.get(i).setStyle("-fx-background-color: " + ColorUtils.toHex(getColor()) + "; -fx-text-fill: " + ColorUtils.toHex(getTextColor())
					+ "; -fx-pref-height: 36px; -fx-padding: 0 10 0 10; -fx-background-radius: " + first + " " + last + " " + last + " " + first + ";");
		}
		return row;
	}

	/** The editor: the description, then a labelled input bound to each editor field. */
	public Pane createPane(int padding, int margin, int hpadding, int pWidth, int labelWidth) {
		VBox box = new VBox(padding, new Label(getDescription()));
		box.setPadding(new Insets(margin, 0, hpadding, 0));
		labels.forEach((key, name) -> {
			Label l = new Label(name);
			l.setMinWidth(labelWidth);
			Control c = input(key);
			c.setPrefWidth(pWidth);
			box.getChildren().add(new HBox(padding, l, c));
		});
		return box;
	}

	private Control input(String key) {
		if (fields.get(key) instanceof Boolean) {
			CheckBox c = new CheckBox();
			c.setSelected(flag(key));
			c.selectedProperty().addListener((o, was, now) -> set(key, now));
			return c;
		}
		TextField f = new TextField(fields.get(key) instanceof List ? String.join(";", list(key)) : text(key));
		f.textProperty().addListener((o, was, now) -> set(key, parse(fields.get(key), now)));
		return f;
	}

	/** The text as the type of current; a number that does not parse keeps current. */
	private static Object parse(Object current, String text) {
		if (current instanceof Integer) {
			try {
				return Integer.valueOf(text.trim());
			} catch (NumberFormatException e) {
				return current;
			}
		}
		if (current instanceof List) {
			return text.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(text.split(";")));
		}
		return text;
	}

	/** Declares a stored field; a null label keeps it out of the editor. */
	protected final void field(String key, String label, Object value) {
		fields.put(key, value);
		if (label != null) {
			labels.put(key, label);
		}
	}

	protected final void set(String key, Object value) {
		fields.put(key, value);
	}

	/** The field as text; "" for null. */
	protected final String text(String key) {
		Object v = fields.get(key);
		return v == null ? "" : v.toString();
	}

	protected final int number(String key) {
		return (Integer) fields.get(key);
	}

	protected final boolean flag(String key) {
		return (Boolean) fields.get(key);
	}

	@SuppressWarnings("unchecked")
	protected final ArrayList<String> list(String key) {
		return (ArrayList<String>) fields.get(key);
	}

	/** The items as strings; empty for null. */
	protected static ArrayList<String> strings(List<?> items) {
		ArrayList<String> r = new ArrayList<>();
		if (items != null) {
			for (Object o : items) {
				r.add(String.valueOf(o));
			}
		}
		return r;
	}
}
