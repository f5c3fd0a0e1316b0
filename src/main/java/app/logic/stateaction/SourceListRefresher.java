/*
 * Runs on the FX thread after refreshSources. It replaces primaryCombo's items with the names from
 * sourceList, in list order, and leaves the combo's selected value as it is.
 */
package app.logic.stateaction;

import app.core.audio.AudioSource;

final class SourceListRefresher implements Runnable
{
    private StateAwarenessChangeAction action;
    
    SourceListRefresher(final StateAwarenessChangeAction action) {
        this.action = action;
    }
    
    @Override
    public final void run() {
        this.action.primaryCombo.getItems().clear();
        for (final AudioSource s : this.action.sourceList) {
            this.action.primaryCombo.getItems().add(s.getName());
        }
    }
}
