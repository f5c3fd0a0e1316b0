/*
 * When a device name is chosen, joins the marker for the selected source type with it and stores
 * the result as stateId. For example, the output type and "Speakers" give "(Windows Audio Source
 * OUT) - Speakers". A null name leaves stateId alone; a null source type makes
 * getWindowsAudioPrefix throw.
 */
package app.logic.stateaction;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SourceNameChangeHandler implements EventHandler<ActionEvent>
{
    private StateAwarenessChangeAction action;
    
    SourceNameChangeHandler(final StateAwarenessChangeAction action) {
        this.action = action;
    }
    
    @Override
    public final void handle(final ActionEvent event) {
        final String value = this.action.primaryCombo.getValue();
        if (value != null) {
            final String sourcePrefix = StateAwarenessChangeAction.getWindowsAudioPrefix(this.action.sourceTypeCombo.getValue());
            final String stateId = sourcePrefix + value;
            if (stateId.contains("(Windows Audio Source IN) - ") || stateId.contains("(Windows Audio Source OUT) - ")) {
                this.action.setStateId(stateId);
            }
        }
    }
}
