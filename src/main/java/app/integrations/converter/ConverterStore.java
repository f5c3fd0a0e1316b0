/*
 * Keeps the converters in converters.json in the data folder, with no copy held in memory.
 * getItems parses the whole file on each call. add and remove read the list, change it and write
 * all of it back through save. The public methods are synchronized on the class, so within this
 * process one call's read, change and write is not interleaved with another call.
 */
package app.integrations.converter;

import app.core.data.AppPaths;
import app.core.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The converters, kept as a JSON array in <data>/converters.json. */
public final class ConverterStore {

	private ConverterStore() {
	}

	private static File file() {
		return new File(AppPaths.getDataFolder(), "converters.json");
	}

	public static synchronized List<ConverterItem> getItems() {
		List<ConverterItem> items = new ArrayList<>();
		// No file means no converters yet, and the first add creates the file.
		if (!file().isFile()) {
			return items;
		}
		try {
			JSONArray array = new JSONArray(Files.readString(file().toPath()));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Each object needs the keys id, name, from, to and factor. The JSON names for the
				// units differ from the getter names.
				items.add(new ConverterItem(o.getString("id"), o.getString("name"), o.getString("from"), o.getString("to"), o.getDouble("factor")));
			}
		} catch (IOException e) {
			AppLogger.get().error("Converters", "Cannot read " + file() + ": " + e.getMessage());
		}
		return items;
	}

	public static synchronized void add(ConverterItem item) {
		List<ConverterItem> items = getItems();
		items.add(item);
		save(items);
	}

	/** An unknown id changes nothing. */
	public static synchronized void remove(String id) {
		List<ConverterItem> items = getItems();
		if (items.removeIf(i -> i.getId().equals(id))) {
			save(items);
		}
	}

	private static void save(List<ConverterItem> items) {
		JSONArray array = new JSONArray();
		for (ConverterItem i : items) {
			array.put(new JSONObject().put("id", i.getId()).put("name", i.getName()).put("from", i.getFromUnit()).put("to", i.getToUnit()).put("factor", i.getFactor()));
		}
		try {
			// The array is written with two-space indentation and replaces the file's old
			// contents.
			Files.writeString(file().toPath(), array.toString(2));
		} catch (IOException e) {
			// A failed write is only logged, so the change made by add or remove is gone on the
			// next read.
			AppLogger.get().error("Converters", "Cannot write " + file() + ": " + e.getMessage());
		}
	}
}
