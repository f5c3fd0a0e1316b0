package app.core.updater;

import app.core.commands.CommandHandler;
import app.core.info.AppInfo;
import app.core.logging.AppLogger;
import app.core.updater.events.ClearAllAutoUpdaterTrackersEvent;
import app.core.updater.events.PageHasUpdaterEvent;
import app.helpers.AppContext;
import app.helpers.Dialogs;
import app.util.EventBusHolder;

import com.google.common.eventbus.Subscribe;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Re-evaluates each tracker's source text and pushes changed text into the page that is current
 * when the change is found.
 */
public final class DynamicTextUpdater extends Thread {

	private volatile boolean running = true;
	private volatile boolean fastPolling = false;

	private List<Dialogs> trackers = new CopyOnWriteArrayList<Dialogs>();

	public DynamicTextUpdater() {

		// Listen for updater events
		EventBusHolder.getBus().register(this);
	}

	@Override
	public final void run() {

		while (running) {

			try {

				// trackers is changed from event-bus calls; each pass walks a snapshot of the list.
				for (Dialogs tracker : trackers) {

					String text = AppContext.replaceVariables(tracker.getSource(), null);

					// Only update if it's different to the last value.
					// Also check if the value has been forced updated.
					if (!text.equals(tracker.getLastValue()) || tracker.isForced()) {

						tracker.setLastValue(text);

						// Sends the new text; the button's stored title keeps its variables.
						String currentPageId = AppContext.getInstance().getPageManager().getCurrentPageId();
						// Writes into whatever page is current now, not the page the tracker was
						// registered for.
						CommandHandler.setDynamicText(AppInfo.getInstance().getPage(currentPageId).getContent(), tracker.getTargetId(), text);

						// Update timer happened!
						tracker.setLastUpdate(System.currentTimeMillis());

					}

				}

			} catch (ConcurrentModificationException e) {
				// Do nothing

			} catch (Exception ex) {
				AppLogger.getInstance().error("System", "Dynamic Text Updater exception: " + ex.getMessage());
			}

			try {
				// 500 ms from the first added tracker until a clear, 2000 ms otherwise.
				if (fastPolling) {
					sleep(500);
				} else {
					sleep(2000);
				}
			} catch (InterruptedException ex) {
			}
		}
	}

	@Subscribe
	public final void onPageHasUpdaterEvent(PageHasUpdaterEvent event)
	{
		// Add this tracker
		Dialogs tracker = new Dialogs();
		tracker.setTarget(event.getSource(), event.getTargetId());
		tracker.setForced(event.isForced());
		
		trackers.add(tracker);
		
        fastPolling = true;
	}
	
	@Subscribe
	public final void onClearAllAutoUpdaterTrackersEvent(ClearAllAutoUpdaterTrackersEvent event)
	{
		// Drops every tracker and returns to the 2000 ms interval.
		trackers.clear(); 
		fastPolling = false;
	}

}
