package app.core.net;

import app.core.commands.CommandHandler;
import app.core.layout.ButtonPosition;
import app.core.layout.Page;

/**
 * Readies a page's buttons, then sends "ufp=" (or "rfp=" for a refresh) to the device.
 */
public final class PageSender extends Thread {

	private final String pageJson;
	private final boolean refresh;
	private final Page page;

	/** flag is kept for the callers and has no use. */
	public PageSender(String pageJson, boolean refresh, Page page, boolean flag) {
		this.pageJson = pageJson;
		this.refresh = refresh;
		this.page = page;
	}

	@Override
	public final void run() {
		for (int x = 0; x < page.getColumnCount(); x++) {
			for (int y = 0; y < page.getRowCount(); y++) {
				CommandHandler.prepareButton(page.getButton(x, y), page.getId(), new ButtonPosition(x, y));
			}
		}
		CommandSender.send((refresh ? "rfp=" : "ufp=") + pageJson);
	}
}
