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
import app.helpers.AppContext;
import app.settings.ui.SettingsFrame;
import app.util.Dialogs;
import app.util.EventBusHolder;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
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
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * The main window's content: the connection header, the Pages, Events and Flows tabs and the
 * notifications.
 */
public final class MainPane {
   final Stage root;
   /** The selected button's actions, one row per action. */
   final VBox firstBox = new VBox(4);
   /** The shown page's non-empty buttons, one row per button. */
   final VBox secondBox = new VBox(4);
   final LayoutManager layoutManager = new LayoutManager();
   Tab selectedTab;

   final Tab pagesTab = new Tab(Messages.getString("MainPane.tab_pages"));
   final Tab eventsTab = new Tab(Messages.getString("MainPane.tab_events"));
   final Tab flowsTab = new Tab(Messages.getString("MainPane.tab_flows"));
   final TabPane tabPane = new TabPane();
   final ListView<String> eventList = new ListView<String>();
   final ListView<String> flowList = new ListView<String>();
   final Label connectionLabel = new Label();
   private List<FlowDefinition> events = new ArrayList<FlowDefinition>();
   private List<FlowSummary> templates = new ArrayList<FlowSummary>();
   private final BorderPane view = new BorderPane();

   public MainPane(Stage root) {
      this.root = root;

      Button toClipboard = new Button(Messages.getString("Snapshot.to_clipboard"));
      toClipboard.getStyleClass().add("btnSnapshotToClipboard");
      toClipboard.setOnAction(new MainPane$1(this));
      Button toFile = new Button(Messages.getString("Snapshot.to_file"));
      toFile.getStyleClass().add("btnSnapshotToFile");
      toFile.setOnAction(new MainPane$4(this));
      Button settings = new Button(Messages.getString("MainPane.settings"));
      settings.setOnAction(e -> new SettingsFrame(root).show());
      Region gap = new Region();
      HBox.setHgrow(gap, Priority.ALWAYS);
      HBox header = new HBox(8, connectionLabel, gap, toClipboard, toFile, settings);
      header.setAlignment(Pos.CENTER_LEFT);
      header.setPadding(new Insets(8));

      Button addButton = new Button(Messages.getString("MainPane.add_button"));
      addButton.setOnAction(e -> addButton());
      HBox lists = new HBox(8, scroll(secondBox), scroll(firstBox));
      VBox.setVgrow(lists, Priority.ALWAYS);
      VBox pages = new VBox(8, addButton, lists);
      pages.setPadding(new Insets(8));
      pagesTab.setContent(pages);
      eventsTab.setContent(flowPane(eventList, 5));
      flowsTab.setContent(flowPane(flowList, 4));

      pagesTab.setOnSelectionChanged(new MainPane$6(this, pagesTab));
      eventsTab.setOnSelectionChanged(new MainPane$7(this, eventsTab));
      flowsTab.setOnSelectionChanged(new MainPane$8(this, flowsTab));
      tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
      tabPane.getSelectionModel().selectedItemProperty().addListener((o, old, tab) -> selectedTab = tab);
      tabPane.getTabs().addAll(pagesTab, eventsTab, flowsTab);

      view.getStylesheets().add("frames.css");
      view.setTop(header);
      view.setCenter(tabPane);
      view.setBottom(NotificationCenter.getInstance().getView());
      EventBusHolder.getBus().register(this);
      reload();
      listFlows();
   }

   public final Pane getView() {
      return view;
   }

   @Subscribe
   public final void onConnectionChanged(ConnectionChangedEvent event) {
      Platform.runLater(this::refresh);
   }

   @Subscribe
   public final void onButtonTextChanged(ButtonTextChangedEvent event) {
      Platform.runLater(this::refresh);
   }

   /** Rebuilds the Pages tab from the model: the current page, its buttons and the selection. */
   final void reload() {
      layoutManager.reload();
      refresh();
   }

   final void commitChanges() {
      layoutManager.commitChanges();
   }

   final String currentState() {
      return layoutManager.currentState();
   }

   /** Fills the named tab: the flow lists for Events and Flows, else the page with that id. */
   final void loadTab(String tabName, String pageId) {
      if (tabName.equals(eventsTab.getText()) || tabName.equals(flowsTab.getText())) {
         listFlows();
         return;
      }
      Page page = PageManager.getInstance().getPage(pageId);
      layoutManager.show(page != null ? page : PageManager.getInstance().getCurrentPage());
      refresh();
   }

   /** Redraws the header state and the rows of both boxes. */
   final void refresh() {
      boolean usb = "USB".equalsIgnoreCase(Pref.getInstance().getConnectionType());
      connectionLabel.setText(usb ? Messages.getString("MainPane.connection_usb") + " - "
            + Messages.getString(AppPaths.usb.isConnected() ? "MainPane.connected" : "MainPane.not_connected") : Messages.getString("MainPane.connection_network"));

      secondBox.getChildren().clear();
      List<PageButton> buttons = layoutManager.getButtons();
      for (int i = 0; i < buttons.size(); i++) {
         secondBox.getChildren().add(slotRow(buttons.get(i), i));
      }
      firstBox.getChildren().clear();
      List<ActionBase> actions = layoutManager.getActions();
      for (int i = 0; i < actions.size(); i++) {
         firstBox.getChildren().add(actionRow(actions.get(i), i));
      }
   }

