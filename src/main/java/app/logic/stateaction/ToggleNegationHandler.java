package app.logic.stateaction;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Stores "is" / "is not" from the toggle row's state combo as notEqual.
 */
final class ToggleNegationHandler implements EventHandler<ActionEvent> {

    private final StateAwarenessChangeAction action;

    ToggleNegationHandler(final StateAwarenessChangeAction action) {
        this.action = action;
    }

    @Override
    public final void handle(final ActionEvent event) {
        if (action.stateCombo.getValue() != null) {
            action.setNotEqual("is not".equalsIgnoreCase(action.stateCombo.getValue()));
        }
    }
}
