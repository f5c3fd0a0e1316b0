/*
 * Switching between input and output reloads the device list for the new type through
 * refreshSources. The device name already chosen in primaryCombo is not cleared.
 */
package app.logic.stateaction;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class SourceTypeChangeHandler implements EventHandler<ActionEvent>
{
    private StateAwarenessChangeAction action;
    
    SourceTypeChangeHandler(final StateAwarenessChangeAction action) {
        this.action = action;
    }
    
    @Override
    public final void handle(final ActionEvent event) {
        this.action.refreshSources();
    }
}
