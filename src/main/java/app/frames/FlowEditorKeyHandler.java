/*
 * Scene-level key handler: Escape clears a selection if there is one and otherwise closes the
 * window unless busy; Delete removes selected actions after confirmation; Ctrl, or Command on
 * macOS, with C, V or A copies the selection, pastes at the top, or selects every action.
 */
package app.frames;

import app.core.data.actions.ActionBase;
import app.core.commands.CommandHandler;
import app.core.utilities.ActionClipboard;
import app.util.OsCheck;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

final class FlowEditorKeyHandler
implements EventHandler<KeyEvent> {
	private FlowEditor owner;

	FlowEditorKeyHandler(FlowEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(KeyEvent keyEvent) {
		FlowEditorKeyHandler me = this;
		if(keyEvent.getCode() == KeyCode.ESCAPE) {
			if(ActionClipboard.getInstance().getSelectionCount() > 0) {
				me.owner.clearSelection();
			} else {
				// Closing saves size and expansion before dispose, which releases the tree that
				// saveExpandState reads.
				if(!me.owner.window.busy.get()) {
					me.owner.saveWindowState();
					me.owner.saveExpandState();
					me.owner.window.hide();
					me.owner.dispose();
				}
				if(me.owner.window != null) {
					me.owner.window.busy.set(false);
				}
			}
		}
		boolean ctrlDown = keyEvent.isControlDown();
		if(OsCheck.isMac()) {
			ctrlDown = keyEvent.isMetaDown();
		}
		if(keyEvent.getCode() == KeyCode.DELETE) {
			if(CommandHandler.confirm(Messages.getString("MultiActionSelection.sure_to_delete_all_selected"))) {
				ActionClipboard.getInstance().removeSelected(me.owner.actions);
				me.owner.refreshAfterDrop();
			}
		} else if(ctrlDown) {
			if(keyEvent.getCode() == KeyCode.C) {
				ActionClipboard.getInstance().copySelected();
				me.owner.clearSelection();
			} else if(keyEvent.getCode() == KeyCode.V) {
				if(CommandHandler.confirm(Messages.getString("MultiActionSelection.sure_to_paste_the_selected_actions"))) {
					// Paste always inserts at index 0, whatever row is in view.
					ActionClipboard.getInstance().pasteAt(me.owner.actions,
							0);
					me.owner.refreshAfterDrop();
				}
			} else if(keyEvent.getCode() == KeyCode.A) {
				// Marks every action selected both in the clipboard and on the actions themselves,
				// so each row draws its border.
				ActionClipboard.getInstance().selectAll(me.owner.actions);
				for(ActionBase actionBase : me.owner.actions) {
					actionBase.setSelected(true);
				}
				me.owner.refreshAfterDrop();
			}
		}
		// Every key event is consumed here, whether or not it matched.
		keyEvent.consume();
	}
}
