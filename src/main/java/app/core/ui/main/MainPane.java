/*
 * Builds the main window's content and keeps it in step with the stored pages and flows. The Pages
 * tab shows the current page's non-empty buttons in secondBox and the selected button's actions in
 * firstBox, both read from LayoutManager. refresh rebuilds every row from that model, and each
 * row's handlers keep the index it had when built, so every model change is followed by a refresh.
 * The Events and Flows tabs list event flows and templates from FlowRepository and open FlowEditor
 * on them. Nested handler classes reach back into the pane through their owner field.
 */
package app.core.ui.main;

import app.core.commands.CommandHandler;
import app.core.data.AppPaths;
import app.core.data.actions.ActionBase;
import app.core.layout.Page;
import app.core.layout.PageButton;
import app.core.layout.PageManager;
import app.core.net.events.ConnectionChangedEvent;
import app.core.notification.NotificationCenter;
import app.core.updater.events.ButtonTextChangedEvent;
import app.core.utilities.Pref;
import app.evvotec.ButtonSettings;
import app.flows.model.FlowDefinition;
import app.flows.repository.FlowRepository;
import app.flows.repository.FlowSummary;
import app.frames.ButtonEditorFrame;
import app.frames.FlowEditor;
import app.frames.FlowSaveListener;
import app.frames.Messages;
import app.handler.dialog.callback.Callback;
import app.helpers.AppContext;
import app.settings.ui.SettingsFrame;
import app.util.Dialogs;
import app.util.EventBusHolder;
import app.util.FieldUtils;
import app.util.OsCheck;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.imageio.ImageIO;

/**
 * The main window's content: the connection header, the Pages, Events and Flows tabs and the
 * notifications.
 */
public final class MainPane {
   /**
    * Owns the dialogs and editors opened here, and its scene is what snapshots capture.
    */
   final Stage root;
   /** The selected button's actions, one row per action. */
   final VBox firstBox = new VBox(4);
   /** The shown page's non-empty buttons, one row per button. */
   final VBox secondBox = new VBox(4);
   /**
    * Row i of secondBox stands for getButtons().get(i) and row i of firstBox for
    * getActions().get(i); refresh restores this match after every change.
    */
   final LayoutManager layoutManager = new LayoutManager();
   /**
    * Follows the tab pane's selection through the listener added in the constructor; the tab
    * selection handlers pass its text to loadTab.
    */
   Tab selectedTab;

   final Tab pagesTab = new Tab(Messages.getString("MainPane.tab_pages"));
   final Tab eventsTab = new Tab(Messages.getString("MainPane.tab_events"));
   final Tab flowsTab = new Tab(Messages.getString("MainPane.tab_flows"));
   final TabPane tabPane = new TabPane();
   final ListView<String> eventList = new ListView<String>();
   final ListView<String> flowList = new ListView<String>();
   final Label connectionLabel = new Label();
   /**
    * Kept in the same order as eventList's items, so a selected list index picks the matching flow
    * in selectedFlow.
    */
   private List<FlowDefinition> events = new ArrayList<FlowDefinition>();
   /**
    * Likewise matches flowList's items index for index.
    */
   private List<FlowSummary> templates = new ArrayList<FlowSummary>();
   private final BorderPane view = new BorderPane();

