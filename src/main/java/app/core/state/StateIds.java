package app.core.state;

/**
 * The built-in states: id (matched ignoring case; a prefix for OBS visibility), shown name and
 * the values offered in the editor.
 */
public enum StateIds {

	LIST_STATE("list_state", "List state", "1", "2", "3", "4", "5"),
	FIRST_TOGGLE_STATE("toggle_1", "Toggle 1", "On", "Off"),
	SECOND_TOGGLE_STATE("toggle_2", "Toggle 2", "On", "Off"),
	THIRD_TOGGLE_STATE("toggle_3", "Toggle 3", "On", "Off"),
	OBS_SOURCE_VISIBILITY("obs_source_visibility_", "OBS source visibility", "Visible", "Hidden");

	public final String id;
	public final String name;
	public final String[] values;

	StateIds(final String id, final String name, final String... values) {
		this.id = id;
		this.name = name;
		this.values = values;
	}
}
