package app.logic.stateaction;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Stores the picked value as the awaited state. dispose() clears the items, which fires a null value.
 */
final class ToggleValueHandler implements EventHandler<ActionEvent> {

    private final StateAwarenessChangeAction action;

    ToggleValueHandler(final StateAwarenessChangeAction action) {
        this.action = action;
    }

    @Override
    public final void handle(final ActionEvent event) {
        if (action.primaryCombo.getValue() != null) {
            action.setState(action.primaryCombo.getValue());
        }
    }
}
