/*
 * Tests StateAwarenessChangeAction: its compare labels, its description and the panes and pickers
 * that set the state it watches. FlowEditor's private createAction builds the action from a
 * string. As the checks show, "-1" gives a custom-state pane with an IdPicker, "-2" gives a plugin
 * picker, and a toggle state's id gives "is" and "is not" choices over that toggle's values. Pane
 * work runs on the FX thread through FxTest.fx. Custom-state and plugin files are written into the
 * temp data folder before the action reads them.
 */
package app.logic.stateaction;

import app.FxTest;
import static app.FxTest.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.core.controls.IdPicker;
import app.core.state.StateIds;
import app.frames.FlowEditor;
import app.frames.Messages;
import app.gui.states.model.CustomStateEntry;
import app.gui.states.picker.StateColorPicker;
import app.plugins.PageRegistry;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StateAwarenessChangeActionTest {

	/**
	 * The directory is static so the static setup can point app.data at it, and all tests share
	 * it.
	 */
	@TempDir
	static Path data;

	@BeforeAll
	static void setUp() {
		System.setProperty("app.data", data.toString());
		FxTest.start();
	}


	/**
	 * Searches the scene graph depth-first and returns the first node of the type, or null if
	 * there is none.
	 */
	private static <T> T find(Parent parent, Class<T> type) {
		for (Node n : parent.getChildrenUnmodifiable()) {
			if (type.isInstance(n)) {
				return type.cast(n);
			}
			T found = n instanceof Parent p ? find(p, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String label(StateAwarenessChangeAction a) throws Exception {
		// getCompareLabel is private, so it is reached by reflection.
		Method m = StateAwarenessChangeAction.class.getDeclaredMethod("getCompareLabel");
		m.setAccessible(true);
		return (String) m.invoke(a);
	}

	@Test
	void compareLabelsParseBack() throws Exception {
		StateAwarenessChangeAction a = new StateAwarenessChangeAction();
		// Each of the four compare options must turn into a label that parses back to the same
		// index.
		for (int i = 0; i < 4; i++) {
			a.setCompareOption(i);
			assertEquals(i, StateAwarenessChangeAction.parseCompareOption(label(a)));
		}
	}

	@Test
	void descriptionUsesDefinitionThenText() throws Exception {
		StateAwarenessChangeAction a = new StateAwarenessChangeAction();
		a.setState("On");
		a.setStateDescription("Lamp");
		// A known toggle id gives the description its definition's name. The unknown id
		// "lamp_power" falls back to the description text "Lamp".
		a.setStateId(StateIds.FIRST_TOGGLE_STATE.id);
		String equals = Messages.get("LogicEventCustomStateAction.compare_option_equals");
		assertEquals("When " + StateIds.FIRST_TOGGLE_STATE.name + " " + equals + " 'On'", a.getDescription());
		a.setStateId("lamp_power");
		assertEquals("When Lamp " + equals + " 'On'", a.getDescription());
	}

	@Test
	void createActionBuildsTheLayouts() throws Exception {
		Method create = FlowEditor.class.getDeclaredMethod("createAction", Class.class, Object[].class);
		create.setAccessible(true);
		// createAction is static and takes its constructor arguments as an Object array, so it is
		// invoked with a null target.
		StateAwarenessChangeAction custom = (StateAwarenessChangeAction) create.invoke(null, StateAwarenessChangeAction.class, new Object[] {"-1"});
		StateAwarenessChangeAction plugin = (StateAwarenessChangeAction) create.invoke(null, StateAwarenessChangeAction.class, new Object[] {"-2"});
		StateAwarenessChangeAction toggle = (StateAwarenessChangeAction) create.invoke(null, StateAwarenessChangeAction.class, new Object[] {StateIds.FIRST_TOGGLE_STATE.id});
		fx(() -> {
			// The custom pane holds an IdPicker and no plugin picker. Its compare combo offers the
			// same four options as the label test.
			assertTrue(find(custom.createPane(0, 0, 0, 0, 0), IdPicker.class) != null && custom.pluginPicker == null);
			assertEquals(4, custom.compareCombo.getItems().size());
			plugin.createPane(0, 0, 0, 0, 0);
			assertTrue(plugin.pluginPicker != null && plugin.compareCombo != null);
			toggle.createPane(0, 0, 0, 0, 0);
			assertEquals(List.of("is", "is not"), toggle.stateCombo.getItems());
			assertEquals(List.of(StateIds.FIRST_TOGGLE_STATE.values), toggle.primaryCombo.getItems());
			return null;
		});
	}

	@Test
	void pickingACustomStateSetsIdAndName() throws Exception {
		// Each line of the file maps a state id to its shown name.
		Files.writeString(data.resolve("custom_states.properties"), "scene_mode=Scene Mode\n");
		StateAwarenessChangeAction a = new StateAwarenessChangeAction();
		// The action is marked for custom input, so its pane carries the IdPicker that is searched
		// for below.
		a.markCustomInput();
		IdPicker picker = fx(() -> {
			Stage stage = new Stage();
			// The pane is shown in a real stage before the picker's click handler is called
			// directly with no event.
			stage.setScene(new Scene(a.createPane(0, 0, 0, 0, 0)));
			stage.show();
			IdPicker p = find(stage.getScene().getRoot(), IdPicker.class);
			p.getOnMouseClicked().handle(null);
			// The click opens a StateColorPicker window. Firing its CustomStateEntry sets the
			// action's id and the picker's label.
			Window w = Window.getWindows().stream().filter(StateColorPicker.class::isInstance).findFirst().orElseThrow();
			find(w.getScene().getRoot(), CustomStateEntry.class).fire();
			stage.close();
			return p;
		});
		assertEquals("scene_mode", a.getStateId());
		assertEquals("Scene Mode", picker.getLabel().getText());
	}

	@Test
	void pluginStatePickedFromMenuIsShownByName() throws Exception {
		Path dir = Files.createDirectories(data.resolve("plugins").resolve("demo"));
		// The manifest declares one state, so the registry's menu has one item. Firing it through
		// PluginIdSelectionHandler sets the id and shows the state's name.
		Files.writeString(dir.resolve("plugin.json"), "{\"name\":\"Demo\",\"command\":[\"true\"],\"states\":[{\"id\":\"demo.level\",\"name\":\"Demo level\"}],\"needsUpgrade\":false}");
		StateAwarenessChangeAction a = new StateAwarenessChangeAction();
		a.markPluginInput();
		fx(() -> {
			// The pane is built first so that pluginPicker exists when the menu item sets its
			// label.
			a.createPane(0, 0, 0, 0, 0);
			List<MenuItem> items = PageRegistry.getInstance().createMenuItems(new PluginIdSelectionHandler(a));
			assertEquals(1, items.size());
			items.get(0).fire();
			return null;
		});
		assertEquals("demo.level", a.getStateId());
		assertEquals("Demo level", a.pluginPicker.getLabel().getText());
	}
}
