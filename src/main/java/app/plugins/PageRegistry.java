package app.plugins;

import app.core.updater.ActionItem;
import app.frames.FlowEditor;
import app.logic.stateaction.StateAwarenessChangeAction;
import app.pages.IdSelectionListener;
import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeItem;
import javafx.scene.image.ImageView;

/**
 * The plugins in the plugins folder; a rescan keeps the instances (and processes) still there.
 */
public final class PageRegistry {

	private static PageRegistry instance;

	private final Map<String, Plugin> plugins = new LinkedHashMap<>();

	private PageRegistry() {
	}

	public static PageRegistry getInstance() {
		if (instance == null) {
			synchronized (PageRegistry.class) {
				if (instance == null) {
					instance = new PageRegistry();
				}
			}
		}
		return instance;
	}

	public static PageRegistry get() {
		return getInstance();
	}

	public final synchronized List<Plugin> getPlugins() {
		final Map<String, Plugin> found = new LinkedHashMap<>();
		for (final Plugin plugin : Plugin.loadAll()) {
			found.put(plugin.getName(), plugins.getOrDefault(plugin.getName(), plugin));
		}
		plugins.clear();
		plugins.putAll(found);
		return new ArrayList<>(found.values());
	}

	public final List<Plugin> getPages() {
		return getPlugins();
	}

	/**
	 * The name a plugin gives the state, else the id.
	 */
	public final String getDisplayName(final String stateId) {
		for (final Plugin plugin : getPlugins()) {
			if (plugin.getStates().containsKey(stateId)) {
				return plugin.getStates().get(stateId);
			}
		}
		return stateId;
	}

	/**
	 * One item per offered state, shown as "plugin: state".
	 */
	public final List<MenuItem> createMenuItems(final IdSelectionListener listener) {
		final List<MenuItem> items = new ArrayList<>();
		for (final Plugin plugin : getPlugins()) {
			plugin.getStates().forEach((id, name) -> {
				final MenuItem item = new MenuItem(plugin.getName() + ": " + name);
				item.setOnAction(event -> listener.onSelected(id));
				items.add(item);
			});
		}
		return items;
	}

	/**
	 * Adds a category per visible plugin, numbered from 100, listing its states as plugin-state
	 * events; none while a search is active, as no plugin state matches the catalog's filter.
	 */
	public final void fillTree(final FlowEditor editor, final TreeItem<ActionItem> root, final boolean filterActive, final int mode) {
		if (filterActive) {
			return;
		}
		final List<Plugin> list = getPlugins();
		for (int i = 0; i < list.size(); i++) {
			final Plugin plugin = list.get(i);
			if (plugin.getStates().isEmpty() || !editor.isCategoryVisible(plugin.getName())) {
				continue;
			}
			final TreeItem<ActionItem> category = new TreeItem<>(new ActionItem(plugin.getName(), 100 + i, new ImageView(ImageLoader.getInstance().load("cat_states.png"))));
			for (final String name : plugin.getStates().values()) {
				final ActionItem item = new ActionItem(name, 100 + i, plugin.getName(), StateAwarenessChangeAction.class);
				item.setArgs(new Object[] {"-2"});
				category.getChildren().add(new TreeItem<>(item));
			}
			root.getChildren().add(category);
		}
	}

	public final synchronized void stopAll() {
		plugins.values().forEach(Plugin::stop);
	}

	/**
	 * Kills whatever did not end after stopAll.
	 */
	public final synchronized void forceCloseRemaining() {
		plugins.values().forEach(Plugin::kill);
	}
}
