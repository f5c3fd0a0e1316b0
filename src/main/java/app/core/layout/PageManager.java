package app.core.layout;

import app.core.data.AppPaths;
import app.core.data.actions.ActionBase;
import app.core.logging.AppLogger;
import app.core.logic.LogicEvent;
import app.core.net.pages.PageNotifier;
import app.core.updater.events.ClearAllAutoUpdaterTrackersEvent;
import app.core.updater.events.PageHasUpdaterEvent;
import app.helpers.AppContext;
import app.util.EventBusHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pages, each a "<id>.json" file in the pages folder, and which one the device shows. A first
 * start creates the page "main".
 */
public final class PageManager {

	private static PageManager instance;

	private final LinkedHashMap<String, Page> pages = new LinkedHashMap<>();
	private String currentId;

	private PageManager() {
		reload();
	}

	public static PageManager getInstance() {
		if (instance == null) {
			synchronized (PageManager.class) {
				if (instance == null) {
					instance = new PageManager();
				}
			}
		}
		return instance;
	}

	/** Reads every page from disk again. */
	public final synchronized void reload() {
		pages.clear();
		File[] files = new File(AppPaths.getPagesFolder()).listFiles((dir, name) -> name.endsWith(".json"));
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				try {
					Page page = Page.fromJson(new JSONObject(Files.readString(f.toPath())));
					pages.put(page.getId(), page);
				} catch (IOException | JSONException ex) {
					AppLogger.getInstance().error("Pages", "Could not read " + f + ": " + ex.getMessage());
				}
			}
		}
		if (pages.isEmpty()) {
			save(new Page("main", "Main", 5, 3));
		}
		if (!pages.containsKey(currentId)) {
			currentId = pages.keySet().iterator().next();
		}
	}

	/** Stores the page; the device gets it again ("rfp=") when it is the current page. */
	public final synchronized void save(Page page) {
		pages.put(page.getId(), page);
		if (page.getId().equals(currentId)) {
			PageNotifier.sendPage(page);
		}
		try {
			Files.writeString(new File(AppPaths.getPagesFolder(), page.getId() + ".json").toPath(), page.toJson().toString(2));
		} catch (IOException ex) {
			AppLogger.getInstance().error("Pages", "Could not save page " + page.getId() + ": " + ex.getMessage());
		}
	}

	/** The page with this id, else the first whose name matches ignoring case, else null. */
	public final synchronized Page getPage(String idOrName) {
		Page page = pages.get(idOrName);
		return page != null ? page : pages.values().stream().filter(p -> p.getName().equalsIgnoreCase(idOrName)).findFirst().orElse(null);
	}

	public final synchronized List<Page> getPages() {
		return new ArrayList<>(pages.values());
	}

	public final synchronized Page getCurrentPage() {
		return pages.get(currentId);
	}

	public final synchronized String getCurrentPageId() {
		return currentId;
	}

	public final synchronized boolean isCurrentPage(String id) {
		return currentId.equals(id);
	}

	/** Makes the page current and hands its variable texts to the dynamic-text updater. */
	public final void setCurrentPage(String id) {
		Page page;
		synchronized (this) {
			currentId = id;
			page = pages.get(id);
		}
		EventBusHolder.getBus().post(new ClearAllAutoUpdaterTrackersEvent());
		for (PageButton b : page.getButtons()) {
			if (AppContext.hasVariables(b.getTitle())) {
				EventBusHolder.getBus().post(new PageHasUpdaterEvent(b.getTitle(), b.getId(), false));
			}
		}
	}

	/** The page and cell whose action list holds this very action, else an event without a page. */
	public final synchronized LogicEvent locate(ActionBase action) {
		for (Page page : pages.values()) {
			for (PageButton b : page.getButtons()) {
				for (ActionBase a : b.getActions()) {
					if (a == action) {
						return new LogicEvent(page, b.getX(), b.getY());
					}
				}
			}
		}
		return new LogicEvent();
	}
}