   /** The shown content as an image; FX thread only. */
   final WritableImage takeSnapshot() {
      return root.getScene().getRoot().snapshot(new SnapshotParameters(), null);
   }

   /** Stores what an editor of this mode saves: mode 5 an event flow, mode 4 a template. */
   public final FlowSaveListener flowSaver(int mode) {
      return (flowId, name, eventAction, actions, event, cooldownMs, queueLane) -> {
         if (mode == 5) {
            FlowRepository.getInstance().saveEventFlow(flowId, name, eventAction, actions, event == null ? "" : event.toString(), cooldownMs, queueLane);
         } else {
            FlowRepository.getInstance().saveTemplate(flowId, name, actions);
         }
         listFlows();
      };
   }

   private void listFlows() {
      events = FlowRepository.getInstance().getEventFlows();
      templates = FlowRepository.getInstance().getTemplates();
      List<String> names = new ArrayList<String>();
      for (FlowDefinition f : events) {
         names.add(f.getName());
      }
      eventList.getItems().setAll(names);
      names.clear();
      for (FlowSummary f : templates) {
         names.add(f.getName());
      }
      flowList.getItems().setAll(names);
   }

   /** The list with New and Edit: mode 5 edits event flows, mode 4 templates. */
   private VBox flowPane(ListView<String> list, int mode) {
      Button add = new Button(Messages.getString("MainPane.new"));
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
      int i = list.getSelectionModel().getSelectedIndex();
      if (i < 0) {
         return null;
      }
      return mode == 5 ? events.get(i) : templates.get(i);
   }

   /** Opens the editor on the page's first empty cell. */
   private void addButton() {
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
      Dialogs.showMessage(Messages.getString("MainPane.page_full"));
   }

   private void openEditor(PageButton button) {
      ButtonEditorFrame frame = new ButtonEditorFrame(root, layoutManager.getPage(), button);
      frame.addEventHandler(WindowEvent.WINDOW_HIDDEN, e -> reload());
      frame.show();
   }

   private Label slotRow(PageButton button, int i) {
      String title = AppContext.replaceVariables(button.getTitle(), null);
      Label row = new Label(title == null || title.isEmpty() ? button.getId() : title);
      row.setMaxWidth(Double.MAX_VALUE);
      row.setPadding(new Insets(8));
      row.setStyle("-fx-background-color: " + css(button.getBgColor()) + "; -fx-text-fill: " + css(button.getTextColor())
            + (button == layoutManager.getSelected() ? "; -fx-border-color: #3399ff; -fx-border-width: 2" : ""));
      row.setOnMouseClicked(e -> {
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
            new MainPane$18(this, i).run();
         }
      });
      row.setContextMenu(new ContextMenu(remove));
      return row;
   }

   private VBox actionRow(ActionBase action, int i) {
      String summary = action.getSummary();
      VBox row = new VBox(new Label(summary == null || summary.isEmpty() ? action.getActionType() : summary));
      row.setPadding(new Insets(6));
      row.setStyle("-fx-border-color: #888888");
      row.setOnMouseClicked(new MainPane$3(this, action));
      row.setOnDragDetected(new MainPane$12(row));
      row.setOnMouseDragReleased(e -> {
         int from = firstBox.getChildren().indexOf(e.getGestureSource());
         if (from >= 0 && from != i) {
            layoutManager.move(from, i);
            refresh();
         }
      });
      MenuItem remove = new MenuItem(Messages.getString("MainPane.remove"));
      remove.setOnAction(e -> {
         if (CommandHandler.confirm(Messages.getString("MainFrame.really_want_to_delete_action"))) {
            new MainPane$17(this, i).run();
         }
      });
      ContextMenu menu = new ContextMenu(remove);
      if (action instanceof ButtonSettings) {
         MenuItem reset = new MenuItem(Messages.getString("MainPane.reset"));
         reset.setOnAction(e -> new MainPane$16(this, (ButtonSettings) action).execute());
         menu.getItems().add(reset);
      }
      row.setOnContextMenuRequested(e -> menu.show(row, e.getScreenX(), e.getScreenY()));
      return row;
   }

   private static ScrollPane scroll(VBox box) {
      ScrollPane pane = new ScrollPane(box);
      pane.setFitToWidth(true);
      pane.setPrefWidth(0);
      HBox.setHgrow(pane, Priority.ALWAYS);
      return pane;
   }

   /** An ARGB int as a CSS colour. */
   private static String css(int argb) {
      return String.format("#%06x", argb & 0xFFFFFF);
   }
}