   public MainPane(Stage root) {
      this.root = root;

      Button toClipboard = new Button(Messages.getString("Snapshot.to_clipboard"));
      toClipboard.getStyleClass().add("btnSnapshotToClipboard");
      // Each snapshot handler gets the pane so its writer can later call takeSnapshot through it.
      toClipboard.setOnAction(new SnapshotToClipboardHandler(this));
      Button toFile = new Button(Messages.getString("Snapshot.to_file"));
      toFile.getStyleClass().add("btnSnapshotToFile");
      toFile.setOnAction(new SnapshotToFileHandler(this));
      Button settings = new Button(Messages.getString("MainPane.settings"));
      settings.setOnAction(e -> new SettingsFrame(root).show());
      Region gap = new Region();
      // The growing gap pushes the snapshot and settings buttons to the right edge and leaves the
      // connection label on the left.
      HBox.setHgrow(gap, Priority.ALWAYS);
      HBox header = new HBox(8, connectionLabel, gap, toClipboard, toFile, settings);
      header.setAlignment(Pos.CENTER_LEFT);
      header.setPadding(new Insets(8));

      Button addButton = new Button(Messages.getString("MainPane.add_button"));
      addButton.setOnAction(e -> addButton());
      // Buttons go on the left and the selected button's actions on the right.
      HBox lists = new HBox(8, scroll(secondBox), scroll(firstBox));
      VBox.setVgrow(lists, Priority.ALWAYS);
      VBox pages = new VBox(8, addButton, lists);
      pages.setPadding(new Insets(8));
      pagesTab.setContent(pages);
      // Mode 5 makes the pane work on event flows and mode 4 on templates; flowSaver and
      // selectedFlow branch on the same numbers.
      eventsTab.setContent(flowPane(eventList, 5));
      flowsTab.setContent(flowPane(flowList, 4));

      pagesTab.setOnSelectionChanged(new PagesTabSelectionHandler(this, pagesTab));
      eventsTab.setOnSelectionChanged(new EventsTabSelectionHandler(this, eventsTab));
      flowsTab.setOnSelectionChanged(new FlowsTabSelectionHandler(this, flowsTab));
      tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
      tabPane.getSelectionModel().selectedItemProperty().addListener((o, old, tab) -> selectedTab = tab);
      tabPane.getTabs().addAll(pagesTab, eventsTab, flowsTab);

      view.getStylesheets().add("frames.css");
      view.setTop(header);
      view.setCenter(tabPane);
      view.setBottom(NotificationCenter.getInstance().getView());
      // Registration lets the @Subscribe methods below receive connection and button-text events.
      EventBusHolder.getBus().register(this);
      // Fills the Pages tab and both flow lists up front, so each tab has content before it is
      // first selected.
      reload();
      listFlows();
   }

   public final Pane getView() {
      return view;
   }

   @Subscribe
   public final void onConnectionChanged(ConnectionChangedEvent event) {
      // Bus events may arrive off the JavaFX thread, so the redraw, which touches scene nodes, is
      // queued onto that thread.
      Platform.runLater(this::refresh);
   }

   @Subscribe
   public final void onButtonTextChanged(ButtonTextChangedEvent event) {
      Platform.runLater(this::refresh);
   }

   /** Rebuilds the Pages tab from the model: the current page, its buttons and the selection. */
   final void reload() {
      // The model is reloaded first so refresh draws the current page's buttons and the kept
      // selection.
      layoutManager.reload();
      refresh();
   }

   final void commitChanges() {
      layoutManager.commitChanges();
   }

   final String currentPageId() {
      return layoutManager.currentPageId();
   }

   /** Fills the named tab: the flow lists for Events and Flows, else the page with that id. */
   final void loadTab(String tabName, String pageId) {
      // Tabs are told apart by their shown text; any other name, including the empty one, loads a
      // page.
      if (tabName.equals(eventsTab.getText()) || tabName.equals(flowsTab.getText())) {
         listFlows();
         return;
      }
      Page page = PageManager.getInstance().getPage(pageId);
      // When getPage yields null, the current page is shown instead.
      layoutManager.show(page != null ? page : PageManager.getInstance().getCurrentPage());
      refresh();
   }

   /** Redraws the header state and the rows of both boxes. */
   final void refresh() {
      // The label joins the USB text, " - " and the connected or not-connected text; any other
      // connection type shows only the network text.
      boolean usb = "USB".equalsIgnoreCase(Pref.getInstance().getConnectionType());
      connectionLabel.setText(usb ? Messages.getString("MainPane.connection_usb") + " - "
            + Messages.getString(AppPaths.usb.isConnected() ? "MainPane.connected" : "MainPane.not_connected") : Messages.getString("MainPane.connection_network"));

      // Rows are dropped and rebuilt rather than patched, so each row's captured index i is fresh
      // after any removal or move.
      secondBox.getChildren().clear();
      List<PageButton> buttons = layoutManager.getButtons();
      for (int i = 0; i < buttons.size(); i++) {
         secondBox.getChildren().add(slotRow(buttons.get(i), i));
      }
      firstBox.getChildren().clear();
      // With no selection this list is empty and firstBox stays blank.
      List<ActionBase> actions = layoutManager.getActions();
      for (int i = 0; i < actions.size(); i++) {
         firstBox.getChildren().add(actionRow(actions.get(i), i));
      }
   }

