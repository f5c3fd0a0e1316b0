package app.frames;

import app.FxTest;
import static app.FxTest.fx;

import static org.junit.jupiter.api.Assertions.*;

import app.actions.conditions.blocks.ElseAction;
import app.actions.conditions.blocks.IfAction;
import app.actions.layout.SpacerAction;
import app.actions.logic.flow.BlockAction;
import app.actions.logic.flow.BlockEndAction;
import app.actions.logic.flow.ConditionAction;
import app.actions.logic.flow.LevelAction;
import app.actions.logic.flow.WaitAction;
import app.actions.logic.flow.WaitEndAction;
import app.actions.logic.states.StateReadAction;
import app.actions.loop.blocks.LoopAction;
import app.actions.loop.blocks.LoopEndAction;
import app.actions.timing.DelayAction;
import app.core.data.actions.ActionBase;
import app.core.messages.events.ContinueAddEvent;
import app.core.model.ActionMoveEvent;
import app.core.ui.main.MainPane;
import app.core.updater.ActionItem;
import app.core.utilities.ActionClipboard;
import app.flows.model.FlowDefinition;
import app.flows.repository.FlowRepository;
import app.integrations.twitch.ModuleGate;
import app.logic.stateaction.StateAwarenessChangeAction;
import app.util.EventBusHolder;
import app.util.FieldUtils;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The flow editor: row layout, the action clipboard, adding items, save, cancel and the gates. */
class FlowEditorTest {

	@BeforeAll
	static void setUp() throws Exception {
		System.setProperty("app.data", Files.createTempDirectory("mb-flow").toString());
		System.setProperty("app.autoconfirm", "true");
		FxTest.start();
	}


