package app.core.model;

/**
 * Whether one action category shows in the editor's tree. Visible by default.
 */
public final class CategoryVisibility {

	private final String name;
	private boolean visible = true;

	public CategoryVisibility(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}
}
