/*
 * Builds the undecorated window in which a flow's actions are edited: a searchable category tree
 * on the left feeds actions into a list on the right, above which sit the name and, outside mode
 * 4, event, cooldown and queue-lane settings. Changes to the actions list are redrawn by
 * refreshActions, which lays the list out with computeLayout and draws each row with
 * buildActionRow. The package-private fields are shared with the FlowEditor* handler classes,
 * which carry out saving, cancelling, keys, drag-and-drop and row menus. The close paths call
 * saveWindowState and saveExpandState before dispose. Adding from the tree may stop at an unlock
 * prompt and resume when a ContinueAddEvent arrives on the event bus.
 */
package app.frames;

import app.actions.conditions.blocks.ElseAction;
import app.actions.conditions.blocks.IfAction;
import app.actions.layout.SpacerAction;
import app.actions.logic.flow.BlockAction;
import app.actions.logic.flow.BlockEndAction;
import app.actions.logic.flow.ConditionAction;
import app.actions.logic.flow.FlowAction;
import app.actions.logic.flow.GroupAction;
import app.actions.logic.flow.LevelAction;
import app.actions.logic.flow.WaitAction;
import app.actions.logic.flow.WaitEndAction;
import app.logic.stateaction.StateAwarenessChangeAction;
import app.actions.logic.states.StateReadAction;
import app.actions.logic.states.StateValueAction;
import app.actions.loop.blocks.LoopAction;
import app.actions.loop.blocks.LoopEndAction;
import app.actions.timing.DelayAction;
import app.core.updater.ActionItem;
import app.core.controls.TextInputField;
import app.core.data.actions.ActionBase;
import app.core.data.actions.ActionCatalog;
import app.core.data.actions.ActionFactory;
import app.core.commands.CommandHandler;
import app.core.logging.AppLogger;
import app.core.messages.events.ContinueAddEvent;
import app.core.model.ActionMoveEvent;
import app.core.model.CategoryVisibility;
import app.core.theme.ThemeManager;
import app.core.theme.colors.GuideColors;
import app.core.utilities.ActionClipboard;
import app.core.utilities.Pref;
import app.core.utilities.SnapshotWriter;
import app.flows.model.FlowDefinition;
import app.flows.repository.FlowRepository;
import app.flows.repository.FlowSummary;
import app.integrations.hue.FeatureGate;
import app.integrations.photoshop.SdkCheck;
import app.integrations.streaming.obs.VersionCheck;
import app.integrations.streaming.obs.actions.PluginRunAction;
import app.integrations.streaming.obs.actions.PluginWaitAction;
import app.integrations.twitch.ModuleGate;
import app.integrations.values.actions.ValueAction;
import app.integrations.values.actions.ValueEntryAction;
import app.launcher.ScreenInfo;
import app.licensing.prompts.PremiumPrompt;
import app.plugins.ActionEditorBase;
import app.plugins.HttpActionEditor;
import app.plugins.PageRegistry;
import app.util.AlertBuilder;
import app.util.ColorUtils;
import app.util.EventBusHolder;
import app.util.FieldUtils;
import app.util.ImageLoader;
import app.util.NodeStyler;
import app.util.OsCheck;
import app.util.PrefsStore;

import com.google.common.eventbus.Subscribe;

