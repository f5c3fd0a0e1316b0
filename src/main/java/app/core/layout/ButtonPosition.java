package app.core.layout;

/**
 * A cell of a page: column x, row y.
 */
public final class ButtonPosition {

	private final int x;
	private final int y;

	public ButtonPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
