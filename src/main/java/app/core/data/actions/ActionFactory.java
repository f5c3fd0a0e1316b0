/*
 * Turns stored action JSON back into action objects. A static table maps each action type string
 * to a constructor. fromJson reads the type, creates a new instance from the table and lets that
 * instance read the rest of the JSON itself. The table is filled once when the class loads, so
 * only classes in the list below can be restored.
 */
package app.core.data.actions;

import app.actions.conditions.blocks.ElseAction;
import app.actions.conditions.blocks.IfAction;
import app.actions.layout.SpacerAction;
import app.actions.logic.flow.BlockAction;
import app.actions.logic.flow.BlockEndAction;
import app.actions.logic.flow.ConditionAction;
import app.actions.logic.flow.FlowAction;
import app.actions.logic.flow.GroupAction;
import app.actions.logic.flow.LevelAction;
import app.actions.logic.flow.WaitAction;
import app.actions.logic.flow.WaitEndAction;
import app.actions.logic.states.StateReadAction;
import app.actions.logic.states.StateValueAction;
import app.actions.loop.blocks.LoopAction;
import app.actions.loop.blocks.LoopEndAction;
import app.actions.timing.DelayAction;
import app.evvotec.ButtonSettings;
import app.integrations.streaming.obs.actions.PluginRunAction;
import app.integrations.streaming.obs.actions.PluginWaitAction;
import app.integrations.values.actions.ValueAction;
import app.integrations.values.actions.ValueEntryAction;
import app.logic.stateaction.StateAwarenessChangeAction;
import app.plugins.ActionEditorBase;
import app.plugins.HttpActionEditor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONObject;

/**
 * Builds actions from their JSON, choosing the class by KEY_TYPE.
 */
public final class ActionFactory {

	private static final Map<String, Supplier<ActionBase>> TYPES = new HashMap<>();

	static {
		// Each supplier here is also called once at class load, just to ask the new instance for
		// its type. An action class left out of this list makes fromJson throw for its JSON.
		List<Supplier<ActionBase>> all = List.of(ElseAction::new, IfAction::new, SpacerAction::new, BlockAction::new, BlockEndAction::new,
				ConditionAction::new, FlowAction::new, GroupAction::new, LevelAction::new, WaitAction::new, WaitEndAction::new,
				StateReadAction::new, StateValueAction::new, LoopAction::new, LoopEndAction::new, DelayAction::new, ValueAction::new,
				ValueEntryAction::new, PluginRunAction::new, PluginWaitAction::new, ActionEditorBase::new, HttpActionEditor::new,
				ButtonSettings::new, StateAwarenessChangeAction::new);
		for (Supplier<ActionBase> s : all) {
			// If two classes report the same type, the later one in the list wins, because
			// HashMap.put replaces the value.
			TYPES.put(s.get().getActionType(), s);
		}
	}

	private ActionFactory() {
	}

	/** A new action of the JSON's KEY_TYPE holding its fields; an unknown type throws IllegalArgumentException. */
	public static ActionBase fromJson(String json) {
		// The JSON is parsed here only to read the type; the instance below parses the full string
		// again. A missing KEY_TYPE is read as an empty type and looked up like any other.
		String type = new JSONObject(json).optString("KEY_TYPE");
		Supplier<ActionBase> s = TYPES.get(type);
		if (s == null) {
			throw new IllegalArgumentException("Unknown action type: " + type);
		}
		// A fresh object on each call, so actions built from different JSON never share state.
		ActionBase a = s.get();
		a.fromJson(json);
		return a;
	}
}
