/*
 * Tests FlowEditor and its helpers. The private computeLayout gives each action row a depth, guide
 * columns and a marker. ActionClipboard selects, copies, pastes, duplicates and removes actions on
 * a plain list. Adding an item can also add companion actions, and a gate can hold an add back.
 * FlowEditorSaveHandler checks names before it stores flows in FlowRepository, and
 * FlowEditorCancelHandler restores a flow's actions. Private members are reached by reflection, FX
 * work runs through FxTest.fx, and dialog answers are queued ahead with answerNextDialog. The
 * repository and clipboard are singletons shared by all tests, over one temp data folder.
 */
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
import app.actions.logic.flow.FlowAction;
import app.actions.logic.flow.LevelAction;
import app.actions.logic.flow.WaitAction;
import app.actions.logic.flow.WaitEndAction;
import app.actions.logic.states.StateReadAction;
import app.actions.loop.blocks.LoopAction;
import app.actions.loop.blocks.LoopEndAction;
import app.actions.timing.DelayAction;
import app.core.data.actions.ActionBase;
import app.core.logic.LogicEvent;
import app.core.messages.events.ContinueAddEvent;
import app.core.model.ActionMoveEvent;
import app.core.ui.main.MainPane;
import app.core.updater.ActionItem;
import app.core.utilities.ActionClipboard;
import app.flows.model.FlowDefinition;
import app.flows.repository.FlowRepository;
import app.flows.repository.FlowSummary;
import app.helpers.AppContext;
import app.integrations.twitch.ModuleGate;
import app.integrations.values.actions.ValueAction;
import app.logic.stateaction.StateAwarenessChangeAction;
import app.util.EventBusHolder;
import app.util.FieldUtils;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.MenuItem;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The flow editor: row layout, the action clipboard, adding items, save, cancel and the gates. */
class FlowEditorTest {

	@BeforeAll
	static void setUp() throws Exception {
		System.setProperty("app.data", Files.createTempDirectory("mb-flow").toString());
		FxTest.start();
	}


	@SuppressWarnings("unchecked")
	private static ArrayList<FieldUtils> layout(ActionBase... actions) throws Exception {
		// computeLayout is static, so it is invoked with a null target and takes one ArrayList.
		Method m = FlowEditor.class.getDeclaredMethod("computeLayout", ArrayList.class);
		m.setAccessible(true);
		return (ArrayList<FieldUtils>) m.invoke(null, new ArrayList<>(List.of(actions)));
	}

	private static ActionBase loop(Class<? extends ActionBase> type, String name) throws Exception {
		ActionBase a = type.getConstructor().newInstance();
		// Loop start and end actions get their name only from the KEY_NAME entry in JSON.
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
		// Worked: BlockAction puts the following delay at depth 1. LevelAction sits back at 0
		// while the next row is at 1 again, and BlockEndAction returns to 0. Only the rows inside
		// carry the guide at column 0.
		ArrayList<FieldUtils> l = layout(new BlockAction(), delay(1), new LevelAction(), delay(2), new BlockEndAction(), delay(3));
		int[] depths = { 0, 1, 0, 1, 0, 0 };
		for (int i = 0; i < depths.length; i++) {
			assertEquals(depths[i], l.get(i).getDepth(), "row " + i);
			assertEquals(0, l.get(i).getMarker(), "row " + i);
		}
		assertEquals(List.of(0), l.get(1).getGuides());
		assertEquals(List.of(), l.get(0).getGuides());

		// Three blocks open in turn (If, Wait, Loop), so the innermost delay sits at depth 3.
		// Guides build up as blocks open and are dropped as they close, leaving only [2] at
		// WaitEnd. They need not be in ascending order.
		l = layout(new IfAction(), new WaitAction(), loop(LoopAction.class, "x"), delay(1), loop(LoopEndAction.class, "X"), new WaitEndAction(), new ElseAction());
		assertEquals(List.of(), l.get(0).getGuides());
		assertEquals(List.of(2, 1), l.get(2).getGuides());
		assertEquals(0, l.get(2).getMarker());
		assertEquals(List.of(2, 1, 4), l.get(3).getGuides());
		assertEquals(3, l.get(3).getDepth());
		assertEquals(List.of(2), l.get(5).getGuides());
		assertEquals(1, l.get(5).getDepth());
		assertEquals(0, l.get(6).getDepth());

		// Marker values depend on the rows that follow. A BlockAction followed only by a delay
		// gets 11, but the first layout, where a BlockEnd closes the block, gives it 0.
		assertEquals(10, layout(new LevelAction()).get(0).getMarker());
		assertEquals(30, layout(loop(LoopAction.class, "a"), loop(LoopEndAction.class, "b")).get(0).getMarker());
		assertEquals(11, layout(new BlockAction(), delay(1)).get(0).getMarker());

		// After SpacerAction and StateReadAction, the block holds no more rows: the spacer and the
		// last delay sit at depth 0 with no guides.
		l = layout(new BlockAction(), delay(1), new SpacerAction(), new StateReadAction(), delay(2));
		assertEquals(0, l.get(2).getDepth());
		assertEquals(0, l.get(4).getDepth());
		assertEquals(List.of(), l.get(4).getGuides());
		// StateAwarenessChangeAction is drawn at depth 0, yet the block stays open: the delay
		// after it is still at depth 1 under guide 0.
		l = layout(new BlockAction(), new StateAwarenessChangeAction(), delay(1));
		assertEquals(0, l.get(1).getDepth());
		assertEquals(1, l.get(2).getDepth());
		assertEquals(List.of(0), l.get(2).getGuides());
	}