	/** Closes the next dialog once it shows (the caller waits in it), by its cancel button if any. */
	private static void dismissNextDialog(int tries) {
		Platform.runLater(() -> {
			for (Window w : new ArrayList<>(Window.getWindows())) {
				if (w.getScene() != null && w.getScene().getRoot() instanceof DialogPane) {
					DialogPane pane = (DialogPane) w.getScene().getRoot();
					ButtonType type = pane.getButtonTypes().stream().filter(b -> b.getButtonData().isCancelButton()).findFirst()
							.orElse(pane.getButtonTypes().get(0));
					((Button) pane.lookupButton(type)).fire();
					return;
				}
			}
			if (tries > 0)
				dismissNextDialog(tries - 1);
		});
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<FieldUtils> layout(ActionBase... actions) throws Exception {
		Method m = FlowEditor.class.getDeclaredMethod("computeLayout", ArrayList.class);
		m.setAccessible(true);
		return (ArrayList<FieldUtils>) m.invoke(null, new ArrayList<>(List.of(actions)));
	}

	private static ActionBase loop(Class<? extends ActionBase> type, String name) throws Exception {
		ActionBase a = type.getConstructor().newInstance();
		a.fromJson("{\"KEY_NAME\":\"" + name + "\"}");
		return a;
	}

	private static DelayAction delay(int ms) {
		DelayAction d = new DelayAction();
		d.setDelay(ms);
		return d;
	}

	private static List<String> json(List<ActionBase> list) {
		return list.stream().map(ActionBase::toJsonString).toList();
	}

	private static void addItem(FlowEditor editor, Class<?> type, int category) throws Exception {
		Method m = FlowEditor.class.getDeclaredMethod("addFromItem", ActionItem.class);
		m.setAccessible(true);
		m.invoke(editor, new ActionItem(type.getSimpleName(), category, type));
	}

	@Test
	void layoutDepthsGuidesAndMarkers() throws Exception {
		ArrayList<FieldUtils> l = layout(new BlockAction(), delay(1), new LevelAction(), delay(2), new BlockEndAction(), delay(3));
		int[] depths = { 0, 1, 0, 1, 0, 0 };
		for (int i = 0; i < depths.length; i++) {
			assertEquals(depths[i], l.get(i).getDepth(), "row " + i);
			assertEquals(0, l.get(i).getIndent(), "row " + i);
		}
		assertEquals(List.of(0), l.get(1).getGuides());
		assertEquals(List.of(), l.get(0).getGuides());

		l = layout(new IfAction(), new WaitAction(), loop(LoopAction.class, "x"), delay(1), loop(LoopEndAction.class, "X"), new WaitEndAction(), new ElseAction());
		assertEquals(List.of(), l.get(0).getGuides());
		assertEquals(List.of(2, 1), l.get(2).getGuides());
		assertEquals(0, l.get(2).getIndent());
		assertEquals(List.of(2, 1, 4), l.get(3).getGuides());
		assertEquals(3, l.get(3).getDepth());
		assertEquals(List.of(2), l.get(5).getGuides());
		assertEquals(1, l.get(5).getDepth());
		assertEquals(0, l.get(6).getDepth());

		assertEquals(10, layout(new LevelAction()).get(0).getIndent());
		assertEquals(30, layout(loop(LoopAction.class, "a"), loop(LoopEndAction.class, "b")).get(0).getIndent());
		assertEquals(11, layout(new BlockAction(), delay(1)).get(0).getIndent());

		l = layout(new BlockAction(), delay(1), new SpacerAction(), new StateReadAction(), delay(2));
		assertEquals(0, l.get(2).getDepth());
		assertEquals(0, l.get(4).getDepth());
		assertEquals(List.of(), l.get(4).getGuides());
		l = layout(new BlockAction(), new StateAwarenessChangeAction(), delay(1));
		assertEquals(0, l.get(1).getDepth());
		assertEquals(1, l.get(2).getDepth());
		assertEquals(List.of(0), l.get(2).getGuides());
	}

	@Test
	void clipboardOnAList() {
		ActionClipboard cb = ActionClipboard.getInstance();
		cb.clear();
		DelayAction d1 = delay(1), d2 = delay(2), d3 = delay(3);
		ArrayList<ActionBase> list = new ArrayList<>(List.of(d1, d2, d3));

		cb.toggleSelection(0, d1);
		cb.toggleSelection(2, d3);
		cb.recordMove(0, 2);
		list.remove(0);
		list.add(2, d1);
		cb.copySelected();
		cb.clear();
		assertEquals(0, cb.getSelectionCount());
		assertEquals(2, cb.getClipboardCount());
		cb.paste(list, 0, 1);
		assertEquals(json(List.of(d2, d3, d1, d3, d1)), json(list));
		assertNotSame(d3, list.get(1));
		assertNotSame(d1, list.get(2));
		cb.pasteAt(list, 0);
		cb.paste(list, -1, 5);
		assertEquals(json(List.of(d3, d1, d2, d3, d1, d3, d1, d3, d1)), json(list));

		list = new ArrayList<>(List.of(d1, d2, d3));
		cb.toggleSelection(1, d2);
		cb.duplicate(list, 2);
		ActionClipboard.addMove(new ActionMoveEvent(0, d1.toJsonString()), list, 0);
		assertEquals(json(List.of(d1, d1, d2, d3, d2)), json(list));
		cb.toggleSelection(1, d2);
		assertEquals(0, cb.getSelectionCount());
		cb.toggleSelection(3, d3);
		cb.removeSelected(list);
		assertEquals(4, list.size());
		assertFalse(list.contains(d3));
		cb.selectAll(list);
		assertEquals(4, cb.getSelectionCount());
		cb.removeSelected(list);
		assertTrue(list.isEmpty());
		assertEquals(0, cb.getSelectionCount());
	}

	@Test
	void addingItemsAndTheGate() throws Exception {
		FlowEditor editor = fx(() -> new FlowEditor(null, 4, null));
		fx(() -> {
			addItem(editor, IfAction.class, 12);
			addItem(editor, ConditionAction.class, 12);
			return null;
		});
		List<Class<?>> types = editor.actions.stream().<Class<?>>map(Object::getClass).toList();
		assertEquals(List.of(IfAction.class, ElseAction.class, BlockAction.class, LevelAction.class, BlockEndAction.class), types);

		dismissNextDialog(1000);
		fx(() -> {
			addItem(editor, DelayAction.class, 11);
			return null;
		});
		assertEquals(5, editor.actions.size());
		ModuleGate.setForTest(true);
		try {
			assertEquals(5, editor.actions.size());
			fx(() -> {
				EventBusHolder.getInstance().post(new ContinueAddEvent());
				return null;
			});
			assertEquals(6, editor.actions.size());
			assertTrue(editor.actions.get(5) instanceof DelayAction);
		} finally {
			ModuleGate.setForTest(false);
		}
	}

	@Test
	void saveChecksNamesAndStoresTheFlow() throws Exception {
		FlowRepository repo = FlowRepository.getInstance();
		repo.saveTemplate(7, "Taken", new ArrayList<>());
		MainPane main = fx(() -> new MainPane(new Stage()));

		FlowEditor template = fx(() -> new FlowEditor(null, 4, main));
		for (String name : new String[] { " ", "taken" }) {
			dismissNextDialog(1000);
			fx(() -> {
				template.nameField.setText(name);
				new FlowEditor$1(template, 4, null, main).handle(null);
				return null;
			});
			assertEquals(1, repo.getTemplates().size(), name);
		}

		FlowEditor editor = fx(() -> new FlowEditor(null, 5, main));
		DelayAction d = delay(42);
		ActionItem event = fx(() -> {
			editor.addAction(d);
			editor.nameField.setText("My Flow");
			editor.cooldownField.setText("250");
			editor.queueLaneCombo.setValue("3");
			editor.eventCombo.setValue(editor.eventCombo.getItems().get(0));
			new FlowEditor$1(editor, 5, null, main).handle(null);
			return editor.eventCombo.getValue();
		});
		FlowDefinition saved = repo.getEventFlows().stream().filter(f -> f.getName().equals("My Flow")).findFirst().orElseThrow();
		assertEquals(List.of(d.toJsonString()), json(saved.getActions()));
		assertEquals(250, saved.getCooldown());
		assertEquals(3, saved.getQueueLane());
		assertTrue(saved.getEventName().equalsIgnoreCase(event.toString()));
		assertNotNull(saved.getEventAction());
	}

	@Test
	void cancelRestoresTheActions() throws Exception {
		ArrayList<ActionBase> actions = new ArrayList<>(List.of(delay(5), new BlockAction(), new BlockEndAction()));
		List<String> before = json(actions);
		FlowDefinition flow = new FlowDefinition(3, "Flow", actions, null, "", 0, -1);
		FlowEditor editor = fx(() -> new FlowEditor(flow, 5, null));
		fx(() -> {
			editor.actions.remove(0);
			editor.addAction(delay(9));
			new FlowEditor$4(editor, null).handle(null);
			return null;
		});
		assertEquals(before, json(flow.getActions()));
	}
}
