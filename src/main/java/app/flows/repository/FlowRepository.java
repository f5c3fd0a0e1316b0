/*
 * Reads and writes flows as pretty-printed JSON files named by id, with templates in one folder
 * and event flows in its events subfolder. Nothing is cached: every query lists and parses the
 * folder again, so file changes show at once. load turns a folder into a file-to-flow map and is
 * shared by the queries and by write. write first deletes every file holding the id, then writes
 * id.tml. On read, the presence of the queueLane key decides whether a file becomes a
 * FlowDefinition or a plain FlowSummary.
 */
package app.flows.repository;

import app.core.data.AppPaths;
import app.core.data.actions.ActionBase;
import app.core.data.actions.ActionFactory;
import app.core.logging.AppLogger;
import app.flows.model.FlowDefinition;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stored flows, read on each call: "id.tml" JSON files, templates in the flow folder and event
 * flows in its "events" folder.
 */
public final class FlowRepository {

	private static FlowRepository instance;

	private FlowRepository() {
	}

	/**
	 * Created lazily on first call; the second null check inside the lock keeps two threads that
	 * both saw null from creating two instances.
	 */
	public static FlowRepository getInstance() {
		if (instance == null) {
			synchronized (FlowRepository.class) {
				if (instance == null) {
					instance = new FlowRepository();
				}
			}
		}
		return instance;
	}

	/** The template or event flow with the id; null if none. */
	public final FlowSummary findById(int id) {
		// Templates are searched before event flows, so if both folders hold the id, the template
		// is returned.
		for (FlowSummary f : load(templates()).values()) {
			if (f.getId() == id) {
				return f;
			}
		}
		for (FlowSummary f : load(events()).values()) {
			if (f.getId() == id) {
				return f;
			}
		}
		return null;
	}

	/** Whether a template has the name, ignoring case. */
	public final boolean nameExists(String name) {
		return getTemplates().stream().anyMatch(f -> f.getName().equalsIgnoreCase(name));
	}

	public final List<FlowSummary> getTemplates() {
		return new ArrayList<>(load(templates()).values());
	}

	public final List<FlowDefinition> getEventFlows() {
		List<FlowDefinition> list = new ArrayList<>();
		// The cast relies on files in the events folder carrying queueLane, which saveEventFlow
		// always writes.
		load(events()).values().forEach(f -> list.add((FlowDefinition) f));
		return list;
	}

	public final void saveTemplate(int id, String name, ArrayList<ActionBase> actions) {
		write(templates(), id, name, actions, new JSONObject());
	}

	public final void saveEventFlow(int id, String name, ActionBase eventAction, ArrayList<ActionBase> actions, String eventName, long cooldownMs, int queueLane) {
		JSONObject o = new JSONObject();
		o.put("event", eventName).put("cooldown", cooldownMs).put("queueLane", queueLane);
		// With org.json, putting a null value removes the key, so a flow without a trigger is
		// stored with no eventAction and reads back as null.
		o.put("eventAction", eventAction == null ? null : eventAction.toJson());
		write(events(), id, name, actions, o);
	}

	private static File templates() {
		return new File(AppPaths.getFlowDirectory());
	}

	private static File events() {
		return new File(AppPaths.getFlowDirectory(), "events");
	}

	/** Replaces the flow with the id, whatever its old file, by the file "id.tml". */
	private static void write(File dir, int id, String name, ArrayList<ActionBase> actions, JSONObject o) {
		// Deleting by stored id rather than by file name also drops a file whose name no longer
		// matches its id.
		remove(dir, id);
		JSONArray list = new JSONArray();
		actions.forEach(a -> list.put(a.toJson()));
		o.put("id", id).put("name", name).put("actions", list);
		// Creates the folder on first save, such as the events folder.
		dir.mkdirs();
		try {
			Files.writeString(new File(dir, id + ".tml").toPath(), o.toString(2));
		} catch (IOException e) {
			AppLogger.getInstance().error("Flows", "Could not save " + name + ": " + e.getMessage());
		}
	}

	private static void remove(File dir, int id) {
		load(dir).forEach((file, flow) -> {
			if (flow.getId() == id) {
				file.delete();
			}
		});
	}

	/** The flows of one folder by file, sorted by name ignoring case; unreadable files are logged. */
	private static Map<File, FlowSummary> load(File dir) {
		Map<File, FlowSummary> flows = new LinkedHashMap<>();
		File[] files = dir.listFiles((d, n) -> n.endsWith(".tml"));
		if (files == null) {
			return flows;
		}
		// Sorts by file name, that is by id text, so 10.tml comes before 2.tml; the LinkedHashMap
		// keeps that order.
		Arrays.sort(files, Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER));
		for (File file : files) {
			try {
				JSONObject o = new JSONObject(Files.readString(file.toPath()));
				ArrayList<ActionBase> actions = new ArrayList<>();
				for (Object a : o.getJSONArray("actions")) {
					actions.add(ActionFactory.fromJson(a.toString()));
				}
				JSONObject event = o.optJSONObject("eventAction");
				// Only event flows are written with queueLane; if such a file lacks cooldown,
				// getLong throws and the file is skipped below.
				flows.put(file, !o.has("queueLane") ? new FlowSummary(o.getInt("id"), o.getString("name"), actions)
						: new FlowDefinition(o.getInt("id"), o.getString("name"), actions, event == null ? null : ActionFactory.fromJson(event.toString()),
								o.optString("event", ""), o.getLong("cooldown"), o.getInt("queueLane")));
			} catch (IOException | RuntimeException e) {
				// A file that cannot be read or parsed, or lacks id, name or actions, is logged
				// and left out, so one bad file does not hide the others.
				AppLogger.getInstance().error("Flows", file + ": " + e.getMessage());
			}
		}
		return flows;
	}
}
