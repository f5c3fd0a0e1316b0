/*
 * Shows and edits the action list of one page button in an undecorated window. Every change goes
 * through addAction or refreshActions, which redraw the rows and save the whole page; the first
 * draw in the constructor only redraws. New actions come either from the combo box or from the
 * look-change editor, which receives this window and calls addAction. The combo box entries are
 * filtered by building a sample action of each catalog item. Each row keeps its own action object
 * for editing and removal.
 */
package app.frames;

import app.core.commands.CommandHandler;
import app.core.data.actions.ActionBase;
import app.core.data.actions.ActionCatalog;
import app.core.layout.Page;
import app.core.layout.PageButton;
import app.core.layout.PageManager;
import app.core.theme.ThemeManager;
import app.core.updater.ActionItem;
import app.evvotec.EvvoTecFrame;
import app.util.NodeStyler;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * The action list of one button. Look changes are added through EvvoTecFrame, which hands them
 * back through addAction; every change is saved with the page.
 */
public final class ButtonEditorFrame extends BaseStage {

	private static final double WIDTH = 760;
	private static final double HEIGHT = 440;

	private final Page page;
	private final PageButton button;
	private final VBox actionList = new VBox(8.0);

	public ButtonEditorFrame(Stage owner, Page page, PageButton button) {
		this.page = page;
		this.button = button;
		setMinimumSize(WIDTH, HEIGHT);
		// initStyle and initOwner must run before the window is first shown; the owner is set only
		// when one is given.
		initStyle(StageStyle.UNDECORATED);
		if (owner != null) {
			initOwner(owner);
		}

		StackPane container = new StackPane();
		NodeStyler.setupRoot(container, this);
		container.getStylesheets().add("frames.css");
		container.getStyleClass().add("baseStage");
		container.setStyle(ThemeManager.getInstance().getStyle());

		BorderPane root = new BorderPane();
		BorderPane titleBar = NodeStyler.createTitleBar(this, Messages.getString("ButtonEditorFrame.title") + " " + page.getName() + " (" + button.getId() + ")");
		// Dragging the title bar moves the window, since the undecorated stage has no system
		// frame.
		setTitleBar(titleBar);
		root.setTop(titleBar);

		ScrollPane scroll = new ScrollPane(actionList);
		scroll.setFitToWidth(true);
		BorderPane.setMargin(scroll, new Insets(20.0));
		root.setCenter(scroll);

		Button addLookChangeButton = new Button(Messages.getString("ButtonEditorFrame.add_look_change"));
		addLookChangeButton.getStyleClass().add("StandardButtonDarker");
		addLookChangeButton.setOnAction(event -> {
			EvvoTecFrame editor = new EvvoTecFrame(this, null);
			editor.initOwner(this);
			// Window-modal, so this window takes no input until the look editor closes.
			editor.initModality(Modality.WINDOW_MODAL);
			editor.show();
		});
		// Other actions: those with an editor of their own, outside the categories that need the upgrade.
		ComboBox<ActionItem> actionCombo = new ComboBox<>();
		actionCombo.getStyleClass().add("StandardComboBox");
		for (ActionItem item : ActionCatalog.forMode(2, "").getItems()) {
			// Each catalog item is built once only to be tested, and the sample is then thrown
			// away; items whose type is a window give null and are left out.
			ActionBase sample = newAction(item);
			if (sample != null && sample.isEditable() && !sample.isStateBased() && !List.of(6, 11, 15, 19).contains(item.getCategory())) {
				actionCombo.getItems().add(item);
			}
		}
		Button addActionButton = new Button(Messages.getString("ButtonEditorFrame.add_action"));
		addActionButton.getStyleClass().add("StandardButtonDarker");
		// The add button stays disabled until an entry is chosen, so the handler never sees a null
		// value.
		addActionButton.disableProperty().bind(actionCombo.valueProperty().isNull());
		addActionButton.setOnAction(event -> {
			ActionBase action = newAction(actionCombo.getValue());
			// The action is added and the page saved before its editor opens, so the row appears
			// even if the editor is then cancelled.
			addAction(action);
			CommandHandler.openEditor(action, this);
		});
		Button closeButton = new Button(Messages.getString("ButtonEditorFrame.close"));
		closeButton.getStyleClass().add("StandardButtonDarker");
		closeButton.setOnAction(event -> close());
		HBox bottom = new HBox(10.0, actionCombo, addActionButton, addLookChangeButton, closeButton);
		bottom.setAlignment(Pos.CENTER_RIGHT);
		bottom.setPadding(new Insets(0.0, 20.0, 20.0, 20.0));
		root.setBottom(bottom);

		container.getChildren().add(root);
		Scene scene = new Scene(container, WIDTH, HEIGHT);
		scene.setFill(Color.valueOf("#1e1e1e"));
		setScene(scene);
		// Only redraws, so opening the window does not save the page.
		redraw();
	}

	/** A new action of the item's type with its preset arguments, or null for a type that is not an action (a window). */
	private static ActionBase newAction(ActionItem item) {
		return Stage.class.isAssignableFrom(item.getTargetType()) ? null : FlowEditor.createAction(item.getTargetType(), item.getArgs());
	}

	/**
	 * Appends the action to the button and saves the page.
	 */
	public final void addAction(ActionBase action) {
		button.getActions().add(action);
		refreshActions();
	}

	/**
	 * Redraws the list and saves the page.
	 */
	public final void refreshActions() {
		redraw();
		PageManager.getInstance().save(page);
	}

	private void redraw() {
		// The list is rebuilt from scratch each time, so the rows always match the button's
		// actions after an add, edit or removal.
		actionList.getChildren().clear();
		if (button.getActions().isEmpty()) {
			Label empty = new Label(Messages.getString("TouchButtonStage.no_actions_added"));
			empty.getStyleClass().add("StandardLabel");
			actionList.getChildren().add(empty);
		}
		for (ActionBase action : button.getActions()) {
			Label summary = new Label(action.getSummary());
			summary.getStyleClass().add("StandardLabel");
			summary.setWrapText(true);
			summary.setMaxWidth(Double.MAX_VALUE);
			HBox.setHgrow(summary, Priority.ALWAYS);
			Button edit = new Button(Messages.getString("ButtonEditorFrame.edit"));
			edit.getStyleClass().add("StandardButtonDarker");
			// Actions that are not editable keep a visible but disabled Edit button.
			edit.setDisable(!action.isEditable());
			// Keeps the buttons from shrinking when a long summary wraps and takes the spare
			// width.
			edit.setMinWidth(Button.USE_PREF_SIZE);
			edit.setOnAction(event -> CommandHandler.openEditor(action, this));
			Button remove = new Button(Messages.getString("ButtonEditorFrame.remove"));
			remove.getStyleClass().add("StandardButtonDarker");
			remove.setMinWidth(Button.USE_PREF_SIZE);
			remove.setOnAction(event -> {
				if (CommandHandler.confirm(Messages.getString("MainFrame.really_want_to_delete_action"))) {
					// Removes by object, so the first entry equal to this row's action goes,
					// whatever its current index.
					button.getActions().remove(action);
					refreshActions();
				}
			});
			HBox row = new HBox(10.0, summary, edit, remove);
			row.setAlignment(Pos.CENTER_LEFT);
			actionList.getChildren().add(row);
		}
	}
}
