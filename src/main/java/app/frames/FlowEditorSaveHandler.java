/*
 * Save button handler: validates the name, gathers cooldown, lane, event and id from the editor's
 * controls, hands them with the action list to the callback, then stores window state and closes
 * the editor. Nothing is saved while busy is set.
 */
package app.frames;

import app.core.updater.ActionItem;
import app.core.commands.CommandHandler;
import app.flows.repository.FlowRepository;
import app.flows.repository.FlowSummary;
import app.util.FieldUtils;

import java.util.Random;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class FlowEditorSaveHandler implements EventHandler<ActionEvent> {
	private FlowEditor owner;
	private final int mode;
	private final Object editedFlow;
	private final FlowSaveListener callback;

	FlowEditorSaveHandler(FlowEditor owner, int mode, Object editedFlow,
			FlowSaveListener callback) {
		this.owner = owner;
		this.mode = mode;
		this.editedFlow = editedFlow;
		this.callback = callback;
	}

	@Override
	public final void handle(ActionEvent arg0) {
		FlowEditorSaveHandler me = this;
		if(!me.owner.window.busy.get()) {
			me.owner.clearSelection();
			String flowName = "No Title...";
			if(me.owner.nameField != null && me.owner.nameField.getText() != null)
				flowName = me.owner.nameField.getText().trim();
			// A blank name, e.g. "   " before trimming, shows a warning and keeps the window open.
			if(FieldUtils.isBlank(flowName)) {
				CommandHandler.showWarning(Messages.getString("Editor.title_you_forgot_something"),
						"You did not specify a name. Please fill in a unique name.");
				return;
			}
			// Only new flows in mode 4 are checked for a name already in use.
			if(me.mode == 4 && me.owner.newFlow) {
				if(FlowRepository.getInstance().nameExists(flowName)) {
					CommandHandler.showWarning(Messages.getString("Editor.title_this_name_is_already_taken"),
							Messages.getString("Editor.msg_flow_name_already_exists"));
					return;
				}
			}
			long cooldown = 0;
			// e.g. "1500" gives 1500, while non-numeric text such as "1.5s" gives 0.
			if(me.owner.cooldownField != null && me.owner.cooldownField.getText() != null) {
				try {
					cooldown = Long.parseLong(me.owner.cooldownField.getText());
				} catch (NumberFormatException f) {
					cooldown = 0;
				}
			}
			// New flows get a random id from 0 to 99998. An edited flow keeps its own id.
			int flowId = new Random().nextInt(99999);
			// Only a FlowSummary supplies an id; for a FlowDefinition the random one stays.
			if(me.editedFlow != null) {
				if(me.editedFlow instanceof FlowSummary) {
					flowId = ((FlowSummary) me.editedFlow).getId();
				}
			}
			ActionItem event = null;
			if(me.owner.eventCombo != null) {
				event = me.owner.eventCombo.getValue();
			}
			int laneId = -1;
			if(me.owner.queueLaneCombo != null) {
				String val = me.owner.queueLaneCombo.getValue();
				// "Not Queued" gives -1; any other value is parsed, e.g. "3" gives 3, and text
				// that does not parse also gives -1.
				if(!val.equalsIgnoreCase("Not Queued")) {
					try {
						laneId = Integer.parseInt(val);
					} catch (Exception x) {
						laneId = -1;
					}
				}
			}
			if(me.callback != null) {
				me.callback.save(flowId, flowName, me.owner.eventAction, me.owner.actions, event, cooldown,
						laneId);
			}
			// State is saved before dispose, which releases the category list and tree that both
			// save calls read.
			me.owner.saveWindowState();
			me.owner.saveExpandState();
			me.owner.dispose();
			me.owner.window.hide();
			me.owner.window = null;
		}
		// Reached only when busy was set, or after a save that set window to null, so it clears a
		// busy flag that blocked this click.
		if(me.owner.window != null) {
			me.owner.window.busy.set(false);
		}
	}
}