import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public final class FlowEditor extends BaseStage {

	/**
	 * Used as the stage's minimum size, as the floor for the size read back from preferences, and
	 * passed to AlertBuilder.applyDefaults.
	 */
	private static double DEFAULT_WIDTH = 1142;
	private static double DEFAULT_HEIGHT = 667;

	/**
	 * Self-reference read by the handler classes; the save and cancel handlers set it to null
	 * after hiding the window, which is why their follow-up code checks it for null.
	 */
	FlowEditor window = this;

	private ArrayList<ActionItem> categoryItems = new ArrayList<>();
	/**
	 * Root of the category tree, replaced on every populateTree call; loadCategories and
	 * saveExpandState read its direct children, one per category.
	 */
	private TreeItem<ActionItem> treeRoot;
	private TextField searchField;

	private Scene scene;
	private BorderPane rootPane;
	private ScrollPane actionScroll;
	/**
	 * When the list is non-empty it holds one row per action, in the same order as actions, so a
	 * child index and an action index name the same item; the drag, drop and remove handlers rely
	 * on this.
	 */
	VBox actionListBox;
	/**
	 * Holds the single drawn event row; it is created only when mode is not 4, and refreshEventSet
	 * does nothing while it is null.
	 */
	private VBox eventSetBox;

	// #region ================= Category Icons =================
	//
	// These are cached ImageView instances for ActionCatalog category ids.

	private ImageView runIcon; // ID 1: Run
	private ImageView navIcon; // ID 2: Navigation
	private ImageView inputIcon; // ID 3: Input
	private ImageView utilityIcon; // ID 5: Utility
	private ImageView mediaIcon; // ID 4: Media
	private ImageView obsIcon; // ID 6: OBS
	private ImageView xsplitIcon; // ID 8: xSplit
	private ImageView slobsIcon; // ID 7: Streamlabs
	private ImageView twitterIcon; // ID 10: Twitter
	private ImageView twitchIcon; // ID 11: Twitch
	private ImageView visualsIcon; // ID 13: Visuals
	private ImageView logicIcon; // ID 12: Logic
	private ImageView httpIcon; // ID 14: http
	private ImageView hueIcon; // ID 15: Philips Hue
	private ImageView fileIcon; // ID 16: File
	/**
	 * Shown on the placeholder tree item when the catalog returns no actions.
	 */
	private ImageView backupIcon; // fallback icon
	private ImageView statesIcon; // ID 17: State awareness
	private ImageView photoshopIcon; // ID 19: Photoshop
	private ImageView streamElementsIcon; // ID 18: StreamElements

	// #endregion

	String[] flowNames;
	/**
	 * Despite the name, holds one entry per icon-bearing category in the tree, each with its own
	 * visible flag; filled by loadCategories and read by isCategoryVisible and saveWindowState.
	 */
	private ArrayList<CategoryVisibility> hiddenCategories = new ArrayList<>();
	/**
	 * Created by the first populateTree; later calls only swap its root, so the same node is
	 * placed into every rebuilt left panel.
	 */
	TreeView<ActionItem> treeView;
	/**
	 * While set, the save, close-button and Escape handlers skip their closing work.
	 */
	public AtomicBoolean busy = new AtomicBoolean(false);
	/**
	 * Replaced by the constructor argument. Mode 4 builds no event, cooldown or queue-lane
	 * controls, modes 4 and 5 are the only ones in which refreshActions redraws the list, mode 5
	 * makes addAction call setVisibleInFlow(false), and mode 2 leaves out PageRegistry entries
	 * from the tree.
	 */
	int mode = 5;
	/**
	 * Working list edited by every menu, key and drag handler and handed to the save callback; for
	 * an edited flow it is the list returned by the flow's getActions.
	 */
	ArrayList<ActionBase> actions = new ArrayList<>();
	/**
	 * Independent copies of the actions as they were when the window opened, made by a JSON round
	 * trip; the cancel handler rebuilds actions from them. Stays empty for a new flow or one
	 * without actions.
	 */
	ArrayList<ActionBase> originalActions = new ArrayList<>();
	TextInputField nameField;
	/**
	 * cooldownField, queueLaneCombo and eventCombo are created only outside mode 4, so they stay
	 * null in mode 4; the constructor, the save handler and takeSnapshot's mode test account for
	 * that.
	 */
	TextInputField cooldownField;
	ComboBox<String> queueLaneCombo;
	/**
	 * The configured event as an action; taken from the stored flow or created anew whenever the
	 * event combo selection changes, and drawn alone by refreshEventSet.
	 */
	ActionBase eventAction;
	ComboBox<ActionItem> eventCombo;
	/**
	 * A FlowDefinition, a FlowSummary or null for a new flow; the constructor fills the controls
	 * differently for each.
	 */
	private Object editedFlow = null;
	boolean newFlow = false;
	private Label actionsTitle;
	private Label settingsTitle;
	private VBox eventBox;
	/**
	 * Tree item whose adding was stopped by an unlock prompt in addFromItem;
	 * onContinueAddActionMsg retries it once and clears it.
	 */
	private ActionItem pendingAction = null;

	/**
	 * Builds the whole window, then fills the controls from editedFlow. The order matters: the
	 * settings pane must exist before its fields are filled, and the left panel is built twice so
	 * that category visibility can be read from the first, complete tree.
	 */
	public FlowEditor(Object editedFlow, int mode, FlowSaveListener callback) {
		setMinimumSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);

		this.mode = mode;
		this.editedFlow = editedFlow;
		this.newFlow = editedFlow == null;
		// Registers so onContinueAddActionMsg receives ContinueAddEvent; dispose unregisters.
		EventBusHolder.getInstance().register(this);
		// Starts with an empty selection (copied actions stay).
		ActionClipboard.getInstance().clear();

		// Icons are loaded before any panel is built because populateTree puts these ImageViews
		// into the category items.
		runIcon = new ImageView(ImageLoader.getInstance().load("cat_run.png"));
		navIcon = new ImageView(ImageLoader.getInstance().load("cat_nav.png"));
		inputIcon = new ImageView(ImageLoader.getInstance().load("cat_input.png"));
		utilityIcon = new ImageView(ImageLoader.getInstance().load("cat_utility.png"));
		mediaIcon = new ImageView(ImageLoader.getInstance().load("cat_media.png"));
		obsIcon = new ImageView(ImageLoader.getInstance().load("cat_obs.png"));
		xsplitIcon = new ImageView(ImageLoader.getInstance().load("cat_xsplit.png"));
		slobsIcon = new ImageView(ImageLoader.getInstance().load("cat_slobs.png"));
		twitterIcon = new ImageView(ImageLoader.getInstance().load("cat_twitter.png"));
		twitchIcon = new ImageView(ImageLoader.getInstance().load("cat_twitch.png"));
		visualsIcon = new ImageView(ImageLoader.getInstance().load("cat_visuals.png"));
		logicIcon = new ImageView(ImageLoader.getInstance().load("cat_logic.png"));
		httpIcon = new ImageView(ImageLoader.getInstance().load("cat_http.png"));
		hueIcon = new ImageView(ImageLoader.getInstance().load("cat_hue.png"));
		fileIcon = new ImageView(ImageLoader.getInstance().load("cat_file.png"));
		backupIcon = new ImageView(ImageLoader.getInstance().load("bckup_view.png"));
		statesIcon = new ImageView(ImageLoader.getInstance().load("cat_states.png"));
		streamElementsIcon = new ImageView(ImageLoader.getInstance().load("cat_streamelements.png"));
		photoshopIcon = new ImageView(ImageLoader.getInstance().load("cat_photoshop.png"));

		initStyle(StageStyle.UNDECORATED);
		StackPane pane = new StackPane();
		NodeStyler.applyTo(pane, this);
		pane.getStylesheets().add("frames.css");
		pane.getStyleClass().add("baseStage");
		pane.getStylesheets().add("/resources/colorpicker.css");
		pane.setStyle(ThemeManager.getInstance().getStyle());

		rootPane = new BorderPane();
		// The save handler gets the mode, flow and callback it needs to report the result; both
		// handlers act on this editor's shared fields.
		rootPane.setBottom(NodeStyler.buttonBar(new FlowEditorSaveHandler(this, mode, editedFlow, callback), new FlowEditorCancelHandler(this, callback)));

		String title = Messages.getString("FlowEditor.Title_for_Events");
		BorderPane borderPane = new BorderPane();
		borderPane.getStyleClass().add("generalTitleBar");

		Label titleLabel = new Label(title.toUpperCase());
		titleLabel.getStyleClass().add("generalTitleBarText");

		HBox windowButtonsPanel = new HBox(10);

		Button exitButton = new Button();
		exitButton.getStyleClass().add("exitButton");
		if(OsCheck.isMac()) {
			exitButton.getStyleClass().add("exitButtonMac");
		} else {
			exitButton.getStyleClass().add("exitButtonWin");
		}
		exitButton.setOnAction(new FlowEditorCloseHandler(this));

		Button maxButton = new Button();
		maxButton.getStyleClass().add("maxButton");
		maxButton.setOnAction(new FlowEditorMaximizeHandler(this));

		// On macOS the close button sits at the left before the title and no maximise button is
		// added; elsewhere maximise and close sit together at the right.
		if(OsCheck.isMac() == true) {
			HBox leftSide = new HBox(10);
			leftSide.getChildren().add(exitButton);
			leftSide.getChildren().add(titleLabel);
			borderPane.setLeft(leftSide);
			borderPane.setRight(windowButtonsPanel);
		} else {
			windowButtonsPanel.getChildren().add(maxButton);
			windowButtonsPanel.getChildren().add(exitButton);
			borderPane.setRight(windowButtonsPanel);
			borderPane.setLeft(titleLabel);
		}

		BorderPane menuPane = borderPane;

		setTitleBar(menuPane);

		rootPane.setTop(menuPane);
		// First build of the left panel: hiddenCategories is still empty here, so
		// isCategoryVisible returns true for every category and the tree holds them all, which
		// loadCategories below needs.
		VBox leftPanel = createLeftPanel();
		rootPane.setLeft(leftPanel);
		// Creates nameField, eventCombo, cooldownField and queueLaneCombo, so it must run before
		// those are filled from editedFlow.
		rootPane.setCenter(createSettingsPane());

		// The stored height is capped by the usable screen height and both sizes are then floored
		// at the defaults; e.g. a stored 500x400 becomes 1142x667, and a stored height of 1400 on
		// a screen whose usable height is 1040 becomes 1040.
		Rectangle rec = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		double maxHeight = rec.getHeight();

		double thisWidth = PrefsStore.getInstance().getDouble("FlowEditorWidth", DEFAULT_WIDTH);
		double thisHeight = PrefsStore.getInstance().getDouble("FlowEditorHeight", DEFAULT_HEIGHT);

		thisHeight = Math.min(thisHeight, maxHeight);

		if(thisWidth < DEFAULT_WIDTH)
			thisWidth = DEFAULT_WIDTH;
		if(thisHeight < DEFAULT_HEIGHT)
			thisHeight = DEFAULT_HEIGHT;

		setWindowSize(thisWidth, thisHeight);

		pane.getChildren().add(rootPane);
		scene = new Scene(pane, thisWidth, thisHeight);
		scene.setFill(Color.valueOf("#1e1e1e"));
		setScene(scene);

		// Centred over the main window using the final size.
		final Point point = FieldUtils.computeCenter(ScreenInfo.mainWindow, thisWidth, thisHeight);

		setX(point.x);
		setY(point.y);

		scene.setOnKeyPressed(new FlowEditorKeyHandler(this));

		AlertBuilder.applyDefaults(this, DEFAULT_WIDTH, DEFAULT_HEIGHT);

		// Matches the saved hidden-category names against the full tree, then rebuilds the left
		// panel so the hidden categories drop out of it.
		hiddenCategories = loadCategories();
		leftPanel = createLeftPanel();
		rootPane.setLeft(leftPanel);

		// Three cases: a FlowDefinition fills name, cooldown, queue lane and event; a FlowSummary
		// fills only the name; null sets the defaults of a new flow.
		if(editedFlow != null) {

			if(editedFlow instanceof FlowDefinition) {
				actions = ((FlowDefinition) editedFlow).getActions();

				// Each action is copied through toJsonString and ActionFactory.fromJson so
				// originalActions shares no objects with actions; editing actions then leaves the
				// snapshot for cancelling intact.
				if(actions.size() > 0) {
					originalActions.clear();

					for(int i = 0; i < actions.size(); i++) {
						ActionBase a = ActionFactory.fromJson(actions.get(i).toJsonString());
						originalActions.add(a);
					}
				}

				if(nameField != null)
					nameField.setText(((FlowDefinition) editedFlow).getName());
				if(cooldownField != null)
					cooldownField.setText(((FlowDefinition) editedFlow).getCooldown() + "");

				if(queueLaneCombo != null) {
					int laneId = ((FlowDefinition) editedFlow).getQueueLane();

					// -1 selects the not-queued entry; any other id shows as its number, e.g. lane
					// 3 shows "3".
					if(laneId == -1) {
						queueLaneCombo.setValue("Not Queued");
					} else {
						queueLaneCombo.setValue(laneId + "");
					}
				}

				// Picks the event item whose text matches the stored event name, ignoring case.
				// Setting the combo fires its listener, which builds a fresh eventAction, so the
				// stored action is assigned after the loop to replace it.
				for(ActionItem item : getEventItems()) {

					if(item.toString().equalsIgnoreCase(((FlowDefinition) editedFlow).getEventName())) {
						eventCombo.setValue(item);
					}
				}

				eventAction = ((FlowDefinition) editedFlow).getEventAction();
			} else if(editedFlow instanceof FlowSummary) {
				// Only the actions and the name are taken from a FlowSummary; the event, cooldown
				// and lane controls are not set from it.
				actions = ((FlowSummary) editedFlow).getActions();

				if(actions.size() > 0) {
					originalActions.clear();

					for(int i = 0; i < actions.size(); i++) {
						ActionBase a = ActionFactory.fromJson(actions.get(i).toJsonString());
						originalActions.add(a);
					}
				}

				if(nameField != null)
					nameField.setText(((FlowSummary) editedFlow).getName());
			}
		} else {
			// A new flow starts unqueued with a zero cooldown.
			if(queueLaneCombo != null)
				queueLaneCombo.setValue("Not Queued");
			if(cooldownField != null)
				cooldownField.setText("0");
		}

		// The list and event row are first drawn after the constructor returns, through
		// FlowEditorFirstBuild, which calls refreshActions.
		Platform.runLater(new FlowEditorFirstBuild(this));

		setTitle("Panelcraft Flow Editor");
	}

	/**
	 * Drops references to tree, panes and scene and unregisters from the event bus, so no
	 * ContinueAddEvent reaches a closed editor. It must come after saveWindowState and
	 * saveExpandState, which read hiddenCategories and treeRoot.
	 */
	public final void dispose() {

		if(runIcon != null) {
			runIcon.setImage(null);
		}

		runIcon = null;
		categoryItems.clear();
		treeView = null;
		EventBusHolder.getInstance().unregister(this);
		treeRoot = null;
		rootPane = null;
		scene = null;
		hiddenCategories = null;
	}

	/**
	 * Stores the window size and the hidden categories; while the window is maximised nothing at
	 * all is stored, so a maximised size is never remembered.
	 */
	public final void saveWindowState() {

		if(isMaximized())
			return;

		double w = window.getWidth();
		double h = window.getHeight();
		PrefsStore.getInstance().putDouble("FlowEditorWidth", w);
		PrefsStore.getInstance().putDouble("FlowEditorHeight", h);

		String data = "";
		boolean first = true;

		// Joins the names of hidden categories with commas, e.g. hidden A and C out of A, B and C
		// give "A,C"; none hidden gives an empty string.
		for(CategoryVisibility visibility : hiddenCategories) {

			if(!visibility.isVisible()) {

				if(first == true) {
					first = false;
					data += visibility.getName();
				} else {
					data += "," + visibility.getName();
				}
			}
		}

		Pref.getInstance().setHiddenCategories(data);
	}

	/**
	 * Records each category's expanded flag by its label under the same key that populateTree
	 * reads back, so the tree reopens as it was left. Needs treeRoot, so it must run before
	 * dispose.
	 */
	final void saveExpandState() {

		for(TreeItem<ActionItem> item : treeRoot.getChildren()) {
			Pref.getInstance().setExpanded(9009, item.getValue().getLabel(), item.isExpanded());
		}
	}

	/**
	 * Builds title, search row and tree into a new VBox; called twice from the constructor and
	 * again after the category editor confirms. Each call reruns populateTree, which reuses the
	 * one treeView, so that node moves into the new box.
	 */
	private VBox createLeftPanel() {
		VBox box = new VBox(0);
		box.prefHeight(Double.MAX_VALUE);
		Label title = new Label(Messages.getString("TouchButtonStage.add_actions_title"));
		title.getStyleClass().add("titleAddActions");
		title.getStyleClass().add("whiteLabel");
		title.setMinHeight(100);
		title.setMaxHeight(100);
		title.setPrefHeight(100);
		NodeStyler.setWidth(title, 300);

		BorderPane topRegion = new BorderPane();
		NodeStyler.setHeight(topRegion, 32);
		topRegion.setStyle("-fx-background-color:#444444;" + "-fx-border-style: none none solid none; " + "-fx-border-width: 0 0 1 0; " + "-fx-border-color: #acacac;");

		searchField = new TextField();
		searchField.setPromptText(Messages.getString("TouchButtonStage.search_prompt"));
		searchField.setStyle("-fx-text-fill: #ffffff;" + "\t-fx-border-width: 1px;" + "\t-fx-border-color: #666666;" + "\t-fx-background-color: #2a2a2a;" + "-fx-pref-height: 30px;-fx-pref-width: 210px;");
		// Every change to the search text rebuilds the tree with that filter; while the filter is
		// non-empty populateTree expands every category.
		searchField.textProperty().addListener((observable, oldValue, newValue) -> {
			populateTree(newValue);
		});

		Button categoryBtn = new Button();
		categoryBtn.getStyleClass().add("categorySelectionButton");
		categoryBtn.setOnAction(new FlowEditorCategoryHandler(this));

		topRegion.setRight(categoryBtn);
		topRegion.setLeft(searchField);
		// Fills treeView before it is added below; on the first call this is what creates it.
		populateTree("");

		box.getChildren().add(title);
		box.getChildren().add(topRegion);
		box.getChildren().add(treeView);
		return box;
	}

	/**
	 * Opens the category editor at the mouse pointer. Its callback stores the comma-separated
	 * hidden list in preferences and rebuilds the left panel, which reads visibility through
	 * isCategoryVisible.
	 */
	protected final void openCategoryEditor() {
		CategoryEditorDialog dialog = new CategoryEditorDialog(this, hiddenCategories, csv -> {
			Pref.getInstance().setHiddenCategories(csv);

			VBox leftPanel = createLeftPanel();
			rootPane.setLeft(leftPanel);
		});

		dialog.initOwner(this);
		dialog.initModality(Modality.APPLICATION_MODAL);
		dialog.setX(MouseInfo.getPointerInfo().getLocation().x);
		dialog.setY(MouseInfo.getPointerInfo().getLocation().y);
		dialog.show();
	}

	/**
	 * Builds the right-hand pane: title with the two snapshot buttons, name row, then, unless mode
	 * is 4, event, cooldown and queue-lane rows and the event row box, and finally the scrolling
	 * action list.
	 */
	private BorderPane createSettingsPane() {
		BorderPane panel = new BorderPane();
		panel.setStyle("-fx-background-color: #2a2a2a;");

		VBox top = new VBox();

		HBox titlePanel = new HBox();
		String title = Messages.getString("FlowEditorStage.title_flow_template_settings");

		// Mode 4 keeps the template title; every other mode shows the event settings title.
		if(mode != 4) {
			title = Messages.getString("FlowEditorStage.title_global_event_settings");
		}

		settingsTitle = new Label(title);
		settingsTitle.getStyleClass().add("MainScreenTitleText");

		titlePanel.getChildren().add(settingsTitle);
		HBox.setMargin(settingsTitle, new Insets(0, 0, 10, 0));

		Region region = new Region();
		titlePanel.getChildren().add(region);
		titlePanel.setPrefWidth(Double.MAX_VALUE);

		top.getChildren().add(titlePanel);

		// #region ================= Snapshot Actions =================
		//
		// These buttons snapshot the flow as an image into either the
		// system clipboard or a chosen file.

		Button clipEvents = new Button("");
		clipEvents.getStyleClass().add("btnSnapshotToClipboard");
		clipEvents.setTooltip(new Tooltip(Messages.getString("Snapshot.to_clipboard")));
		clipEvents.setOnAction(new FlowEditorSnapshotToClipboardHandler(this));
		titlePanel.getChildren().add(clipEvents);

		Button fileEvents = new Button("");
		fileEvents.getStyleClass().add("btnSnapshotToFile");
		fileEvents.setTooltip(new Tooltip(Messages.getString("Snapshot.to_file")));
		fileEvents.setOnAction(new FlowEditorSnapshotToFileHandler(this));
		// #endregion

		titlePanel.getChildren().add(fileEvents);
		// The empty region grows to push both snapshot buttons to the right edge.
		HBox.setHgrow(region, Priority.ALWAYS);
		HBox.setMargin(fileEvents, new Insets(0, 100, 0, 0));

		HBox nameLayout = new HBox();
		nameLayout.setStyle("-fx-padding: 10 10 10 10");

		Label label = new Label(Messages.getString("FlowEditorStage.label_name"));
		label.setStyle("-fx-text-fill: white;");
		NodeStyler.setWidth(label, 150);
		HBox.setMargin(label, new Insets(4, 20, 0, 10));

		nameField = new TextInputField();
		NodeStyler.setWidth(nameField, 300);

		nameLayout.getChildren().addAll(label, nameField);
		top.getChildren().add(nameLayout);

		// Everything inside this block exists only outside mode 4.
		if(mode != 4) {
			//Event selection panel

			HBox groupLayout = new HBox();
			groupLayout.setStyle("-fx-padding: 0 10 10 10");
			label = new Label(Messages.getString("FlowEditorStage.label_event"));
			label.setStyle("-fx-text-fill: white;");
			NodeStyler.setWidth(label, 150);
			HBox.setMargin(label, new Insets(4, 20, 0, 10));

			eventCombo = new ComboBox<ActionItem>();
			eventCombo.getStyleClass().add("StandardComboBox");

			for(ActionItem item : getEventItems()) {
				eventCombo.getItems().add(item);
			}

			// A new selection replaces eventAction with a fresh action of the item's type and
			// redraws the single event row with rounded ends; it also fires when the constructor
			// selects the stored event.
			eventCombo.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
				eventSetBox.getChildren().clear();

				eventAction = createAction(newValue.getTargetType(), newValue.getArgs());
				ArrayList<ActionBase> tempActions = new ArrayList<>();
				tempActions.add(eventAction);

				eventBox = new VBox();
				// The single event row is drawn at index 0 with rounded ends (isEventRow).
				buildActionRow(eventBox, tempActions, 0, 0, new ArrayList<Integer>(), 0, 0, true);
				eventSetBox.getChildren().add(eventBox);
				VBox.setMargin(eventBox, new Insets(10, 0, 0, 20));
			});

			groupLayout.getChildren().addAll(label, eventCombo);
			top.getChildren().add(groupLayout);

			//Cooldown time

			groupLayout = new HBox();
			groupLayout.setStyle("-fx-padding: 0 10 10 10");
			label = new Label(Messages.getString("FlowEditorStage.label_cooldown_time"));
			label.setStyle("-fx-text-fill: white;");
			NodeStyler.setWidth(label, 150);
			HBox.setMargin(label, new Insets(4, 20, 0, 10));

			cooldownField = new TextInputField();

			Label msSuffix = new Label(Messages.getString("FlowEditorStage.label_cooldown_time_postfix_milliseconds"));
			msSuffix.setStyle("-fx-text-fill: white;");
			HBox.setMargin(msSuffix, new Insets(4, 0, 0, 10));

			groupLayout.getChildren().addAll(label, cooldownField, msSuffix);
			top.getChildren().add(groupLayout);

			//Queue lane

			groupLayout = new HBox();
			groupLayout.setStyle("-fx-padding: 0 10 10 10");
			label = new Label(Messages.getString("FlowEditorStage.label_queue_lane"));
			label.setStyle("-fx-text-fill: white;");
			NodeStyler.setWidth(label, 150);
			HBox.setMargin(label, new Insets(4, 20, 0, 10));

			queueLaneCombo = new ComboBox<String>();
			queueLaneCombo.getStyleClass().add("StandardComboBox");
			queueLaneCombo.getItems().add(Messages.getString("FlowEditorStage.option_not_queued"));
			NodeStyler.setWidth(queueLaneCombo, 150);

			// Lanes 0 to 5 follow the not-queued entry, six numbered lanes in all.
			for(int i = 0; i < 6; i++) {
				queueLaneCombo.getItems().add(i + "");
			}

			groupLayout.getChildren().addAll(label, queueLaneCombo);

			// Selects the stored lane, or the not-queued entry for -1.
			if(editedFlow != null) {
				int laneId = ((FlowDefinition) editedFlow).getQueueLane();

				if(laneId == -1) {
					queueLaneCombo.setValue(Messages.getString("FlowEditorStage.option_not_queued"));
				} else {
					queueLaneCombo.setValue(laneId + "");
				}
			}

			top.getChildren().add(groupLayout);

			//Event actions

			eventSetBox = new VBox();
			top.getChildren().add(eventSetBox);
		}

		actionsTitle = new Label(Messages.getString("FlowEditorStage.title_flow_of_actions"));
		actionsTitle.getStyleClass().add("MainScreenTitleText");
		top.getChildren().add(actionsTitle);
		VBox.setMargin(actionsTitle, new Insets(20, 0, 0, 0));

		panel.setTop(top);

		VBox actionsLayout = new VBox(10);

		actionScroll = new ScrollPane();
		actionScroll.getStyleClass().add("ActionListPane");
		actionScroll.setStyle(ThemeManager.getInstance().getStyle());

		actionListBox = new VBox();
		actionListBox.getStyleClass().add("ActionListViewAlt");
		actionListBox.setStyle(ThemeManager.getInstance().getStyle());
		// A drag released on the list background moves the dragged row to the end; drops onto a
		// row are consumed by that row first.
		actionListBox.setOnMouseDragReleased(new FlowEditorListDropHandler(this));

		// Right-clicks that no row consumed open the list-level menu with no action.
		actionScroll.setOnMouseClicked(new FlowEditorListMenuHandler(this));

		actionScroll.setContent(actionListBox);
		VBox.setVgrow(actionScroll, Priority.ALWAYS);
		actionsLayout.getChildren().add(actionScroll);

		panel.setCenter(actionsLayout);
		return panel;
	}

	/**
	 * Redraws the event row from eventAction. When eventAction is null, buildActionRow returns a
	 * detached empty box without touching this one, so an empty box is added.
	 */
	private void refreshEventSet() {
		if(eventSetBox == null)
			return;

		eventSetBox.getChildren().clear();
		ArrayList<ActionBase> tempActions = new ArrayList<>();
		tempActions.add(eventAction);

		VBox box = new VBox();
		buildActionRow(box, tempActions, 0, 0, new ArrayList<Integer>(), 0, 0, true);
		eventSetBox.getChildren().add(box);
		VBox.setMargin(box, new Insets(10, 0, 0, 20));
	}

	/**
	 * Empties the clipboard's selection and unsets the flag on both lists, so the copies in
	 * originalActions stay unselected too, then redraws.
	 */
	final void clearSelection() {
		ActionClipboard.getInstance().clear();

		for(ActionBase a : actions) {
			a.setSelected(false);
		}

		for(ActionBase a : originalActions) {
			a.setSelected(false);
		}

		refreshActions();
	}

	/**
	 * Assembles the flow image for the snapshot buttons: banner, name and, outside mode 4, event,
	 * cooldown and lane, then the event row, the action list, and one section per referenced flow.
	 */
	final WritableImage takeSnapshot() {
		SnapshotParameters sp = new SnapshotParameters();
		sp.setFill(Color.web("#2a2a2a"));
		final Image banner = new Image(this.getClass().getResource("/resources/snapshot_banner_generic.png").toExternalForm());
		final Image footer = new Image(this.getClass().getResource("/resources/snapshot_banner_close_generic_.png").toExternalForm());
		// The list is captured as drawn, selection borders included.
		WritableImage actionsSnapshot = actionListBox.snapshot(sp, null);

		SnapshotWriter w = new SnapshotWriter().withBanner(banner);

		w.addField("Name:", nameField.getText());

		if(mode != 4) {
			String eventName = "";

			if(eventCombo.getValue() != null) {
				eventName = eventCombo.getValue().toString();
			}

			w.addField("Event:", eventName);
			// e.g. a cooldown text of 1500 is written as "1500ms".
			w.addField("Cooldown time:", cooldownField.getText() + "ms");
			w.addField("Queue Lane:", queueLaneCombo.getValue());
		}

		w.setFooter(footer);

		if(eventSetBox != null) {
			WritableImage eventSnapshot = eventSetBox.snapshot(sp, null);
			w.addHeading("Event setup");
			w.addImage(eventSnapshot);
			w.addSpacing(35);
		}

		w.addHeading("Flow");
		w.addImage(actionsSnapshot, 10);

		ArrayList<FlowSummary> allFlows = new ArrayList<>();

		// Each FlowAction contributes its target flow and, through collectReferenced, the flows
		// that one reaches, so nested references are included.
		for(ActionBase a : actions) {

			if(a instanceof FlowAction) {
				FlowSummary summary = FlowRepository.getInstance().findById(((FlowAction) a).getFlowId());
				allFlows.add(summary);
				summary.collectReferenced(allFlows);
			}
		}

		if(allFlows.size() > 0) {
			w.addHeading("Flows");
		}

		// Ids written so far; a flow reached twice, e.g. from two FlowActions, gets only one
		// section.
		ArrayList<Integer> templateIds = new ArrayList<>();

		for(FlowSummary t : allFlows) {

			if(!templateIds.contains(t.getId())) {
				templateIds.add(t.getId());
				w.addSubheading(t.getName());

				// Each action of a referenced flow is drawn into its own box with the layout
				// computed for that flow, then captured and added as a separate image with 20 as
				// its extra argument.
				ArrayList<FieldUtils> tempLayout = computeLayout(t.getActions());

				for(int i = 0; i < t.getActions().size(); i++) {
					VBox b = new VBox();
					ArrayList<ActionBase> flowActions = t.getActions();
					int depth = tempLayout.get(i).getDepth();
					tempLayout.get(i).reset();
					// pasteMode 0 and no event rounding; the box is built only to be captured.
					buildActionRow(b, flowActions, i, depth, tempLayout.get(i).getGuides(), 0, tempLayout.get(i).getMarker(), false);
					WritableImage fittedSnapshot = SnapshotWriter.captureNode(b);
					w.addImage(fittedSnapshot, 20);
				}
			}
		}

		return w.build();
	}

	/**
	 * Moves one action in the list and its row in the view without rebuilding the rest. Negative
	 * indexes, such as a gesture source not in this list, and from == to do nothing. Only the
	 * moved row is rebuilt, so other rows keep their old index and depth until refreshActions
	 * runs, which the row drop handler does.
	 */
	final void moveAction(VBox parent, int from, int to, int pasteMode) {

		if(from < 0 || to < 0)
			return;

		if(from == to) {
			return;
		}

		ActionClipboard.getInstance().recordMove(from, to);
		// e.g. from 3 to 1 on [A, B, C, D]: D is removed and inserted at 1, giving [A, D, B, C].
		ActionBase movedAction = actions.remove(from);
		actions.add(to, movedAction);

		//Re-compute the layout after the move and rebuild the moved row

		ArrayList<FieldUtils> tempLayout = computeLayout(actions);
		// The row node still sits at the old index, so it is fetched there, rebuilt with the
		// layout of its new index, then moved; reusing the node keeps the drag gesture's source
		// inside the list for the next indexOf.
		VBox row = (VBox) parent.getChildren().get(from);

		FieldUtils layout = tempLayout.get(to);
		buildActionRow(row, actions, to, layout.getDepth(), layout.getGuides(), pasteMode, layout.getMarker(), false);

		parent.getChildren().remove(from);
		parent.getChildren().add(to, row);
	}

	/**
	 * Wires one row into drag-and-drop: dragging it starts a full drag so other rows receive
	 * mouse-drag events, entering a row moves the dragged row there, and releasing on a row drops
	 * it there. Both move handlers use pasteMode 1.
	 */
	private void bindDragHandlers(VBox region, VBox box) {
		box.setOnDragDetected(new FlowEditorFullDragStarter(box));
		box.setOnMouseDragEntered(new FlowEditorRowDragOverHandler(this, region, box, 1));
		box.setOnMouseDragReleased(new FlowEditorRowDropHandler(this, box, region, 1));

		region.getChildren().add(box);
	}

	/**
	 * Used by the key and click handlers after selection or clipboard changes; it only forwards to
	 * refreshActions.
	 */
	final void refreshAfterDrop() {
		refreshActions();
	}

	/**
	 * Redraws the event row, redraws the action list in modes 4 and 5, and queues a reload of the
	 * flow names on the FX thread; flowNames changes only when that queued task runs.
	 */
	public final void refreshActions() {
		refreshEventSet();

		if(actionListBox != null) {

			if(mode == 5 || mode == 4) {
				populateActions(actionListBox, actions);
			}
		}

		Platform.runLater(new FlowEditorFlowListLoader(this));
	}

	/**
	 * Rebuilds every row from scratch: the layout is computed once for the whole list, then each
	 * action gets a new VBox with pasteMode 1 and drag handlers. An empty list shows a dashed
	 * placeholder instead.
	 */
	private void populateActions(VBox region, ArrayList<ActionBase> list) {
		region.getChildren().clear();
		ArrayList<FieldUtils> tempLayout = computeLayout(list);

		for(int i = 0; i < list.size(); i++) {
			VBox box = new VBox();
			int depth = tempLayout.get(i).getDepth();
			buildActionRow(box, list, i, depth, tempLayout.get(i).getGuides(), 1, tempLayout.get(i).getMarker(), false);
			bindDragHandlers(region, box);
		}

		if(list.size() <= 0) {
			// Handle empty lists here
			Label label = new Label(Messages.getString("TouchButtonStage.no_actions_added"));
			label.setStyle("-fx-text-fill: #cccccc;-fx-font-size: 16px;-fx-font-family: 'Oswald';");
			label.setWrapText(true);
			HBox.setMargin(label, new Insets(20, 20, 20, 20));
			HBox hb = new HBox();
			hb.getChildren().add(label);
			hb.setStyle("-fx-border-color: #777777;" + "-fx-border-width: 4px;" + "-fx-border-style: dashed;" + "-fx-border-radius: 10px;" + "-fx-pref-height: 100px;");
			hb.setAlignment(Pos.CENTER);
			region.getChildren().add(hb);
			VBox.setMargin(hb, new Insets(30, 20, 20, 20));
		}
	}

	/**
	 * marker is the marker from computeLayout, guides holds one colour index per open level, and
	 * isEventRow rounds both ends for the lone event row. A null action yields a detached empty box
	 * and leaves the region untouched.
	 */
	private VBox buildActionRow(final VBox region, final ArrayList<ActionBase> allActions, final int index, int depth, final ArrayList<Integer> guides, final int pasteMode, int marker, final boolean isEventRow) {
		// Raised to 20 below plugin-run and state-read actions and below the action that follows a
		// plugin wait.
		int marginBottom = 0;
		ActionBase action = allActions.get(index);

		if(action == null)
			return new VBox();

		ActionBase prevAction = null;

		if(index > 0)
			prevAction = allActions.get(index - 1);

		// Apply the marker computed for this row
		switch(marker) {
			// Marker 0 clears the flag on level, block and loop actions; computeLayout gives 10
			// only to a LevelAction with no block open, 11 only to a BlockAction left open and 30
			// only to a LoopAction with no matching end, so each cast matches its marker's source.
			case 0:
				if(action instanceof LevelAction) {
					((LevelAction) action).setLevel(0);
				} else if(action instanceof BlockAction) {
					((BlockAction) action).setMode(0);
				} else if(action instanceof LoopAction) {
					((LoopAction) action).setLevel(0);
				}
				break;
			case 10:
				((LevelAction) action).setLevel(10);
				break;
			case 11:
				((BlockAction) action).setMode(11);
				break;
			case 30:
				((LoopAction) action).setLevel(30);
				break;
			default:
				break;
		}

		action.setDepth(depth);
		// Cleared first because moveAction passes in an existing row to rebuild.
		region.getChildren().clear();
		// setOnMouseClicked replaces the previous handler, so a rebuilt row's menu uses its new
		// index.
		region.setOnMouseClicked(new FlowEditorRowClickHandler(this, action, index, pasteMode));

		// The double-click filter is added only while the region has no id, and the id is set
		// right after, so rebuilding a reused row does not stack a second filter.
		if(region.getId() == null) {
			region.addEventFilter(MouseEvent.MOUSE_CLICKED, new FlowEditorRowDoubleClickFilter(this, action));
			region.setId("eventSet");
		}

		if(action instanceof PluginRunAction || action instanceof StateReadAction || prevAction instanceof PluginWaitAction) {
			marginBottom = 20;
		}

		// Indicator shown beside invalid actions; clicking it runs FlowEditorEditHandler with this
		// row's marker.
		Hyperlink editButton = new Hyperlink();
		editButton.getStyleClass().add("ActionErrorIndicator");
		editButton.setBorder(Border.EMPTY);
		editButton.setPadding(new Insets(4, 0, 4, 0));
		editButton.setOnAction(new FlowEditorEditHandler(this, marker, action));

		// Invalid actions get a 50x36 indicator; valid ones get zero width so it takes no space.
		if(action.isValid() == false) {
			NodeStyler.setWidth(editButton, 50);
			NodeStyler.setHeight(editButton, 36);
		} else {
			NodeStyler.setWidth(editButton, 0);
		}

		// Status text counts as empty after trimming, e.g. "  " gives a gap of 10.
		int eventGap = 0;

		if(action.getStatusText() == null || action.getStatusText().trim().isEmpty()) {
			eventGap = 10;
		}

		// Four sizes passed to createPane: openers (block, if, wait, loop) set end and bottom to
		// 0, closers (block end, else, wait end, loop end) set middle and top to 0 and bottom to
		// 4, a LevelAction sets all four to 0, and any other state-based action only bottom. The
		// first matching type wins, e.g. an IfAction never reaches the isStateBased test.
		int midH = 10;
		int endH = 10;
		int topH = 2;
		int bottomH = 2;

		// Block openers and closers join with their neighbours
		if(action instanceof BlockAction) {
			endH = 0;
			bottomH = 0;
		} else if(action instanceof IfAction) {
			endH = 0;
			bottomH = 0;
		} else if(action instanceof WaitAction) {
			endH = 0;
			bottomH = 0;
		} else if(action instanceof LoopAction) {
			endH = 0;
			bottomH = 0;
		} else if(action instanceof LevelAction) {
			endH = 0;
			midH = 0;
			topH = 0;
			bottomH = 0;
		} else if(action instanceof BlockEndAction) {
			midH = 0;
			bottomH = 4;
			topH = 0;
		} else if(action instanceof ElseAction) {
			midH = 0;
			bottomH = 4;
			topH = 0;
		} else if(action instanceof WaitEndAction) {
			midH = 0;
			bottomH = 4;
			topH = 0;
		} else if(action instanceof LoopEndAction) {
			midH = 0;
			bottomH = 4;
			topH = 0;
		} else if(action.isStateBased()) {
			bottomH = 0;
		}

		Pane actionView = action.createPane(eventGap, topH, bottomH, midH, endH, editButton, guides.size());

		// For the lone event row the first child gets rounded left corners and the last child
		// rounded right corners.
		if(isEventRow == true) {
			Node borderNode = actionView.getChildren().get(0);
			borderNode.setStyle(borderNode.getStyle() + "-fx-background-radius: 10 0 0 10;");

			Node borderNode2 = actionView.getChildren().get(actionView.getChildren().size() - 1);
			borderNode2.setStyle(borderNode2.getStyle() + "-fx-background-radius: 0 10 10 0;");
		}

		HBox guideBox = new HBox(0);
		guideBox.getChildren().clear();

		// One 20-pixel strip per entry in guides, coloured by the index each opener pushed in
		// computeLayout (0 block, group, level or state, 1 wait, 2 if, 4 loop) and bound to the
		// row's height so it spans the whole row; e.g. with guides [4, 2] from a loop then an if,
		// the strips are colours 4 and 2.
		if(guides != null) {
			int colorIndex = 0;

			for(Integer color : guides) {
				colorIndex = color;
				Label spacer = new Label("");
				spacer.setPrefWidth(20);
				spacer.setMaxWidth(20);
				spacer.setMinWidth(20);
				String hex = ColorUtils.toHex(GuideColors.forIndex(colorIndex));
				spacer.setStyle("-fx-background-color: " + hex + ";");
				guideBox.getChildren().add(spacer);
				HBox.setMargin(spacer, new Insets(0, 2, 0, 0));
				spacer.minHeightProperty().bind(region.heightProperty());
				spacer.maxHeightProperty().bind(region.heightProperty());
				spacer.prefHeightProperty().bind(region.heightProperty());
			}
		}

		HBox actionBox = new HBox(0);

		// Selected actions get a 3px white border, unselected ones a 0px one.
		if(action.isSelected() == true) {
			actionView.setStyle("-fx-border-width: 3px;" + "-fx-border-radius: 10px;" + "-fx-border-color: #ffffff;");
		} else {
			actionView.setStyle("-fx-border-width: 0px;" + "-fx-border-radius: 10px;" + "-fx-border-color: #ffffff;");
		}

		// Left to right: guide strips, error indicator, action pane.
		actionBox.getChildren().addAll(guideBox, editButton, actionView);
		region.getChildren().add(actionBox);
		VBox.setMargin(actionBox, new Insets(0, 0, marginBottom, 0));
		return region;
	}

	/**
	 * Builds the menu for a row (its action and index) or for the list background (null and -1).
	 * With a multi-selection active, the single-action entries (move, edit, delete, delete all)
	 * are left out and copy, duplicate and remove act on the selection instead.
	 */
	final ContextMenu createContextMenu(final ActionBase action, final int index, final int pasteMode) {
		ContextMenu cm = new ContextMenu();

		if(action != null) {

			if(ActionClipboard.getInstance().getSelectionCount() <= 0) {
				MenuItem toTop = new MenuItem();
				toTop.setText(Messages.getString("ActionsMenu_move_to_top"));
				// Uses the index captured when the menu was built; the list is redrawn afterwards,
				// so the next menu gets current indexes.
				toTop.setOnAction(event -> {
					actions.remove(index);
					actions.add(0, action);
					refreshActions();
				});
				cm.getItems().add(toTop);

				MenuItem toBottom = new MenuItem();
				toBottom.setText(Messages.getString("ActionsMenu_move_to_bottom"));
				toBottom.setOnAction(event -> {
					actions.remove(index);
					actions.add(action);
					refreshActions();
				});
				cm.getItems().add(toBottom);
				cm.getItems().add(new SeparatorMenuItem());
			}
		}

		// Copy is left out of the background menu (index -1), since without a selection it copies
		// the row's own action.
		if(index != -1) {
			MenuItem copyItem = new MenuItem();
			copyItem.setText(Messages.getString("ActionsMenu_copy_all_actions"));
			copyItem.setOnAction(event -> {

				if(ActionClipboard.getInstance().getSelectionCount() > 0) {
					ActionClipboard.getInstance().copySelected();
					clearSelection();
				} else {
					ActionClipboard.getInstance().copy(new ActionMoveEvent(index, action.toJsonString()));
				}
			});
			cm.getItems().add(copyItem);
		}

		// Paste appears only once the clipboard holds something; it gets the row index, or -1 from
		// the background, and the paste mode.
		if(ActionClipboard.getInstance().getClipboardCount() > 0) {
			MenuItem pasteItem = new MenuItem();
			pasteItem.setText(Messages.getString("ActionsMenu_paste_all_actions"));
			pasteItem.setOnAction(event -> {
				ActionClipboard.getInstance().paste(actions, index, pasteMode);
				refreshActions();
			});
			cm.getItems().add(pasteItem);
		}

		if(action != null) {

			MenuItem duplicateItem = new MenuItem();
			duplicateItem.setText(Messages.getString("ActionsMenu_duplicate_all_actions"));
			duplicateItem.setOnAction(event -> {

				if(ActionClipboard.getInstance().getSelectionCount() > 0) {
					ActionClipboard.getInstance().duplicate(actions, index);
					clearSelection();
				} else {
					// Without a selection, a JSON copy of this action and its index are handed to
					// ActionClipboard.addMove.
					ActionMoveEvent e = new ActionMoveEvent(index, action.toJsonString());
					ActionClipboard.addMove(e, actions, index);
				}

				refreshActions();
			});
			cm.getItems().add(duplicateItem);
		}

		if(action != null && action.isEditable() == true && ActionClipboard.getInstance().getSelectionCount() <= 0) {
			MenuItem editItem = new MenuItem();
			editItem.setText("Edit");
			editItem.setOnAction(event -> {

				if(action.isEditable()) {
					CommandHandler.openEditor(action, window);
				}
			});
			cm.getItems().add(editItem);
		}

		if(action != null && ActionClipboard.getInstance().getSelectionCount() <= 0) {
			MenuItem deleteItem = new MenuItem();
			deleteItem.setText(Messages.getString("ActionsMenu_delete_action"));
			deleteItem.setOnAction(event -> {
				if(CommandHandler.confirm(Messages.getString("MainFrame.really_want_to_delete_action"))) {

					// The row is found by identity rather than by the captured index. It slides
					// out, shrinks and fades, and FlowEditorRowRemover removes it when the 500 ms shrink
					// ends.
					for(int i = 0; i < actions.size(); i++) {

						if(actions.get(i) == action) {
							Node animatingNode = actionListBox.getChildren().get(i);
							FlowEditorRowRemover removeRow = new FlowEditorRowRemover(this, i);
							TranslateTransition slideOut = new TranslateTransition(Duration.millis(750), animatingNode);
							// Slides left by the row's own width, e.g. a 600-wide row ends at x =
							// -600 after 750 ms, while the fade ends at 400 ms and the shrink at
							// 500 ms.
							slideOut.setToX(-1.0 * animatingNode.getBoundsInParent().getWidth());
							ScaleTransition shrinkOut = new ScaleTransition();
							shrinkOut.setNode(animatingNode);
							shrinkOut.setFromX(1.0);
							shrinkOut.setFromY(1.0);
							shrinkOut.setToX(0.0);
							shrinkOut.setToY(0.0);
							shrinkOut.setDuration(new Duration(500));
							// The row is removed once the shrink animation ends
							shrinkOut.setOnFinished(new FlowEditorFinishHandler(removeRow));
							FadeTransition fadeOut = new FadeTransition(Duration.millis(400), animatingNode);
							fadeOut.setFromValue(1.0D);
							fadeOut.setToValue(0D);
							ParallelTransition pt = new ParallelTransition(slideOut, shrinkOut, fadeOut);
							pt.playFromStart();
							// Stops after the first match so only one row animates.
							return;
						}
					}
				}
			});
			cm.getItems().add(deleteItem);
		}

		// With a selection, one entry removes all selected actions.
		if(ActionClipboard.getInstance().getSelectionCount() > 0) {
			MenuItem deleteItem = new MenuItem();
			deleteItem.setText(Messages.getString("ActionsMenu_remove_all_actions"));
			deleteItem.setOnAction(event -> {
				ActionClipboard.getInstance().removeSelected(actions);
				refreshActions();
			});
			cm.getItems().add(deleteItem);
		}

		// Delete all is offered only for a non-empty list and no selection, and asks before
		// clearing.
		if(actions.size() > 0 && ActionClipboard.getInstance().getSelectionCount() <= 0) {
			cm.getItems().add(new SeparatorMenuItem());
			MenuItem deleteAll = new MenuItem();
			deleteAll.setText(Messages.getString("ActionsMenu_delete_all_action"));
			deleteAll.getStyleClass().add("menuItemRedHover");
			deleteAll.setOnAction(event -> {
				if(CommandHandler.confirm(Messages.getString("MainFrame.really_want_to_delete_all_actions"))) {
					actions.clear();
					refreshActions();
				}
			});
			cm.getItems().add(deleteAll);
		}

		return cm;
	}

	/**
	 * Computes the depth, guide colors and markers of every action in the given
	 * list and returns them as layouts in the same order.
	 * 
	 * @param sourceActions
	 *            the list of actions to use to compute the layout
	 */
	private static ArrayList<FieldUtils> computeLayout(ArrayList<ActionBase> sourceActions) {
		ArrayList<FieldUtils> layouts = new ArrayList<>();

		// One layout per action, so index i of the result belongs to action i.
		for(Object o : sourceActions) {
			layouts.add(new FieldUtils());
		}

		// currentLevel counts open blocks; guides holds one colour index per open block, pushed by
		// each opener and popped by each closer.
		int currentLevel = 0;
		ArrayList<Integer> guides = new ArrayList<>();

		// Example [Block, A, BlockEnd]: Block gets depth 0 and pushes colour 0, A gets depth 1 as
		// a branch row, BlockEnd pops and gets depth 0. Openers write their depth before raising
		// the level and closers lower it before writing, so both ends of a block share one depth.
		for(int i = 0; i < sourceActions.size(); i++) {
			final int nextIndex = i + 1;
			//Get flow layout value, and assign color as needed for current level
			if(sourceActions.get(i) instanceof BlockAction) {
				//If we are opening a new action block, write current level, and increase
				layouts.get(i).setDepth(currentLevel);
				layouts.get(i).setGuides(guides);
				currentLevel++;
				guides.add(0);
				layouts.get(i).setBranch(false);
			} else if(sourceActions.get(i) instanceof GroupAction) {
				//If we are opening a new action block, write current level, and increase
				layouts.get(i).setDepth(currentLevel);
				layouts.get(i).setGuides(guides);
				currentLevel++;
				guides.add(0);
				layouts.get(i).setBranch(false);
			} else if(sourceActions.get(i) instanceof IfAction) {
				//If we are opening a new action block, write current level, and increase
				layouts.get(i).setDepth(currentLevel);
				layouts.get(i).setGuides(guides);
				currentLevel++;
				// If blocks push colour 2 and are closed by an ElseAction, which addFromItem
				// appends right after the IfAction.
				guides.add(2);
				layouts.get(i).setBranch(false);
			} else if(sourceActions.get(i) instanceof BlockEndAction) {
				//If we are at the end of a block, decrease level and write it
				currentLevel--;
				layouts.get(i).setDepth(currentLevel);
				layouts.get(i).setBranch(false);
				removeLastLevel(guides);
				layouts.get(i).setGuides(guides);
			} else if(sourceActions.get(i) instanceof ElseAction) {
				//Else actions close the current block like BlockEndActions
				currentLevel--;
				layouts.get(i).setDepth(currentLevel);
				layouts.get(i).setBranch(false);
				removeLastLevel(guides);
				layouts.get(i).setGuides(guides);
			} else if(sourceActions.get(i) instanceof LevelAction) {
				// A LevelAction found with no block open gets marker 10, which buildActionRow
				// passes to the action with setLevel.
				if(currentLevel == 0)
					layouts.get(i).setMarker(10);

				//Level actions close the current branch and open a new one at the same depth
				currentLevel--;
				// The level row takes the depth one below the current level, so it lines up with
				// its opener; e.g. [Block, A, Level, B, BlockEnd] gives depths 0, 1, 0, 1, 0. The
				// popped guide is replaced by a fresh colour-0 one.
				layouts.get(i).setDepth(currentLevel);
				removeLastLevel(guides);
				layouts.get(i).setGuides(guides);
				guides.add(0);
				currentLevel++;
				layouts.get(i).setBranch(false);
			} else if(sourceActions.get(i) instanceof WaitAction) {
				//If we are opening a new action block, write current level, and increase
				layouts.get(i).setDepth(currentLevel);
				layouts.get(i).setGuides(guides);
				currentLevel++;
				// Wait blocks push colour 1.
				guides.add(1);
				layouts.get(i).setBranch(false);
			} else if(sourceActions.get(i) instanceof WaitEndAction) {
				//If we are at the end of a block, decrease level and write it
				currentLevel--;
				layouts.get(i).setDepth(currentLevel);
				layouts.get(i).setBranch(false);
				removeLastLevel(guides);
				layouts.get(i).setGuides(guides);
			} else if(sourceActions.get(i) instanceof LoopAction) {
				//If we are opening a new action block, write current level, and increase
				layouts.get(i).setDepth(currentLevel);
				layouts.get(i).setGuides(guides);
				currentLevel++;
				// Loop blocks push colour 4.
				guides.add(4);
				layouts.get(i).setBranch(false);

				//Loops without a matching end get marked
				if(containsNamedAction(((LoopAction) sourceActions.get(i)).getName(), sourceActions) == false) {
					// Marker 30 when no LoopEndAction anywhere in the list has this loop's name,
					// compared ignoring case, and 0 when one does; where that end sits is not
					// checked.
					layouts.get(i).setMarker(30);
				} else {
					layouts.get(i).setMarker(0);
				}
			} else if(sourceActions.get(i) instanceof LoopEndAction) {
				//If we are at the end of a block, decrease level and write it
				currentLevel--;
				layouts.get(i).setDepth(currentLevel);
				layouts.get(i).setBranch(false);
				removeLastLevel(guides);
				layouts.get(i).setGuides(guides);
			} else if(sourceActions.get(i) instanceof SpacerAction && sourceActions.size() > nextIndex && sourceActions.get(nextIndex).isStateBased()) {
				currentLevel--;
				layouts.get(i).setDepth(0);
				layouts.get(i).setBranch(false);
				removeLastLevel(guides);
			} else if(sourceActions.get(i).isStateBased()) {
				//If this is a state-based action, we break the levels
				removeLastLevel(guides);
				// A state-based action puts itself at depth 0 and resets the level. StateRead,
				// PluginRun and PluginWait keep level 0; any other state-based action opens level
				// 1 with colour 0, e.g. [State, A] puts A at depth 1.
				currentLevel = 0;
				layouts.get(i).setDepth(0);

				if(sourceActions.get(i) instanceof StateReadAction || sourceActions.get(i) instanceof PluginRunAction || sourceActions.get(i) instanceof PluginWaitAction) {
					//These keep the level at 0
					currentLevel = 0;
				} else {
					//All others start a level
					currentLevel = 1;
					layouts.get(i).setBranch(false);
					guides.add(0);
				}
			} else {
				// Any other action is a branch row at the current depth.
				layouts.get(i).setDepth(currentLevel);
				layouts.get(i).setBranch(true);
				layouts.get(i).setGuides(guides);
			}
		}

		//Mark blocks that were left open
		if(currentLevel > 0) {

			// Blocks still open at the end are marked 11 from the top of the list until the count
			// reaches 0; e.g. [Block, Block, A, BlockEnd] ends at level 1, so only the first Block
			// is marked. When the open count comes from other openers, e.g. a lone WaitAction, no
			// BlockAction is found and the layouts are returned unmarked.
			for(int i = 0; i < layouts.size(); i++) {

				if(sourceActions.get(i) instanceof BlockAction) {
					layouts.get(i).setMarker(11);
					currentLevel--;
					if(currentLevel == 0)
						return layouts;
				}
			}
		} else {
			return layouts;
		}

		return layouts;
	}

	/**
	 * True when any LoopEndAction in the list has the given name, ignoring case; e.g. "Main"
	 * matches an end named "MAIN".
	 */
	private static boolean containsNamedAction(String id, ArrayList<ActionBase> actions) {
		for(ActionBase a : actions) {
			if(a instanceof LoopEndAction) {
				if(((LoopEndAction) a).getName().equalsIgnoreCase(id))
					return true;
			}
		}

		return false;
	}

	/**
	 * On an empty list, e.g. a closer with no opener, nothing is removed.
	 */
	private static void removeLastLevel(ArrayList<Integer> guides) {
		if(guides.size() > 0) {
			guides.remove(guides.size() - 1);
		}
	}

	/**
	 * Bus callback after an unlock prompt: retries the item that addFromItem stopped, then clears
	 * it.
	 */
	@Subscribe
	public final void onContinueAddActionMsg(ContinueAddEvent event) {
		if(pendingAction != null) {
			addFromItem(pendingAction);
			pendingAction = null;
		}
	}

	/**
	 * Turns a tree item into list content. Items of categories 6, 11, 15 and 19 first pass an
	 * availability check; failing it stores the item and opens PremiumPrompt instead. Items whose
	 * class directly extends Stage or BaseStage open as editor windows; others are created and
	 * appended, with closing partners for block openers.
	 */
	private void addFromItem(ActionItem item) {
		if(item.getTargetType() == null)
			return;

		// Some categories need an unlock first; the item is kept until it is confirmed
		switch(item.getCategory()) {
			case 6:
				VersionCheck.init();

				if(!VersionCheck.isAvailable()) {
					pendingAction = item;
					PremiumPrompt.show(6);
					return;
				}
				break;
			case 11:
				if(!ModuleGate.isEnabled()) {
					pendingAction = item;
					PremiumPrompt.show(11);
					return;
				}
				break;
			case 15:
				if(!FeatureGate.isEnabled()) {
					pendingAction = item;
					PremiumPrompt.show(15);
					return;
				}
				break;
			case 19:
				SdkCheck.init();

				if(!SdkCheck.isReady()) {
					pendingAction = item;
					PremiumPrompt.show(19);
					return;
				}
				break;
			default:
				break;
		}

		// Only the direct superclass is compared.
		if(item.getTargetType().getSuperclass() == Stage.class || item.getTargetType().getSuperclass() == BaseStage.class) {
			openActionEditor(item.getTargetType(), item.getArgs());
		} else {
			addActionOfClass(item.getTargetType(), item.getArgs());

			// Openers get their partners appended right after: Block and Group a BlockEnd,
			// Condition a Level and a BlockEnd, If an Else, Wait a WaitEnd. A LoopAction gets none
			// here, so computeLayout marks it 30 until a LoopEndAction with its name exists.
			if(item.getTargetType() == BlockAction.class) {
				addActionOfClass(BlockEndAction.class, item.getArgs());
			} else if(item.getTargetType() == GroupAction.class) {
				addActionOfClass(BlockEndAction.class, item.getArgs());
			} else if(item.getTargetType() == ConditionAction.class) {
				addActionOfClass(LevelAction.class, item.getArgs());
				addActionOfClass(BlockEndAction.class, item.getArgs());
			} else if(item.getTargetType() == IfAction.class) {
				addActionOfClass(ElseAction.class, item.getArgs());
			} else if(item.getTargetType() == WaitAction.class) {
				addActionOfClass(WaitEndAction.class, item.getArgs());
			}
		}
	}

	/**
	 * Creates an action through the type's public no-argument constructor and applies args by
	 * type. Any failure, such as a missing constructor or a wrong argument type, is logged and
	 * gives null.
	 */
	static ActionBase createAction(Class<?> targetType, Object[] args) {
		try {
			Class<?> clazz = targetType;

			// A ConditionAction item builds a plain BlockAction; addFromItem then appends its
			// LevelAction and BlockEndAction.
			if(clazz == ConditionAction.class)
				clazz = BlockAction.class;

			ActionBase newAction = (ActionBase) clazz.getConstructor().newInstance();

			// args are read by position per type, e.g. for a DelayAction args[0] is the delay as
			// an int; null or empty args leave the defaults. HttpActionEditor is tested before
			// ActionEditorBase, so a type matching both takes the first layout.
			if(args != null && args.length > 0) {
				if(newAction instanceof ValueAction) {
					((ValueAction) newAction).setValue((String) args[0]);
				} else if(newAction instanceof ValueEntryAction) {
					((ValueEntryAction) newAction).setValue((String) args[0]);
				} else if(newAction instanceof StateValueAction) {
					((StateValueAction) newAction).setValue((String) args[0]);
				} else if(newAction instanceof StateAwarenessChangeAction) {
					// "-1" calls markCustomInput and "-2" markPluginInput; any other string is
					// taken as the state id.
					if(((String) args[0]).equalsIgnoreCase("-1")) {
						((StateAwarenessChangeAction) newAction).markCustomInput();
					} else if(((String) args[0]).equalsIgnoreCase("-2")) {
						((StateAwarenessChangeAction) newAction).markPluginInput();
					} else {
						((StateAwarenessChangeAction) newAction).setStateId((String) args[0]);
					}
				} else if(newAction instanceof HttpActionEditor) {
					((HttpActionEditor) newAction).setName((String) args[0]);
					((HttpActionEditor) newAction).setUrl((String) args[1]);
					((HttpActionEditor) newAction).setMethod((String) args[2]);
					((HttpActionEditor) newAction).setHeaders((String) args[3]);
					((HttpActionEditor) newAction).setTimeout((int) args[4]);
					((HttpActionEditor) newAction).setBody((String) args[5]);
					((HttpActionEditor) newAction).setColor((java.awt.Color) args[6]);
					((HttpActionEditor) newAction).setTextColor((java.awt.Color) args[7]);
					((HttpActionEditor) newAction).setFontSize((int) args[8]);

					// Positions 9 to 13 are optional: wrap defaults to false when missing or null,
					// and the others are left unset.
					if(args.length > 9 && args[9] != null) {
						((HttpActionEditor) newAction).setWrap((boolean) args[9]);
					} else {
						((HttpActionEditor) newAction).setWrap(false);
					}

					if(args.length > 10 && args[10] != null) {
						((HttpActionEditor) newAction).setLabel((String) args[10]);
					}

					if(args.length > 11 && args[11] != null) {
						((HttpActionEditor) newAction).setHeaderList((ArrayList) args[11]);
					}

					if(args.length > 12 && args[12] != null) {
						((HttpActionEditor) newAction).setParamList((ArrayList) args[12]);
					}

					if(args.length > 13 && args[13] != null) {
						((HttpActionEditor) newAction).setResponseMap((String) args[13]);
					}
				} else if(newAction instanceof ActionEditorBase) {
					((ActionEditorBase) newAction).setName((String) args[0]);
					((ActionEditorBase) newAction).setValue((String) args[1]);
					((ActionEditorBase) newAction).setTimeout((int) args[2]);
					((ActionEditorBase) newAction).setMethod((String) args[3]);
					((ActionEditorBase) newAction).setBody((String) args[4]);
					((ActionEditorBase) newAction).setHeaderList((ArrayList) args[5]);
					((ActionEditorBase) newAction).setExtra((String) args[6]);
				} else if(newAction instanceof DelayAction) {
					((DelayAction) newAction).setDelay((int) args[0]);
				}
			}

			return newAction;
		} catch (Exception e) {
			AppLogger.getInstance().log("Could not add action: " + e.getLocalizedMessage());
		}

		return null;
	}

	/**
	 * Appends a new action of the type, skipping creation failures and state-based actions, so
	 * state-based types are never appended through this path.
	 */
	private void addActionOfClass(Class<?> targetType, Object[] args) {
		ActionBase action = createAction(targetType, args);

		if(action == null || action.isStateBased() == true)
			return;

		addAction(action);
	}

	/**
	 * Opens the item's editor window with this editor and the args, modal to this window. A
	 * missing (Stage, Object[]) constructor or any other failure is only logged.
	 */
	private void openActionEditor(Class<?> targetType, Object[] args) {
		try {
			Stage editorWindow = (Stage) targetType.getConstructor(Stage.class, Object[].class).newInstance(window, args);
			editorWindow.initOwner(this);
			editorWindow.initModality(Modality.WINDOW_MODAL);
			editorWindow.show();
		} catch (Exception e) {
			AppLogger.getInstance().log("Edit Button", "Failed to create action edit window: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Appends an action and redraws; in mode 5 the action is first marked not visible in the flow.
	 */
	public final void addAction(ActionBase action) {

		if(mode == 5) {
			action.setVisibleInFlow(false);
		}

		actions.add(action);
		refreshActions();
	}

	/**
	 * Builds one visible entry per icon-bearing top-level tree item, then hides those named in the
	 * comma-separated preference, ignoring case; e.g. "x,y" hides the categories labelled X and Y.
	 * Names with no tree item are ignored. Needs the full tree, which is why the constructor calls
	 * it after the first left panel.
	 */
	private ArrayList<CategoryVisibility> loadCategories() {
		ArrayList<CategoryVisibility> ret = new ArrayList<>();

		for(TreeItem<ActionItem> pluginItem : treeRoot.getChildren()) {
			ActionItem item = pluginItem.getValue();

			if(item.hasImageIcon()) {
				String pluginName = pluginItem.getValue().getLabel();
				ret.add(new CategoryVisibility(pluginName));
			}
		}

		String hiddenCategories = Pref.getInstance().getHiddenCategories();

		if(!hiddenCategories.isEmpty()) {
			String[] bits = hiddenCategories.split(",");

			for(String s : bits) {

				for(CategoryVisibility vis : ret) {

					if(s.equalsIgnoreCase(vis.getName())) {
						vis.setVisible(false);
					}
				}
			}

			return ret;
		} else {
			return ret;
		}
	}

	/**
	 * A name not in the list counts as visible, which makes every category visible before
	 * loadCategories has run.
	 */
	public final boolean isCategoryVisible(String category) {

		for(CategoryVisibility vis : hiddenCategories) {

			if(vis.getName().equalsIgnoreCase(category)) {
				return vis.isVisible();
			}
		}

		return true;
	}

	/**
	 * Rebuilds the tree for the current mode and search text. Category nodes are added in a fixed
	 * order, each only when it is visible and the catalog returns that id, some only on Windows.
	 * Catalog items are then placed under the first icon-bearing category with the same id; items
	 * with no such category do not appear.
	 */
	private void populateTree(String filterWord) {

		if(treeRoot != null)
			treeRoot.getChildren().clear();
		treeRoot = new TreeItem<>(new ActionItem(""));
		categoryItems.clear();
		// filterActions is true for any non-blank filter and goes to PageRegistry; the filter
		// itself is only lowercased, not trimmed, e.g. " Key" is searched as " key".
		boolean filterActions = filterWord.trim().length() > 0;
		String filter = filterWord.toLowerCase();

		ActionCatalog cat = ActionCatalog.forMode(mode, filter);
		ArrayList<Integer> categories = cat.getCategoryIds();
		ArrayList<ActionItem> actionItems = cat.getItems();

		if(isCategoryVisible(Messages.getString("ActionCat.run")) && categories.contains(1)) {
			TreeItem<ActionItem> runCategory = new TreeItem<>(new ActionItem(Messages.getString("ActionCat.run"), 1, runIcon));
			treeRoot.getChildren().add(runCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.nav")) && categories.contains(2)) {
			TreeItem<ActionItem> navCategory = new TreeItem<>(new ActionItem(Messages.getString("ActionCat.nav"), 2, navIcon));
			treeRoot.getChildren().add(navCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.input")) && categories.contains(3)) {
			TreeItem<ActionItem> inputCategory = new TreeItem<>(new ActionItem(Messages.getString("ActionCat.input"), 3, inputIcon));
			treeRoot.getChildren().add(inputCategory);
		}

		// Windows-only categories: 5 here, then 8, 7 and 18 below.
		if(OsCheck.isWindows() && isCategoryVisible(Messages.getString("ActionCat.utility")) && categories.contains(5)) {
			TreeItem<ActionItem> utilityCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.utility"), 5, utilityIcon));
			treeRoot.getChildren().add(utilityCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.logic")) && categories.contains(12)) {
			TreeItem<ActionItem> logicCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.logic"), 12, logicIcon));
			treeRoot.getChildren().add(logicCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.states")) && categories.contains(17)) {
			TreeItem<ActionItem> stateCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.states"), 17, statesIcon));
			treeRoot.getChildren().add(stateCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.file")) && categories.contains(16)) {
			TreeItem<ActionItem> filesCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.file"), 16, fileIcon));
			treeRoot.getChildren().add(filesCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.http")) && categories.contains(14)) {
			TreeItem<ActionItem> httpCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.http"), 14, httpIcon));
			treeRoot.getChildren().add(httpCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.visuals")) && categories.contains(13)) {
			TreeItem<ActionItem> visualCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.visuals"), 13, visualsIcon));
			treeRoot.getChildren().add(visualCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.media")) && categories.contains(4)) {
			TreeItem<ActionItem> mediaCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.media"), 4, mediaIcon));
			treeRoot.getChildren().add(mediaCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.obs")) && categories.contains(6)) {
			TreeItem<ActionItem> obsCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.obs"), 6, obsIcon));
			treeRoot.getChildren().add(obsCategory);
		}

		if(OsCheck.isWindows()) {

			if(isCategoryVisible(Messages.getString("ActionCat.xsplit")) && categories.contains(8)) {
				TreeItem<ActionItem> xsplitCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.xsplit"), 8, xsplitIcon));
				treeRoot.getChildren().add(xsplitCategory);
			}

			if(isCategoryVisible(Messages.getString("ActionCat.slobs")) && categories.contains(7)) {
				TreeItem<ActionItem> slobsCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.slobs"), 7, slobsIcon));
				treeRoot.getChildren().add(slobsCategory);
			}
		}

		if(OsCheck.isWindows() && isCategoryVisible(Messages.getString("ActionCat.streamelements")) && categories.contains(18)) {
			TreeItem<ActionItem> streamelementsCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.streamelements"), 18, streamElementsIcon));
			treeRoot.getChildren().add(streamelementsCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.twitter")) && categories.contains(10)) {
			TreeItem<ActionItem> twitterCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.twitter"), 10, twitterIcon));
			treeRoot.getChildren().add(twitterCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.twitch")) && categories.contains(11)) {
			TreeItem<ActionItem> twitchCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.twitch"), 11, twitchIcon));
			treeRoot.getChildren().add(twitchCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.photoshop")) && categories.contains(19)) {
			TreeItem<ActionItem> psCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.photoshop"), 19, photoshopIcon));
			treeRoot.getChildren().add(psCategory);
		}

		if(isCategoryVisible(Messages.getString("ActionCat.philips_hue")) && categories.contains(15)) {
			TreeItem<ActionItem> hueCategory = new TreeItem<ActionItem>(new ActionItem(Messages.getString("ActionCat.philips_hue"), 15, hueIcon));
			treeRoot.getChildren().add(hueCategory);
		}

		// Outside mode 2 PageRegistry adds its entries to the root before expansion is set and
		// items are placed.
		if(mode != 2) {
			PageRegistry.getInstance().fillTree(this, treeRoot, filterActions, mode);
		}

		// n is 1 when the lowercased filter has any character, blanks included; e.g. a single
		// space expands every category although filterActions is false.
		int n = 0;

		if(filter.length() > 0) {
			n = 1;
		}

		// While filtering, every category is shown expanded
		for(TreeItem<ActionItem> category : treeRoot.getChildren()) {

			boolean isExpanded = false;

			if(n == 1) {
				isExpanded = true;
			} else {
				// Otherwise each category reopens as saveExpandState left it.
				isExpanded = Pref.getInstance().isExpanded(9009, category.getValue().getLabel());
			}

			category.setExpanded(isExpanded);
		}

		treeRoot.setExpanded(true);

		// The break puts each item under one category only, even when two share its id.
		for(ActionItem item : actionItems) {
			TreeItem<ActionItem> actionItem = new TreeItem<ActionItem>(item);

			for(TreeItem<ActionItem> plugin : treeRoot.getChildren()) {

				if(plugin.getValue().getCategory() == item.getCategory() && plugin.getValue().hasImageIcon()) {
					plugin.getChildren().add(actionItem);

					break;
				}
			}
		}

		// Created once; later calls swap only the root, so the treeView placed in a panel stays in
		// use across rebuilds.
		if(treeView == null) {
			treeView = new TreeView<ActionItem>(treeRoot);
		} else {
			treeView.setRoot(treeRoot);
		}

		treeView.setShowRoot(false);

		treeView.setPrefHeight(5000);

		// The cell factory and double-click handler are set again on each call, replacing the
		// previous ones.
		treeView.setCellFactory(tv -> new FlowEditorTreeCell());

		treeView.setOnMouseClicked(mouseEvent -> {
			// A double-click adds the selected item; items without a target type are ignored.
			if(mouseEvent.getClickCount() == 2) {
				if(treeView.getSelectionModel() == null)
					return;
				TreeItem<ActionItem> selectedItem = treeView.getSelectionModel().getSelectedItem();

				if(selectedItem == null || selectedItem.getValue().getTargetType() == null)
					return;

				addFromItem(selectedItem.getValue());
			}
		});

		// With no catalog items a placeholder row is shown under category id 1 with the fallback
		// icon.
		if(actionItems.size() == 0) {
			TreeItem<ActionItem> notFound = new TreeItem<ActionItem>(new ActionItem("No actions found...", 1, backupIcon));
			treeRoot.getChildren().add(notFound);
		}
	}

	/**
	 * Event choices are the catalog's mode 3 items with no filter; the constructor and the
	 * settings pane each fetch them anew.
	 */
	private static ArrayList<ActionItem> getEventItems() {
		return ActionCatalog.forMode(3, "").getItems();
	}
}
