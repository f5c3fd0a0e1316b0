/*
 * Builds the list of entries the action editor offers. forMode picks the shared event entries for
 * mode 3, or a freshly built set of action entries otherwise, and the private constructor filters
 * them and works out which categories to show. Each event entry runs StateAwarenessChangeAction
 * with a state id as its only argument, while action entries name the class they create and, for
 * some, its starting arguments. Each forMode call gives a new catalog with its own two lists, read
 * through getCategoryIds and getItems.
 */
package app.core.data.actions;

import app.actions.conditions.blocks.IfAction;
import app.actions.layout.SpacerAction;
import app.actions.logic.flow.BlockAction;
import app.actions.logic.flow.ConditionAction;
import app.actions.logic.flow.FlowAction;
import app.actions.logic.flow.GroupAction;
import app.actions.logic.flow.WaitAction;
import app.actions.logic.states.StateValueAction;
import app.actions.loop.blocks.LoopAction;
import app.actions.loop.blocks.LoopEndAction;
import app.actions.timing.DelayAction;
import app.core.state.StateIds;
import app.core.ui.theme.ThemeColors;
import app.core.updater.ActionItem;
import app.evvotec.EvvoTecFrame;
import app.integrations.values.actions.ValueAction;
import app.integrations.values.actions.ValueEntryAction;
import app.logic.stateaction.StateAwarenessChangeAction;
import app.plugins.ActionEditorBase;
import app.plugins.HttpActionEditor;
import app.util.OsCheck;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's entries for a mode and a lower-case filter ("" for all): events in mode 3, else actions.
 */
public final class ActionCatalog {

	/** Category ids in the order the editor shows them. */
	private static final int[] ORDER = {1, 2, 3, 5, 12, 17, 16, 14, 13, 4, 6, 8, 7, 18, 10, 11, 19, 15};
	/** Categories shown on Windows only. */
	private static final List<Integer> WINDOWS_ONLY = List.of(5, 8, 7, 18);
	/** The events, built once so that every call hands out the same entries. */
	private static List<ActionItem> events;

	/**
	 * Filled by the constructor from ORDER, so its order is always the display order and never the
	 * order of the entries.
	 */
	private final ArrayList<Integer> categoryIds = new ArrayList<>();
	private final ArrayList<ActionItem> items = new ArrayList<>();

	/**
	 * The filter matches part of the label, ignoring case: with "LOOP" the actions give "Loop" and
	 * "Loop end", so items holds those two and categoryIds holds only 12.
	 */
	private ActionCatalog(List<ActionItem> all, String filter) {
		for (ActionItem i : all) {
			// On systems other than Windows, an entry whose category is in WINDOWS_ONLY is dropped
			// before its label is checked; on Windows only the label decides.
			if ((OsCheck.isWindows() || !WINDOWS_ONLY.contains(i.getCategory())) && i.getLabel().toLowerCase().contains(filter.toLowerCase())) {
				items.add(i);
			}
		}
		// Walks ORDER rather than the items, so a category id absent from ORDER gets no heading
		// even if entries carry it.
		for (int id : ORDER) {
			if (items.stream().anyMatch(i -> i.getCategory() == id)) {
				categoryIds.add(id);
			}
		}
	}

	public static ActionCatalog forMode(int mode, String filter) {
		return new ActionCatalog(mode == 3 ? events() : actions(), filter);
	}

	/** The ids, in display order, that have at least one entry. */
	public final ArrayList<Integer> getCategoryIds() {
		return categoryIds;
	}

	public final ArrayList<ActionItem> getItems() {
		return items;
	}

	/**
	 * Synchronized so two first calls cannot both build the list. After that, every mode-3 catalog
	 * gets the same ActionItem objects, so a change to one of them shows in all.
	 */
	private static synchronized List<ActionItem> events() {
		if (events == null) {
			events = new ArrayList<>();
			// The two fixed ids come first, then one entry per StateIds constant in declaration
			// order.
			events.add(event("Custom state", 17, "-1"));
			events.add(event("Plugin state", 17, "-2"));
			for (StateIds s : StateIds.values()) {
				// Only OBS_SOURCE_VISIBILITY goes under category 6; every other state is listed
				// under 17.
				events.add(event(s.name, s == StateIds.OBS_SOURCE_VISIBILITY ? 6 : 17, s.id));
			}
			if (OsCheck.isWindows()) {
				// Added only if the list is first built on Windows; the string is passed as the
				// state id, like the others.
				events.add(event("Windows audio source", 4, "(Windows Audio Source OUT) - "));
			}
		}
		return events;
	}

	private static ActionItem event(String label, int category, String stateId) {
		ActionItem i = new ActionItem(label, category, StateAwarenessChangeAction.class, true);
		i.setArgs(new Object[] {stateId});
		return i;
	}

	private static List<ActionItem> actions() {
		// Read on every call, and every call builds new ActionItem objects, unlike the cached
		// events.
		Color fill = ThemeColors.getPrimary(0);
		return List.of(item("Block", 12, BlockAction.class), item("Group", 12, GroupAction.class), item("Condition", 12, ConditionAction.class),
				item("If / Else", 12, IfAction.class), item("Wait", 12, WaitAction.class), item("Loop", 12, LoopAction.class),
				item("Loop end", 12, LoopEndAction.class), item("Spacer", 12, SpacerAction.class), item("Run flow", 12, FlowAction.class),
				item("Delay", 12, DelayAction.class, 1000), item("Set value", 3, ValueAction.class, "0"),
				item("Value entry", 3, ValueEntryAction.class, ""), item("Set state", 17, StateValueAction.class, ""),
				item("Change button look", 13, EvvoTecFrame.class),
				item("HTTP GET", 14, HttpActionEditor.class, "HTTP GET", "http://localhost/", "GET", "", 5000, "", fill, Color.WHITE, 14),
				item("HTTP POST (JSON)", 14, HttpActionEditor.class, "HTTP POST", "http://localhost/", "POST", "Content-Type: application/json", 5000, "{}",
						fill, Color.WHITE, 14, false, "", new ArrayList<String>(), new ArrayList<String>(), ""),
				item("Service request", 14, ActionEditorBase.class, "", "http://localhost/", 5000, "GET", "", null, ""),
				item("OBS: switch scene", 6, ActionEditorBase.class, "OBS: switch scene", "http://localhost:4455/scene", 5000, "POST", "{}", null, ""),
				item("Twitch: chat message", 11, ActionEditorBase.class, "Twitch: chat message", "http://localhost/chat", 5000, "POST", "", null, ""),
				item("Hue: light on", 15, ActionEditorBase.class, "Hue: light on", "http://localhost/api/lights/1/state", 5000, "PUT", "{\"on\":true}", null, ""),
				item("Photoshop: run action", 19, ActionEditorBase.class, "Photoshop: run action", "http://localhost/action", 5000, "POST", "", null, ""));
	}

	/** An entry; no args leaves getArgs null. */
	private static ActionItem item(String label, int category, Class<?> type, Object... args) {
		ActionItem i = new ActionItem(label, category, type);
		// Any trailing argument, even the single "" given to "Set state", makes args non-empty;
		// only a call with no trailing arguments skips setArgs.
		if (args.length > 0) {
			i.setArgs(args);
		}
		return i;
	}
}
