package app.actions.logic.flow;

import app.core.data.actions.ActionBase;
import app.core.logic.LogicEvent;
import app.flows.repository.FlowRepository;
import app.flows.repository.FlowSummary;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * Runs the actions of a stored flow template, in order, with the event of the button that runs it.
 */
public class FlowAction extends ActionBase {

	public FlowAction() {
		field("KEY_FLOW_ID", "Flow", -1);
	}

	@Override
	public final String getActionType() {
		return "FLOW";
	}

	@Override
	public final String getDescription() {
		return "Run flow";
	}

	public final int getFlowId() {
		return number("KEY_FLOW_ID");
	}

	/** The flow's name, or "#id" when no flow has the id. */
	@Override
	public final String getValueText() {
		FlowSummary flow = FlowRepository.getInstance().findById(getFlowId());
		return flow == null ? "#" + getFlowId() : flow.getName();
	}

	@Override
	public final void onEvent(LogicEvent event) {
		super.onEvent(event);
		for (ActionBase a : FlowRepository.getInstance().findById(getFlowId()).getActions()) {
			a.onEvent(event);
		}
	}

	/** The editor: a choice among the stored templates. */
	@Override
	public final Pane createPane(int padding, int margin, int hpadding, int pWidth, int labelWidth) {
		List<FlowSummary> flows = FlowRepository.getInstance().getTemplates();
		ComboBox<String> names = new ComboBox<>();
		flows.forEach(f -> names.getItems().add(f.getName()));
		names.setValue(getValueText());
		names.setPrefWidth(pWidth);
		names.setOnAction(e -> flows.stream().filter(f -> f.getName().equals(names.getValue())).forEach(f -> set("KEY_FLOW_ID", f.getId())));
		Label label = new Label("Flow");
		label.setMinWidth(labelWidth);
		VBox box = new VBox(padding, new Label(getDescription()), new HBox(padding, label, names));
		box.setPadding(new Insets(margin, 0, hpadding, 0));
		return box;
	}
}
