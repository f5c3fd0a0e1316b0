/*
 * Builds MainPane on the FX thread over a temporary data folder. The tests check that its remove
 * handlers, tab handlers and the action and text pipelines change the page, its stored file and
 * the lines sent to the device. A daemon thread acts as the device: it accepts connections on a
 * local port one after another and records every line in a shared list. The tests search that list
 * with waitFor because sends happen on other threads. They all reuse the current page, each
 * working in its own column.
 */
package app.core.ui.main;

import app.FxTest;
import static app.FxTest.fx;
import static app.FxTest.waitFor;

import static org.junit.jupiter.api.Assertions.*;

import app.actions.logic.flow.FlowAction;
import app.actions.timing.DelayAction;
import app.core.commands.CommandHandler;
import app.core.data.AppPaths;
import app.core.data.actions.ActionBase;
import app.core.layout.Page;
import app.core.layout.PageButton;
import app.core.layout.PageManager;
import app.core.updater.ActionItem;
import app.core.updater.DynamicTextUpdater;
import app.evvotec.ButtonSettings;
import app.helpers.AppContext;
import app.integrations.values.actions.ValueAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** MainPane and its handlers over a temporary data folder, with a local socket as the device. */
class MainPaneTest {
	/**
	 * Thread-safe list, because the listener thread appends to it while test threads read it.
	 */
	private static final List<String> deviceLines = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void setUp() throws Exception {
		System.setProperty("app.data", Files.createTempDirectory("mb-main").toString());
		// Bound on loopback to a free port; the host and port reach the app through system
		// properties.
		ServerSocket device = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("app.device.host", "localhost");
		System.setProperty("app.device.port", String.valueOf(device.getLocalPort()));
		Thread listener = new Thread(() -> {
			while (true) {
				// Each connection is read to its end before the next accept; any error, such as a
				// closed socket, ends the thread.
				try (Socket s = device.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
					for (String line; (line = in.readLine()) != null;)
						deviceLines.add(line);
				} catch (Exception e) {
					return;
				}
			}
		});
		listener.setDaemon(true);
		listener.start();
		FxTest.start();
	}


	/**
	 * Clears the button at column x, row 0, then gives it the title and actions, and returns that
	 * same button object.
	 */
	private static PageButton cell(Page page, int x, String title, ActionBase... actions) {
		PageButton b = page.getButton(x, 0);
		b.clear();
		b.setTitle(title);
		for (ActionBase a : actions)
			b.getActions().add(a);
		return b;
	}

	private static Page stored(Page page) throws Exception {
		// Reads the page back from its id-named JSON file in the pages folder, so assertions see
		// what was written to disk rather than the live object.
		File file = new File(AppPaths.getPagesFolder(), page.getId() + ".json");
		return Page.fromJson(new JSONObject(Files.readString(file.toPath())));
	}

	@Test
	void removeItemAndSlotChangePageAndBoxes() throws Exception {
		Page page = PageManager.getInstance().getCurrentPage();
		// A holds two delays, so the first box shows two action rows once A is selected.
		PageButton a = cell(page, 0, "A", new DelayAction(), new DelayAction());
		cell(page, 1, "B");
		PageManager.getInstance().save(page);
		MainPane pane = fx(() -> new MainPane(new Stage()));
		// slots is the second box's size after the refresh, the baseline for removing a button.
		int slots = fx(() -> {
			pane.layoutManager.select(a);
			pane.refresh();
			return pane.secondBox.getChildren().size();
		});
		assertEquals(2, fx(() -> pane.firstBox.getChildren().size()));

		fx(() -> {
			// Removing row 0 must shrink the live list, the box and the stored file, each to one
			// action.
			new MainPane.ActionRowRemover(pane, 0).run();
			return null;
		});
		assertEquals(1, fx(() -> pane.firstBox.getChildren().size()));
		assertEquals(1, a.getActions().size());
		assertEquals(1, stored(page).getButton(0, 0).getActions().size());

		// The remover takes the index in the layout manager's button list, not the column.
		int b = pane.layoutManager.getButtons().indexOf(page.getButton(1, 0));
		fx(() -> {
			new MainPane.ButtonRowRemover(pane, b).run();
			return null;
		});
		// Clearing B drops one slot from the second box and empties the button both in memory and
		// on disk.
		assertEquals(slots - 1, fx(() -> pane.secondBox.getChildren().size()));
		assertTrue(page.getButton(1, 0).isEmpty());
		assertTrue(stored(page).getButton(1, 0).isEmpty());
		// The device then gets rfp= carrying the whole page, matched against the page's current
		// JSON.
		waitFor(() -> deviceLines.stream().anyMatch(l -> l.startsWith("rfp=")
				&& new JSONObject(l.substring(4)).getJSONObject("COMMUNICATION_RESULT_PAGE").toString().equals(page.toJson().toString())));
	}

