/*
 * Receives an id picked from the plugin menu and stores it as the action's stateId. It then shows
 * that id's PageRegistry display name on pluginPicker, which must already exist.
 */
package app.logic.stateaction;

import app.pages.IdSelectionListener;
import app.plugins.PageRegistry;

final class PluginIdSelectionHandler implements IdSelectionListener
{
    private StateAwarenessChangeAction action;
    
    PluginIdSelectionHandler(final StateAwarenessChangeAction action) {
        this.action = action;
    }
    
    @Override
    public final void onSelected(final String id) {
        this.action.setStateId(id);
        this.action.pluginPicker.setValueText(PageRegistry.getInstance().getDisplayName(this.action.getStateId()));
    }
}
