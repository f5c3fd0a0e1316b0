/*
 * Checks that setting a state runs the event flows whose trigger matches it, over a data folder in
 * a JUnit temporary directory. Each flow body sets another state to hit, so a test sees a run by
 * polling that state. The flows are saved with fixed ids and go through the shared dispatcher
 * instance, so state carries over from one test to the next.
 */
package app.core.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static app.FxTest.waitFor;

import app.core.data.actions.ActionBase;
import app.core.data.actions.ActionFactory;
import app.flows.repository.FlowRepository;
import app.logic.stateaction.StateAwarenessChangeAction;

import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActionDispatcherTest {

	@TempDir
	static Path data;

	@BeforeAll
	static void useTempData() {
		// Set before the repository or the dispatcher is used, so that they point at the temporary
		// folder.
		System.setProperty("app.data", data.toString());
	}

	private static StateAwarenessChangeAction trigger(String id, String value, int option) {
		StateAwarenessChangeAction t = new StateAwarenessChangeAction();
		t.setStateId(id);
		t.setState(value);
		t.setCompareOption(option);
		return t;
	}

	/** A flow body that sets state {@code id} to "hit". */
	private static ArrayList<ActionBase> marks(String id) {
		ArrayList<ActionBase> actions = new ArrayList<>();
		actions.add(ActionFactory.fromJson("{\"KEY_TYPE\":\"STATE_VALUE\",\"KEY_STATE_ID\":\"" + id + "\",\"KEY_VALUE\":\"hit\"}"));
		return actions;
	}

	@Test
	void firesMatchingFlowOnceWithinCooldown() throws Exception {
		// On B gets 60_000 where On C gets 0; On C watches for C, which is never set, so it must
		// never fire.
		FlowRepository.getInstance().saveEventFlow(9101, "On B", trigger("mode", "B", 0), marks("fired"), "States - Mode", 60_000, -1);
		FlowRepository.getInstance().saveEventFlow(9102, "On C", trigger("mode", "C", 0), marks("other"), "States - Mode", 0, 3);
		ActionDispatcher d = ActionDispatcher.getInstance();
		// MODE and b still match the trigger mode and B, so ids and values compare here without
		// regard to case.
		d.setState("MODE", "b");
		waitFor(() -> "hit".equals(d.getState("fired")));
		d.setState("fired", "reset");
		d.setState("mode", "B");
		// 300 ms is left for a second run inside the 60 s span; none may happen, so fired stays
		// reset.
		Thread.sleep(300);
		assertEquals("reset", d.getState("fired"));
		assertNull(d.getState("other"));
	}

	@Test
	void numbersCompareAsNumbers() throws Exception {
		// Compare option 2 against 10: 9.5 must not fire and 12 must, and a text compare would get
		// 9.5 wrong because "9.5" sorts after "10".
		FlowRepository.getInstance().saveEventFlow(9103, "Loud", trigger("level", "10", 2), marks("loud"), "States - Level", 0, 4);
		ActionDispatcher d = ActionDispatcher.getInstance();
		d.setState("level", "9.5");
		Thread.sleep(300);
		assertNull(d.getState("loud"));
		d.setState("level", "12");
		waitFor(() -> "hit".equals(d.getState("loud")));
	}
}