	@Test
	void clipboardOnAList() {
		ActionClipboard cb = ActionClipboard.getInstance();
		// The clipboard is a singleton, so earlier selections and copies are cleared first.
		cb.clear();
		DelayAction d1 = delay(1), d2 = delay(2), d3 = delay(3);
		ArrayList<ActionBase> list = new ArrayList<>(List.of(d1, d2, d3));

		cb.toggleSelection(0, d1);
		cb.toggleSelection(2, d3);
		// recordMove keeps the selection in step with the list move. After d1 goes from index 0 to
		// 2, the list is [d2, d3, d1], and the copy holds d3 then d1 in that new order.
		cb.recordMove(0, 2);
		list.remove(0);
		list.add(2, d1);
		cb.copySelected();
		// Clearing drops the selection but keeps the copied items.
		cb.clear();
		assertEquals(0, cb.getSelectionCount());
		assertEquals(2, cb.getClipboardCount());
		// The copied items are pasted at index 1: [d2, d3, d1, d3, d1].
		cb.paste(list, 0, 1);
		assertEquals(json(List.of(d2, d3, d1, d3, d1)), json(list));
		// Pasted items are new copies, not the copied objects.
		assertNotSame(d3, list.get(1));
		assertNotSame(d1, list.get(2));
		// pasteAt puts another pair at the front, giving [d3, d1, d2, d3, d1, d3, d1] before the
		// last paste.
		cb.pasteAt(list, 0);
		cb.paste(list, -1, 5);
		assertEquals(json(List.of(d3, d1, d2, d3, d1, d3, d1, d3, d1)), json(list));

		list = new ArrayList<>(List.of(d1, d2, d3));
		cb.toggleSelection(1, d2);
		// Worked: with d2 selected, duplicate adds a copy of d2 after index 2 to give [d1, d2, d3,
		// d2]. addMove then inserts a d1 built from JSON at index 0.
		cb.duplicate(list, 2);
		ActionClipboard.addMove(new ActionMoveEvent(0, d1.toJsonString()), list, 0);
		assertEquals(json(List.of(d1, d1, d2, d3, d2)), json(list));
		// The selection survived the duplicate, so toggling index 1 again deselects it.
		cb.toggleSelection(1, d2);
		assertEquals(0, cb.getSelectionCount());
		cb.toggleSelection(3, d3);
		// Only the selected row at index 3 goes, leaving four rows.
		cb.removeSelected(list);
		assertEquals(4, list.size());
		assertFalse(list.contains(d3));
		cb.selectAll(list);
		assertEquals(4, cb.getSelectionCount());
		// After selecting all rows, removing them empties both the list and the selection.
		cb.removeSelected(list);
		assertTrue(list.isEmpty());
		assertEquals(0, cb.getSelectionCount());
	}

