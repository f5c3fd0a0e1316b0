package app.flows.repository;

import app.actions.logic.flow.FlowAction;
import app.core.data.actions.ActionBase;

import java.util.ArrayList;

/**
 * A stored flow (a template, or the base of an event flow): an id, a name and the live list of its
 * actions.
 */
public class FlowSummary {

	private final int id;
	private final String name;
	private final ArrayList<ActionBase> actions;

	public FlowSummary(int id, String name, ArrayList<ActionBase> actions) {
		this.id = id;
		this.name = name;
		this.actions = actions;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final ArrayList<ActionBase> getActions() {
		return actions;
	}

	/**
	 * Appends the flows this flow's FlowActions name, and theirs in turn. A flow whose id out
	 * already holds is skipped, which ends cycles.
	 */
	public final void collectReferenced(ArrayList<FlowSummary> out) {
		for (ActionBase a : actions) {
			if (a instanceof FlowAction) {
				FlowSummary f = FlowRepository.getInstance().findById(((FlowAction) a).getFlowId());
				if (f != null && out.stream().noneMatch(o -> o.getId() == f.getId())) {
					out.add(f);
					f.collectReferenced(out);
				}
			}
		}
	}
}
