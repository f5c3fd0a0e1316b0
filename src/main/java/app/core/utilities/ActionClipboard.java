package app.core.utilities;

import app.core.data.actions.ActionBase;
import app.core.data.actions.ActionFactory;
import app.core.model.ActionMoveEvent;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The editors' shared selection and clipboard of JSON copies; every paste builds new actions.
 */
public final class ActionClipboard {

	private static ActionClipboard instance;

	/** A selected row: its index at selection time (kept in step with moves) and its action. */
	private static final class Row {
		int index;
		final ActionBase action;

		Row(int index, ActionBase action) {
			this.index = index;
			this.action = action;
		}
	}

	private final ArrayList<Row> selection = new ArrayList<>();
	private final ArrayList<String> copied = new ArrayList<>();

	private ActionClipboard() {
	}

	public static ActionClipboard getInstance() {
		if (instance == null) {
			synchronized (ActionClipboard.class) {
				if (instance == null) {
					instance = new ActionClipboard();
				}
			}
		}
		return instance;
	}

	/** Drops the selection only; copied actions stay available for pasting. */
	public final void clear() {
		selection.clear();
	}

	/** Keeps the selected rows' indices in step with a row moved from one index to another. */
	public final void recordMove(int from, int to) {
		for (Row r : selection) {
			if (r.index == from) {
				r.index = to;
			} else if (from < r.index && r.index <= to) {
				r.index--;
			} else if (to <= r.index && r.index < from) {
				r.index++;
			}
		}
	}

	public final int getSelectionCount() {
		return selection.size();
	}

	public final int getClipboardCount() {
		return copied.size();
	}

	/** Replaces the clipboard with the selected actions, in list order. */
	public final void copySelected() {
		copied.clear();
		copied.addAll(selectedJson());
	}

	/** Replaces the clipboard with one action. */
	public final void copy(ActionMoveEvent e) {
		copied.clear();
		copied.add(e.getActionJson());
	}

	/** Inserts the copied actions below row index; -1 appends. The mode does not change pasting. */
	public final void paste(ArrayList<ActionBase> list, int index, int mode) {
		insert(list, copied, index < 0 ? list.size() : index + 1);
	}

	/** Inserts the copied actions at position index. */
	public final void pasteAt(ArrayList<ActionBase> list, int index) {
		insert(list, copied, index);
	}

	/** Inserts copies of the selected actions below row index. */
	public final void duplicate(ArrayList<ActionBase> list, int index) {
		insert(list, selectedJson(), index + 1);
	}

	/** Inserts a copy of the event's action below row index. */
	public static void addMove(ActionMoveEvent e, ArrayList<ActionBase> list, int index) {
		ArrayList<String> one = new ArrayList<>();
		one.add(e.getActionJson());
		insert(list, one, index + 1);
	}

	/** Removes the selected actions (by identity) and clears the selection. */
	public final void removeSelected(ArrayList<ActionBase> list) {
		list.removeIf(a -> selection.stream().anyMatch(r -> r.action == a));
		clear();
	}

	/** Adds the row to the selection, or removes it when its action is already selected. */
	public final void toggleSelection(int index, ActionBase action) {
		if (!selection.removeIf(r -> r.action == action)) {
			selection.add(new Row(index, action));
		}
	}

	public final void selectAll(ArrayList<ActionBase> list) {
		clear();
		for (int i = 0; i < list.size(); i++) {
			selection.add(new Row(i, list.get(i)));
		}
	}

	private ArrayList<String> selectedJson() {
		ArrayList<Row> rows = new ArrayList<>(selection);
		rows.sort(Comparator.comparingInt(r -> r.index));
		ArrayList<String> out = new ArrayList<>();
		for (Row r : rows) {
			out.add(r.action.toJsonString());
		}
		return out;
	}

	private static void insert(ArrayList<ActionBase> list, ArrayList<String> json, int at) {
		for (String j : json) {
			ActionBase a = ActionFactory.fromJson(j);
			a.setSelected(false);
			list.add(at++, a);
		}
	}
}
