package app.core.logic;

import app.core.layout.Page;

/**
 * Where an action runs: the page and cell whose action list holds it. The page is null for an
 * action outside any button, such as one in a flow.
 */
public final class LogicEvent {

	private final Page page;
	private final int x;
	private final int y;

	public LogicEvent() {
		this(null, 0, 0);
	}

	public LogicEvent(Page page, int x, int y) {
		this.page = page;
		this.x = x;
		this.y = y;
	}

	public final Page getPage() {
		return page;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