   /** The shown content as an image; FX thread only. */
   final WritableImage takeSnapshot() {
      // Captures the scene root, so the header, tabs and notifications are all in the image; the
      // null lets JavaFX allocate an image of fitting size.
      return root.getScene().getRoot().snapshot(new SnapshotParameters(), null);
   }

   /** Stores what an editor of this mode saves: mode 5 an event flow, mode 4 a template. */
   public final FlowSaveListener flowSaver(int mode) {
      // Every save is written and then listFlows runs, so the lists show a new or renamed flow at
      // once.
      return (flowId, name, eventAction, actions, event, cooldownMs, queueLane) -> {
         if (mode == 5) {
            // A null event is stored as an empty string; cooldown and queue lane are kept only for
            // event flows.
            FlowRepository.getInstance().saveEventFlow(flowId, name, eventAction, actions, event == null ? "" : event.toString(), cooldownMs, queueLane);
         } else {
            // Any mode other than 5 lands here and keeps only the id, name and actions.
            FlowRepository.getInstance().saveTemplate(flowId, name, actions);
         }
         listFlows();
      };
   }

   private void listFlows() {
      // Both cached lists are replaced together with the list views below, keeping the index match
      // that selectedFlow needs.
      events = FlowRepository.getInstance().getEventFlows();
      templates = FlowRepository.getInstance().getTemplates();
      List<String> names = new ArrayList<String>();
      for (FlowDefinition f : events) {
         names.add(f.getName());
      }
      eventList.getItems().setAll(names);
      // setAll has already copied the names into eventList, so the same list can be cleared and
      // reused for templates.
      names.clear();
      for (FlowSummary f : templates) {
         names.add(f.getName());
      }
      flowList.getItems().setAll(names);
   }

   /** The list with New and Edit: mode 5 edits event flows, mode 4 templates. */
   private VBox flowPane(ListView<String> list, int mode) {
      Button add = new Button(Messages.getString("MainPane.new"));
      // New passes no flow; Edit below passes the selected one.
      add.setOnAction(e -> new FlowEditor(null, mode, flowSaver(mode)).show());
      Button edit = new Button(Messages.getString("MainPane.edit"));
      edit.setOnAction(e -> {
         Object flow = selectedFlow(list, mode);
         if (flow != null) {
            new FlowEditor(flow, mode, flowSaver(mode)).show();
         }
      });
      VBox.setVgrow(list, Priority.ALWAYS);
      VBox box = new VBox(8, list, new HBox(8, add, edit));
      box.setPadding(new Insets(8));
      return box;
   }

   private Object selectedFlow(ListView<String> list, int mode) {
      // -1 means nothing is selected, and Edit then does nothing.
      int i = list.getSelectionModel().getSelectedIndex();
      if (i < 0) {
         return null;
      }
      // Selecting the third name of eventList gives index 2 and events.get(2), the flow that
      // listFlows put third.
      return mode == 5 ? events.get(i) : templates.get(i);
   }

   /** Opens the editor on the page's first empty cell. */
   private void addButton() {
      // Cells are searched in the page's order, so the first empty one wins; it is selected before
      // the editor opens so the reload after closing keeps it highlighted if it has been filled.
      Page page = layoutManager.getPage();
      if (page != null) {
         for (PageButton b : page.getButtons()) {
            if (b.isEmpty()) {
               layoutManager.select(b);
               openEditor(b);
               return;
            }
         }
      }
      // Reached when there is no page or every cell is filled.
      Dialogs.showMessage(Messages.getString("MainPane.page_full"));
   }