	@Test
	void actionsRunOffTheCallersThread() throws Exception {
		DelayAction delay = new DelayAction();
		delay.setDelay(3000);
		long start = System.nanoTime();
		// A 3 s delay must hand control back within 1 s, so handle does not run the delay on the
		// caller's thread.
		CommandHandler.handle(delay, null);
		assertTrue(System.nanoTime() - start < 1_000_000_000L);

		ValueAction value = new ValueAction();
		value.fromJson("{\"KEY_ID\":\"mp.level\",\"KEY_VALUE\":\"42\"}");
		CommandHandler.handle(value, null);
		// The value only shows up later, hence the waitFor.
		waitFor(() -> "42".equals(AppContext.getInstance().getValue("mp.level")));
	}

	@Test
	void trackerSendsChangedText() throws Exception {
		Page page = PageManager.getInstance().getCurrentPage();
		// The title holds a {mp.vol} placeholder, which the updater thread fills from the value
		// store.
		cell(page, 2, "Vol {mp.vol}");
		PageManager.getInstance().save(page);
		DynamicTextUpdater updater = new DynamicTextUpdater();
		// Daemon, so the running updater never keeps the JVM alive.
		updater.setDaemon(true);
		updater.start();
		PageManager.getInstance().setCurrentPage(page.getId());
		AppContext.getInstance().setValue("mp.vol", "loud");
		// A ub= line must carry the filled text, Vol loud.
		waitFor(() -> deviceLines.stream().anyMatch(l -> l.startsWith("ub=") && l.contains("Vol loud")));
		// The button keeps its placeholder, so the value is filled in only in what is sent.
		assertEquals("Vol {mp.vol}", page.getButton(2, 0).getTitle());
	}

	@Test
	void tabHandlersLoadTheChosenTab() throws Exception {
		MainPane pane = fx(() -> new MainPane(new Stage()));
		// flowSaver(4) saves a flow with no event. The list is emptied before the tab switch, so
		// any items it then holds can only come from the Flows tab's handler.
		pane.flowSaver(4).save(4712, "mp-template", null, new ArrayList<ActionBase>(), null, 0, -1);
		fx(() -> {
			pane.flowList.getItems().clear();
			pane.tabPane.getSelectionModel().select(pane.flowsTab);
			return null;
		});
		assertTrue(fx(() -> pane.flowList.getItems().contains("mp-template")));
		// selectedTab follows the selection model.
		assertEquals(pane.flowsTab, pane.selectedTab);

		// flowSaver(5) with an ActionItem saves an event flow, which must be listed under Events
		// only.
		pane.flowSaver(5).save(4713, "mp-event", null, new ArrayList<ActionBase>(), new ActionItem("Some event"), 0, -1);
		fx(() -> {
			pane.eventList.getItems().clear();
			pane.tabPane.getSelectionModel().select(pane.eventsTab);
			return null;
		});
		assertEquals(List.of("mp-event"), fx(() -> pane.eventList.getItems()));
		assertFalse(fx(() -> pane.flowList.getItems().contains("mp-event")));

		Page page = PageManager.getInstance().getCurrentPage();
		cell(page, 3, "T");
		PageManager.getInstance().save(page);
		fx(() -> {
			pane.tabPane.getSelectionModel().select(pane.pagesTab);
			return null;
		});
		assertTrue(fx(() -> pane.layoutManager.getButtons().contains(page.getButton(3, 0))));
		// Back on Pages, the second box gets one node per layout manager button, and the new T
		// button is among them.
		assertEquals(pane.layoutManager.getButtons().size(), (int) fx(() -> pane.secondBox.getChildren().size()));
	}

	@Test
	void templateLookChangeActsOnTheButtonThatRunsIt() throws Exception {
		// A look change to the title Lit, run through flow 4714 from a button titled Dark.
		ButtonSettings look = new ButtonSettings();
		look.setChangeTitle(true);
		look.setTitle("Lit");
		FlowAction flow = new FlowAction();
		flow.fromJson("{\"KEY_FLOW_ID\":4714}");
		Page page = PageManager.getInstance().getCurrentPage();
		cell(page, 4, "Dark", flow);
		PageManager.getInstance().save(page);
		MainPane pane = fx(() -> new MainPane(new Stage()));
		// The button already names flow 4714 before this saves the flow.
		pane.flowSaver(4).save(4714, "mp-lights", null, new ArrayList<ActionBase>(List.of(look)), null, 0, -1);
		// The press names the page by its id, with column 4 and row 0.
		CommandHandler.handle("press={\"pagename\":\"" + page.getId() + "\",\"x\":4,\"y\":0}");
		// The look must land on the pressed button, then reach the device as a ub= line and the
		// second box as a label.
		waitFor(() -> "Lit".equals(page.getButton(4, 0).getTitle()));
		waitFor(() -> deviceLines.stream().anyMatch(l -> l.startsWith("ub=") && l.contains("Lit")));
		// Every child of the second box is cast to Label to read its text.
		waitFor(() -> fx(() -> pane.secondBox.getChildren().stream().anyMatch(n -> "Lit".equals(((Label) n).getText()))));
	}
}
