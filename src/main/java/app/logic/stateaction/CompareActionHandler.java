/*
 * Reacts to the custom layout's compare combo. A non-null label is parsed into compareOption, and
 * onEvent is then called with the action's logicEvent. A null value changes nothing.
 */
package app.logic.stateaction;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class CompareActionHandler implements EventHandler<ActionEvent>
{
    private StateAwarenessChangeAction action;
    
    CompareActionHandler(final StateAwarenessChangeAction action) {
        this.action = action;
    }
    
    @Override
    public final void handle(final ActionEvent event) {
        if (this.action.compareCombo.getValue() != null) {
            this.action.setCompareOption(StateAwarenessChangeAction.parseCompareOption(this.action.compareCombo.getValue()));
            this.action.onEvent(this.action.logicEvent);
        }
    }
}
