/*
 * Fills a context menu with one entry per value name from AppContext and per state name from
 * ActionDispatcher, each entry showing the name in braces, such as "{volume}". Names are sorted
 * within each group, and each group is either nested under a titled sub-menu or added flat to the
 * menu. Picking an entry hands its MenuOption to the listener.
 */
package app.core.options;

import app.core.state.ActionDispatcher;
import app.frames.Messages;
import app.helpers.AppContext;
import app.util.NodeStyler;

import java.util.Collection;
import java.util.TreeSet;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

/**
 * Fills text-option menus with the variables AppContext.replaceVariables understands.
 */
public final class MenuBuilder {

	private static MenuBuilder instance;

	private MenuBuilder() {
	}

	public static MenuBuilder getInstance() {
		if (instance == null) {
			synchronized (MenuBuilder.class) {
				if (instance == null) {
					instance = new MenuBuilder();
				}
			}
		}
		return instance;
	}

	/** Adds a "{name}" entry per value and state; supportsTabs puts each kind in a sub-menu. */
	public final void populate(NodeStyler styler, ContextMenu menu, OptionListener listener, boolean supportsTabs) {
		addGroup(menu, Messages.getString("MenuBuilder.values"), AppContext.getInstance().getValues().keySet(), listener, supportsTabs);
		addGroup(menu, Messages.getString("MenuBuilder.states"), ActionDispatcher.getInstance().getStates().keySet(), listener, supportsTabs);
		// Checks the whole menu, so the disabled placeholder appears only when both groups were
		// empty and the menu held nothing beforehand.
		if (menu.getItems().isEmpty()) {
			MenuItem none = new MenuItem(Messages.getString("MenuBuilder.no_variables"));
			none.setDisable(true);
			menu.getItems().add(none);
		}
	}

	private static void addGroup(ContextMenu menu, String title, Collection<String> names, OptionListener listener, boolean asSubMenu) {
		if (names.isEmpty()) {
			return;
		}
		Menu group = new Menu(title);
		// The TreeSet copy sorts the names by natural String order, so "Zoom" comes before
		// "alpha".
		for (String name : new TreeSet<>(names)) {
			MenuOption option = new MenuOption("{" + name + "}");
			MenuItem item = new MenuItem(option.getText());
			item.setOnAction(event -> listener.onClickedOption(option));
			(asSubMenu ? group.getItems() : menu.getItems()).add(item);
		}
		if (asSubMenu) {
			menu.getItems().add(group);
		}
	}
}