   private void openEditor(PageButton button) {
      ButtonEditorFrame frame = new ButtonEditorFrame(root, layoutManager.getPage(), button);
      // Reloading once the editor hides shows whatever it changed, and drops the selection if the
      // cell is still empty.
      frame.addEventHandler(WindowEvent.WINDOW_HIDDEN, e -> reload());
      frame.show();
   }

   private Label slotRow(PageButton button, int i) {
      // Variables in the title are replaced first; an empty or null result falls back to the
      // button's id.
      String title = AppContext.replaceVariables(button.getTitle(), null);
      Label row = new Label(title == null || title.isEmpty() ? button.getId() : title);
      row.setMaxWidth(Double.MAX_VALUE);
      row.setPadding(new Insets(8));
      // Colours come from the button's ARGB ints; the selected button also gets a blue border.
      row.setStyle("-fx-background-color: " + css(button.getBgColor()) + "; -fx-text-fill: " + css(button.getTextColor())
            + (button == layoutManager.getSelected() ? "; -fx-border-color: #3399ff; -fx-border-width: 2" : ""));
      row.setOnMouseClicked(e -> {
         // A double click first delivers a click with count 1, so the button is selected before
         // its editor opens.
         if (e.getClickCount() > 1) {
            openEditor(button);
         } else {
            layoutManager.select(button);
            refresh();
         }
      });
      MenuItem remove = new MenuItem(Messages.getString("MainPane.remove"));
      remove.setOnAction(e -> {
         if (CommandHandler.confirm(Messages.getString("MainPane.really_want_to_remove_button"))) {
            // The captured i is valid because the rows were rebuilt at the last refresh.
            new ButtonRowRemover(this, i).run();
         }
      });
      row.setContextMenu(new ContextMenu(remove));
      return row;
   }

   private VBox actionRow(ActionBase action, int i) {
      String summary = action.getSummary();
      // Falls back to the action type when there is no summary.
      VBox row = new VBox(new Label(summary == null || summary.isEmpty() ? action.getActionType() : summary));
      row.setPadding(new Insets(6));
      row.setStyle("-fx-border-color: #888888");
      row.setOnMouseClicked(new ActionDoubleClickHandler(this, action));
      row.setOnDragDetected(new FullDragStarter(row));
      row.setOnMouseDragReleased(e -> {
         // The drag source is the row where FullDragStarter began the gesture; its position in
         // firstBox is its action index.
         int from = firstBox.getChildren().indexOf(e.getGestureSource());
         if (from >= 0 && from != i) {
            // move removes first and then inserts, so with actions A, B, C, dropping A on the
            // third row gives B, C, A.
            layoutManager.move(from, i);
            refresh();
         }
      });
      MenuItem remove = new MenuItem(Messages.getString("MainPane.remove"));
      remove.setOnAction(e -> {
         if (CommandHandler.confirm(Messages.getString("MainFrame.really_want_to_delete_action"))) {
            new ActionRowRemover(this, i).run();
         }
      });
      ContextMenu menu = new ContextMenu(remove);
      // Only ButtonSettings actions offer a reset of their look.
      if (action instanceof ButtonSettings) {
         MenuItem reset = new MenuItem(Messages.getString("MainPane.reset"));
         reset.setOnAction(e -> new ResetLookCallback(this, (ButtonSettings) action).execute());
         menu.getItems().add(reset);
      }
      // A VBox has no context-menu property, so the menu is shown at the pointer on request.
      row.setOnContextMenuRequested(e -> menu.show(row, e.getScreenX(), e.getScreenY()));
      return row;
   }

   private static ScrollPane scroll(VBox box) {
      ScrollPane pane = new ScrollPane(box);
      pane.setFitToWidth(true);
      // A preferred width of 0 with growth enabled lets the two panes split the row's width
      // instead of sizing to their content.
      pane.setPrefWidth(0);
      HBox.setHgrow(pane, Priority.ALWAYS);
      return pane;
   }