	@Test
	void addingItemsAndTheGate() throws Exception {
		// No saver is needed, because nothing here is saved.
		FlowEditor editor = fx(() -> new FlowEditor(null, 4, null));
		fx(() -> {
			// IfAction brings an ElseAction with it, and ConditionAction brings BlockAction,
			// LevelAction and BlockEndAction, as the type list below shows.
			addItem(editor, IfAction.class, 12);
			addItem(editor, ConditionAction.class, 12);
			return null;
		});
		List<Class<?>> types = editor.actions.stream().<Class<?>>map(Object::getClass).toList();
		assertEquals(List.of(IfAction.class, ElseAction.class, BlockAction.class, LevelAction.class, BlockEndAction.class), types);

		// Declining the gate's dialog leaves the DelayAction out. Opening the gate alone does not
		// add it either; only the ContinueAddEvent posted on the FX thread appends the held item
		// as row 6.
		FxTest.answerNextDialog(false);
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
			// The gate is closed again in the finally block, so later tests start with it shut.
			ModuleGate.setForTest(false);
		}
	}

	@Test
	void saveChecksNamesAndStoresTheFlow() throws Exception {
		FlowRepository repo = FlowRepository.getInstance();
		// A template named "Taken" exists first, so a name differing only in case can be tried
		// against it.
		repo.saveTemplate(7, "Taken", new ArrayList<>());
		MainPane main = fx(() -> new MainPane(new Stage()));

		// As the checks show, editors built with 4 save templates and editors built with 5 save
		// event flows.
		FlowEditor template = fx(() -> new FlowEditor(null, 4, main.flowSaver(4)));
		// A blank name and a case-only duplicate are both refused. Declining the warning leaves
		// the template count unchanged.
		for (String name : new String[] { " ", "taken" }) {
			FxTest.answerNextDialog(false);
			fx(() -> {
				template.nameField.setText(name);
				new FlowEditorSaveHandler(template, 4, null, main.flowSaver(4)).handle(null);
				return null;
			});
			assertEquals(1, repo.getTemplates().size(), name);
		}

		FlowEditor editor = fx(() -> new FlowEditor(null, 5, main.flowSaver(5)));
		DelayAction d = delay(42);
		ActionItem event = fx(() -> {
			editor.addAction(d);
			editor.nameField.setText("My Flow");
			// The cooldown and queue-lane texts are stored as the numbers 250 and 3.
			editor.cooldownField.setText("250");
			editor.queueLaneCombo.setValue("3");
			editor.eventCombo.setValue(editor.eventCombo.getItems().get(0));
			new FlowEditorSaveHandler(editor, 5, null, main.flowSaver(5)).handle(null);
			return editor.eventCombo.getValue();
		});
		FlowDefinition saved = repo.getEventFlows().stream().filter(f -> f.getName().equals("My Flow")).findFirst().orElseThrow();
		assertEquals(List.of(d.toJsonString()), json(saved.getActions()));
		assertEquals(250, saved.getCooldown());
		assertEquals(3, saved.getQueueLane());
		// The saved event name matches the picked event item's text, ignoring case.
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
			// The edits change only the editor's working list. Cancelling must leave the flow's
			// actions equal to the JSON taken before.
			editor.actions.remove(0);
			editor.addAction(delay(9));
			new FlowEditorCancelHandler(editor, null).handle(null);
			return null;
		});
		assertEquals(before, json(flow.getActions()));
	}

	@Test
	void editedFlowsKeepTheirIdAndSameNamesStayApart() throws Exception {
		FlowRepository repo = FlowRepository.getInstance();
		MainPane main = fx(() -> new MainPane(new Stage()));
		ValueAction value = new ValueAction();
		// When run, the value action sets fe.lights to on.
		value.fromJson("{\"KEY_ID\":\"fe.lights\",\"KEY_VALUE\":\"on\"}");
		repo.saveTemplate(21, "Lights", new ArrayList<>(List.of(value)));
		FlowSummary lights = repo.findById(21);
		FlowEditor edit = fx(() -> new FlowEditor(lights, 4, main.flowSaver(4)));
		fx(() -> {
			edit.nameField.setText("Lights 2");
			// Saving with the existing summary renames id 21 in place rather than adding a copy.
			// FlowAction can still run the flow by that id.
			new FlowEditorSaveHandler(edit, 4, lights, main.flowSaver(4)).handle(null);
			return null;
		});
		assertEquals(List.of("Lights 2"), repo.getTemplates().stream().filter(f -> f.getId() == 21).map(FlowSummary::getName).toList());
		FlowAction run = new FlowAction();
		run.fromJson("{\"KEY_FLOW_ID\":21}");
		run.onEvent(new LogicEvent());
		assertEquals("on", AppContext.getInstance().getValue("fe.lights"));

		// Two new event flows with the same name are both kept, and neither is filed as a
		// template.
		for (int i = 0; i < 2; i++) {
			FlowEditor twin = fx(() -> new FlowEditor(null, 5, main.flowSaver(5)));
			fx(() -> {
				twin.nameField.setText("Twin");
				new FlowEditorSaveHandler(twin, 5, null, main.flowSaver(5)).handle(null);
				return null;
			});
		}
		assertEquals(2, repo.getEventFlows().stream().filter(f -> f.getName().equals("Twin")).count());
		assertTrue(repo.getTemplates().stream().noneMatch(f -> f.getName().equals("Twin")));
	}

	@Test
	void eachDeleteRemovesOneRow() throws Exception {
		FlowEditor editor = fx(() -> new FlowEditor(null, 4, null));
		fx(() -> {
			for (int i = 0; i < 8; i++)
				editor.addAction(delay(i));
			return null;
		});
		for (int n = 7; n >= 4; n--) {
			// Answering yes confirms each delete prompt, so each delete removes exactly one row: 8
			// rows become 7, then 6, 5 and 4.
			FxTest.answerNextDialog(true);
			fx(() -> {
				MenuItem delete = editor.createContextMenu(editor.actions.get(1), 1, 1).getItems().stream()
						.filter(m -> Messages.getString("ActionsMenu_delete_action").equals(m.getText())).findFirst().orElseThrow();
				delete.fire();
				return null;
			});
			// The fixed pause leaves time for the removal before the count is read on the FX
			// thread.
			Thread.sleep(1200);
			assertEquals(n, (int) fx(() -> editor.actions.size()));
		}
	}
}
