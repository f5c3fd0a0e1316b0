/*
 * Holds one page of buttons as a flat, row-by-row list of PageButton cells, which the constructor
 * creates for every position. It converts the page to and from JSON, and PageButton does each
 * cell's part.
 */
package app.core.layout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of columns x rows buttons, shown on the device by name.
 */
public final class Page {

	private final String id;
	private final String name;
	private final int columns;
	private final int rows;
	private final ArrayList<PageButton> buttons = new ArrayList<>();

	public Page(String id, String name, int columns, int rows) {
		this.id = id;
		this.name = name;
		this.columns = columns;
		this.rows = rows;
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				buttons.add(new PageButton(x, y));
			}
		}
	}

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final int getColumnCount() {
		return columns;
	}

	public final int getRowCount() {
		return rows;
	}

	public final PageButton getButton(int x, int y) {
		// The index is y * columns + x: with 5 columns, cell (2, 1) is at 7.
		return buttons.get(y * columns + x);
	}

	/** All cells, row by row. */
	public final ArrayList<PageButton> getButtons() {
		return buttons;
	}

	public final Page getContent() {
		return this;
	}

	public final JSONObject toJson() {
		JSONArray list = new JSONArray();
		for (PageButton b : buttons) {
			list.put(b.toJson());
		}
		return new JSONObject().put("id", id).put("name", name).put("columns", columns).put("rows", rows).put("buttons", list);
	}

	public static Page fromJson(JSONObject o) {
		// The constructor already fills every cell with defaults, so each stored button only
		// overwrites the cell at its own x and y. Cells absent from the JSON stay at their
		// defaults, and a page without "buttons" is all defaults.
		Page page = new Page(o.getString("id"), o.getString("name"), o.getInt("columns"), o.getInt("rows"));
		JSONArray list = o.optJSONArray("buttons");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject b = list.getJSONObject(i);
			page.getButton(b.getInt("x"), b.getInt("y")).fromJson(b);
		}
		return page;
	}
}