   /** An ARGB int as a CSS colour. */
   private static String css(int argb) {
      // Drops the alpha byte and pads to six hex digits: 0xFF3366CC becomes #3366cc and 0xFF0000FF
      // becomes #0000ff.
      return String.format("#%06x", argb & 0xFFFFFF);
   }

   /**
    * Started from the clipboard button; the writer it schedules reads back through owner to the
    * pane.
    */
   static final class SnapshotToClipboardHandler implements EventHandler<ActionEvent> {
      MainPane owner;

      SnapshotToClipboardHandler(MainPane owner) {
         this.owner = owner;
      }

      @Override
      public final void handle(ActionEvent event) {
         // Runs the follow-up action through FieldUtils with the scene the root node currently
         // belongs to.
         FieldUtils.runOnScene(this.owner.root.getScene(), new ClipboardSnapshotWriter(this));
      }
   }

   /**
    * Runs after the scene's next pulse and puts the main window image on the system clipboard.
    */
   static final class ClipboardSnapshotWriter implements Runnable {
      private final SnapshotToClipboardHandler owner;

      ClipboardSnapshotWriter(SnapshotToClipboardHandler owner) {
         this.owner = owner;
      }

      @Override
      public final void run() {
         ClipboardContent content = new ClipboardContent();
         // Reaches the pane through the handler that created this writer.
         content.putImage(this.owner.owner.takeSnapshot());
         Clipboard.getSystemClipboard().setContent(content);
      }
   }

   static final class ActionDoubleClickHandler implements EventHandler<MouseEvent> {
      private MainPane owner;
      private final ActionBase action;

      ActionDoubleClickHandler(MainPane owner, ActionBase action) {
         this.owner = owner;
         this.action = action;
      }

      @Override
      public final void handle(MouseEvent event) {
         // On macOS the command key takes the role of control
         boolean controlDown = event.isControlDown();
         if (OsCheck.isMac()) {
            controlDown = event.isMetaDown();
         }

         // Only a double or higher click runs the action. With control held (command on macOS), this
         // handler does nothing.
         if (event.getClickCount() > 1 && !controlDown) {
            CommandHandler.handle(this.action, this.owner.root);
         }

      }
   }

   /**
    * Asks for a PNG path first and writes the image only after a file was chosen.
    */
   static final class SnapshotToFileHandler implements EventHandler<ActionEvent> {
      MainPane owner;

      SnapshotToFileHandler(MainPane owner) {
         this.owner = owner;
      }

      @Override
      public final void handle(ActionEvent event) {
         FileChooser chooser = new FileChooser();
         chooser.setTitle(Messages.get("Snapshot.title_dialog_file_chooser"));
         chooser.getExtensionFilters().add(new ExtensionFilter(Messages.get("Snapshot.file_snapshot_title"), "*.png"));
         // The default name is the current time in epoch milliseconds, e.g. 1700000000000.png.
         chooser.setInitialFileName(new Date().getTime() + ".png");
         File file = new File(AppPaths.getScreenshotDir());
         // The initial directory is preset only when it exists.
         if (file.exists()) {
            chooser.setInitialDirectory(file);
         }

         file = chooser.showSaveDialog(this.owner.root);
         // Null means the dialog was cancelled, so nothing is written.
         if (file != null) {
            // The snapshot is taken through the scene after the dialog has closed.
            FieldUtils.runOnScene(this.owner.root.getScene(), new FileSnapshotWriter(this, file));
         }

      }
   }

   static final class FileSnapshotWriter implements Runnable {
      private SnapshotToFileHandler owner;
      private final File file;

      FileSnapshotWriter(SnapshotToFileHandler owner, File file) {
         this.owner = owner;
         this.file = file;
      }

      @Override
      public final void run() {
         // Converts the snapshot to a Swing image and writes it as PNG. A write failure is printed
         // and shown.
         try {
            // fromFXImage with null allocates a new BufferedImage to hold the pixels.
            ImageIO.write(SwingFXUtils.fromFXImage(this.owner.owner.takeSnapshot(), null), "png", this.file);
         } catch (IOException e) {
            e.printStackTrace();
            CommandHandler.showError("Could not save the snapshot: " + e.getMessage());
         }

      }
   }

   static final class PagesTabSelectionHandler implements EventHandler<Event> {
      private MainPane owner;
      private final Tab tab;

      PagesTabSelectionHandler(MainPane owner, Tab tab) {
         this.owner = owner;
         this.tab = tab;
      }

      @Override
      public final void handle(Event event) {
         // Acts only when this tab has become selected: it saves pending changes, then reloads.
         if (this.tab.isSelected()) {
            // Changes to the page are saved before any tab reloads its content.
            this.owner.commitChanges();
            if (this.owner.selectedTab != null) {
               this.owner.loadTab(this.owner.selectedTab.getText(), this.owner.currentPageId());
            } else {
               // With no selected tab, the state is loaded under an empty name.
               this.owner.loadTab("", this.owner.currentPageId());
            }
         }

      }
   }

   static final class EventsTabSelectionHandler implements EventHandler<Event> {
      private MainPane owner;
      private final Tab tab;

      EventsTabSelectionHandler(MainPane owner, Tab tab) {
         this.owner = owner;
         this.tab = tab;
      }

      @Override
      public final void handle(Event event) {
         // Acts only for the newly selected tab. selectedTab must be non-null here.
         if (this.tab.isSelected()) {
            this.owner.commitChanges();
            this.owner.loadTab(this.owner.selectedTab.getText(), this.owner.currentPageId());
         }

      }
   }

   static final class FlowsTabSelectionHandler implements EventHandler<Event> {
      private MainPane owner;
      private final Tab tab;

      FlowsTabSelectionHandler(MainPane owner, Tab tab) {
         this.owner = owner;
         this.tab = tab;
      }

      @Override
      public final void handle(Event event) {
         // Acts only for the newly selected tab. selectedTab must be non-null here.
         if (this.tab.isSelected()) {
            this.owner.commitChanges();
            this.owner.loadTab(this.owner.selectedTab.getText(), this.owner.currentPageId());
         }

      }
   }

   static final class FullDragStarter implements EventHandler<MouseEvent> {
      private final VBox box;

      FullDragStarter(VBox box) {
         this.box = box;
      }

      @Override
      public final void handle(MouseEvent event) {
         // Starts a full press-drag gesture so nodes other than this box receive the drag events.
         this.box.startFullDrag();
      }
   }

   static final class ResetLookCallback implements Callback {
      private MainPane owner;
      private final ButtonSettings settings;

      ResetLookCallback(MainPane owner, ButtonSettings settings) {
         this.owner = owner;
         this.settings = settings;
      }

      /**
       * Shows the look change's title, resets it, then reloads the pane so the reset state is shown.
       */
      @Override
      public final void execute() {
         Dialogs.showMessage(this.settings.getTitle());
         this.settings.reset();
         this.owner.reload();
      }
   }

   static final class ActionRowRemover implements Runnable {
      private MainPane owner;
      private final int index;

      ActionRowRemover(MainPane owner, int index) {
         this.owner = owner;
         this.index = index;
      }

      @Override
      public final void run() {
         // The row node is removed at once, then the action is removed and the page saved, and
         // refresh redraws all rows with new indices.
         this.owner.firstBox.getChildren().remove(this.index);
         this.owner.layoutManager.removeItem(this.index);
         this.owner.refresh();
      }
   }

   static final class ButtonRowRemover implements Runnable {
      private MainPane owner;
      private final int index;

      ButtonRowRemover(MainPane owner, int index) {
         this.owner = owner;
         this.index = index;
      }

      @Override
      public final void run() {
         // removeSlot clears the button, drops it from the list, clears the selection if it was
         // this button and saves the page; refresh then rebuilds both boxes.
         this.owner.secondBox.getChildren().remove(this.index);
         this.owner.layoutManager.removeSlot(this.index);
         this.owner.refresh();
      }
   }
}
