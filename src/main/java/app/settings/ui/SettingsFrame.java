/*
 * Builds an undecorated settings window whose left tree picks which prebuilt section node sits in
 * the centre pane, with sections for connection type and updates, plugins, Twitter sign-in, a
 * Twitch token page, unit converters, data backups and an info table. The constructor builds every
 * section once, keyed by its localized label, then loads the plugin list, converter rows,
 * connection state and (deferred) backup rows before showing the first section. Most buttons get
 * small static nested handler classes that call back into package-private methods such as
 * refreshState, showPlugin, refreshBackups and updateTwitterUi. The frame registers on the shared
 * event bus for ConnectionChangedEvent and unregisters only in its close handler. Destructive
 * steps, meaning clear data, restore backup, delete backup and remove plugin, each run only after
 * a confirm dialog; clear and restore stop all plugins and close the preferences store before
 * touching the data folder.
 */
package app.settings.ui;

import app.core.MainJavaFXApp;
import app.core.commands.CommandHandler;
import app.core.data.AppPaths;
import app.core.info.InfoEntry;
import app.core.logging.AppLogger;
import app.core.net.events.ConnectionChangedEvent;
import app.core.theme.ThemeManager;
import app.core.updater2.UpdateCheckThread;
import app.core.utilities.Pref;
import app.dialogs.DialogConfig;
import app.dialogs.DialogUtils;
import app.dialogs.presets.DialogPresets;
import app.frames.Messages;
import app.frames.UrlChangeListener;
import app.frames.WebDialog;
import app.helpers.AppContext;
import app.integration.license.LicenseCheck;
import app.integrations.converter.ConverterDialog;
import app.integrations.converter.ConverterItem;
import app.integrations.converter.ConverterStore;
import app.integrations.links.HelpLinks;
import app.integrations.twitter.TwitterService;
import app.plugins.PageRegistry;
import app.plugins.Plugin;
import app.plugins.upgrade.ProUpgradeFrame;
import app.util.EventBusHolder;
import app.util.FieldUtils;
import app.util.NodeStyler;
import app.util.PrefsStore;

import com.google.common.eventbus.Subscribe;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.commons.io.FileUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * The settings window: a section tree on the left, the chosen section on the right. Undecorated,
 * moved by its title bar and closed only by its close button.
 */
public class SettingsFrame extends Stage {

    /**
     * Scene coordinates of the last title-bar press, written by TitleBarPressHandler and read by
     * TitleBarDragHandler; together they keep the grabbed point under the cursor.
     */
    double dragOffsetX;
    double dragOffsetY;
    /**
     * Read once from Pref when the frame is built, then kept in step by the Twitter sign-in and
     * remove handlers; empty or null means no account is linked.
     */
    String twitterScreenName = Pref.get().getTwitterScreenName();
    TableView<InfoEntry> dataTable = new TableView<>();
    /**
     * The last rescan from the registry, refreshed only by showPlugin(""); showPlugin(name)
     * searches this list, not a fresh scan.
     */
    List<Plugin> plugins = new ArrayList<>();
    final ListView<String> pluginList = new ListView<>();
    final VBox pluginDetail = new VBox(8);
    final VBox converterRows = new VBox(6);
    final VBox backupRows = new VBox(6);
    final Label stateLabel = new Label();
    /**
     * Section label to page node. It is keyed by the localized label shown in the tree, so two
     * keys whose labels are equal would leave only the later page reachable.
     */
    private final Map<String, Node> sections = new HashMap<>();
    private final BorderPane content = new BorderPane();
    private final MenuButton connectionMenu = new MenuButton();
    private final Label updateLabel = new Label();
    private final Label twitterLabel = new Label();
    /**
     * Field initializers run before the constructor body, so these buttons and their handlers
     * exist by the time buildTwitter calls updateTwitterUi.
     */
    private final Button twitterConnect = button("SettingsFrame.twitter_connect_btn", new TwitterConnectHandler(this));
    private final Button twitterRemove = button("SettingsFrame.remove_btn", new TwitterRemoveHandler(this));

    public SettingsFrame(Stage owner) {
        initStyle(StageStyle.UNDECORATED);
        initOwner(owner);
        StackPane container = new StackPane();
        // The frame has no system decorations, so this title bar and its press and drag handlers
        // are the only way to move the window.
        NodeStyler.setupRoot(container, this);
        container.getStyleClass().add("baseStage");

        BorderPane titleBar = NodeStyler.createTitleBar(this, Messages.getString("SettingsFrame.title"));
        titleBar.setOnMousePressed(new TitleBarPressHandler(this));
        titleBar.setOnMouseDragged(new TitleBarDragHandler(this));
        Button help = new Button("?");
        help.setOnAction(new OpenHelpHandler());
        Button close = new Button("X");
        close.getStyleClass().add("exitButton");
        close.setOnAction(new CloseHandler(this));
        titleBar.setRight(new HBox(4, help, close));

        TreeItem<String> rootItem = new TreeItem<>();
        // Insertion order fixes the tree order; the constructor later opens child 0, so the
        // general section is the one shown first.
        addSection(rootItem, "general", buildGeneral());
        addSection(rootItem, "plugins", buildPlugins());
        addSection(rootItem, "twitter", buildTwitter());
        addSection(rootItem, "twitch", buildTwitch());
        addSection(rootItem, "converters", new VBox(8, button("SettingsFrame.add_btn", new AddConverterHandler(this)), converterRows));
        addSection(rootItem, "backups", new VBox(8, button("SettingsFrame.create_backup_btn", new CreateBackupHandler(this)), backupRows));
        addSection(rootItem, "info", buildInfo());
        TreeView<String> sectionTree = new TreeView<>(rootItem);
        sectionTree.setShowRoot(false);
        NodeStyler.setFixedWidth(sectionTree, 170);
        sectionTree.setOnMouseClicked(new SectionClickHandler(this, sectionTree));
        content.setPadding(new Insets(12));

        // The tree goes in the left slot and the title bar in the top slot of an outer BorderPane,
        // with the section pane in the centre.
        container.getChildren().add(new BorderPane(content, titleBar, null, null, sectionTree));
        Scene scene = new Scene(container, 760, 520);
        scene.getStylesheets().add(getClass().getResource("/frames.css").toExternalForm());
        setScene(scene);
        // showPlugin("") must run before any plugin is selected: it fills both the cached plugin
        // list and the ListView from a registry rescan.
        showPlugin("");
        reload();
        // refreshState reads getScene().getRoot(), so it has to follow setScene above.
        refreshState();
        // Registration makes onConnectionChanged live; CloseHandler is the matching unregister.
        EventBusHolder.get().register(this);
        sectionTree.getSelectionModel().select(0);
        // Selecting the tree row alone does not change the centre, so the first section is also
        // put there directly.
        openItem(rootItem.getChildren().get(0).getValue());
        // Deferred with runLater, so the folder listing runs after the constructor returns rather
        // than during it.
        Platform.runLater(new BackupListLoader(this));
    }

    /**
     * Adds a tree row and remembers its page under the same label, which is the value openItem
     * later receives from the tree.
     */
    private void addSection(TreeItem<String> root, String key, Node page) {
        String label = Messages.getString("SettingsFrame.section_" + key);
        sections.put(label, page);
        root.getChildren().add(new TreeItem<>(label));
    }

    /**
     * Static so field initializers can use it; every button it builds gets the same darker style
     * class and the given handler.
     */
    private static Button button(String key, EventHandler<ActionEvent> handler) {
        Button b = new Button(Messages.getString(key));
        b.getStyleClass().add("StandardButtonDarker");
        b.setOnAction(handler);
        return b;
    }

    private Node buildGeneral() {
        // Each pair is the menu text and the stored value: "Network" saves NETWORK, "USB" saves
        // USB.
        String[][] options = { { "Network", "NETWORK" }, { "USB", "USB" } };
        for (String[] o : options) {
            MenuItem item = new MenuItem(o[0]);
            item.setOnAction(new ConnectionTypeHandler(this, o[0], o[1]));
            connectionMenu.getItems().add(item);
        }
        // The update check reports through a callback, and its result goes to the label through
        // Platform.runLater. A null remote means the check failed; otherwise newer picks between
        // the "newer" text plus the remote display name and the "current" text.
        Button check = button("SettingsFrame.check_updates_btn", e -> new UpdateCheckThread((newer, remote, url) -> Platform.runLater(() -> updateLabel.setText(remote == null
                ? Messages.getString("SettingsFrame.update_failed")
                : newer ? Messages.getString("SettingsFrame.update_newer") + " " + remote.getDisplayName() : Messages.getString("SettingsFrame.update_current")))).start());
        return new VBox(10, new Label(Messages.getString("SettingsFrame.connection_type")), new HBox(10, connectionMenu, stateLabel),
                new HBox(10, check, updateLabel), button("SettingsFrame.clear_data_btn", new ClearDataHandler(this)));
    }

    private Node buildPlugins() {
        pluginList.setCellFactory(v -> new PluginCell());
        // Null selections are ignored, so replacing the list's items, which clears the selection,
        // does not blank the detail pane a second time.
        pluginList.getSelectionModel().selectedItemProperty().addListener((o, old, v) -> {
            if (v != null) {
                showPlugin(v);
            }
        });
        return new HBox(12, pluginList, pluginDetail);
    }

    private Node buildTwitter() {
        updateTwitterUi();
        return new VBox(10, twitterLabel, new HBox(10, twitterConnect, twitterRemove));
    }

    private Node buildTwitch() {
        // Opens the public Twitch chat-token page in the system browser; no token is read back
        // here.
        return new HBox(10, button("SettingsFrame.get_token_btn", new OpenTokenPageHandler()));
    }

    private Node buildInfo() {
        TableColumn<InfoEntry, String> name = new TableColumn<>("Name");
        // PropertyValueFactory finds getName and getValue on InfoEntry by reflection, so renaming
        // those getters empties the columns without a compile error.
        name.setCellValueFactory(new PropertyValueFactory<>("name"));
        TableColumn<InfoEntry, String> value = new TableColumn<>("Value");
        value.setCellValueFactory(new PropertyValueFactory<>("value"));
        dataTable.getColumns().add(name);
        dataTable.getColumns().add(value);
        return new VBox(8, dataTable, button("SettingsFrame.copy_info_btn", new CopyInfoHandler(this)));
    }

    /** Puts the chosen section in the centre; the backup list is refreshed each time it is shown. */
    final void openItem(String section) {
        // An unknown label gives null from the map, which leaves the centre empty.
        content.setCenter(sections.get(section));
        // Comparing against the localized label rather than a key, because the map and tree hold
        // labels only.
        if (section.equals(Messages.getString("SettingsFrame.section_backups"))) {
            Platform.runLater(new BackupListRefresher(this));
        }
    }

    /** Stores the connection type, makes the bridge follow it now and tells the windows showing it. */
    static void applyOption(String value) {
        Pref.get().setConnectionType(value);
        // getBridge compares the stored type with its current bridge and, on a change, closes the
        // old one and builds a UsbBridge or ThreadedBridge, so the switch takes effect here and
        // not at the next send.
        AppContext.getInstance().getBridge();
        // Every subscriber, this frame included, re-reads the connection; this frame then
        // refreshes twice, once from ConnectionTypeHandler and once from the event.
        EventBusHolder.get().post(new ConnectionChangedEvent());
    }

    /** Re-reads the settings and the connection state into the controls. */
    final void refreshState() {
        String type = Pref.get().getConnectionType();
        // Any value other than "USB", compared ignoring case, counts as network, matching the rule
        // AppContext.getBridge uses.
        boolean usb = "USB".equalsIgnoreCase(type);
        connectionMenu.setText(usb ? "USB" : "Network");
        // The connected or not-connected text is only shown for USB; in network mode the label is
        // cleared.
        stateLabel.setText(usb ? Messages.getString(AppPaths.usb.isConnected() ? "SettingsFrame.connected" : "SettingsFrame.not_connected") : "");
        // setAll replaces the whole table, so the Copy info button always copies what this refresh
        // last wrote.
        dataTable.getItems().setAll(new InfoEntry("Version", MainJavaFXApp.version),
                new InfoEntry("OS", System.getProperty("os.name") + " " + System.getProperty("os.version")),
                new InfoEntry("Java", System.getProperty("java.version")), new InfoEntry("Data folder", AppPaths.getDataFolder()),
                new InfoEntry("Connection", type));
        getScene().getRoot().setStyle(ThemeManager.getInstance().getStyle());
    }

    @Subscribe
    public final void onConnectionChanged(ConnectionChangedEvent event) {
        // The event bus calls subscribers on whatever thread posted, and controls may only change
        // on the FX thread, so the refresh is handed to runLater.
        Platform.runLater(this::refreshState);
    }

    /** Lists the backup folders, newest first, each with its size and Open, Restore, Delete. */
    final void refreshBackups() {
        backupRows.getChildren().clear();
        File[] folders = new File(AppPaths.getBackupFolder()).listFiles(File::isDirectory);
        // listFiles gives null when the backup folder is missing or unreadable; the rows were
        // already cleared, so the section then shows none.
        if (folders == null) {
            return;
        }
        // Because reversed() applies to the whole chain, the newest folder comes first and folders
        // with equal times sort by name in descending order.
        Arrays.sort(folders, Comparator.comparingLong(File::lastModified).thenComparing(File::getName).reversed());
        for (File f : folders) {
            Label size = new Label("…");
            // Each folder gets its own daemon thread to total its size, so a large backup does not
            // hold up the list and a still-running count does not keep the JVM alive at exit.
            Thread sizer = new Thread(new BackupSizeReader(f, size));
            sizer.setDaemon(true);
            sizer.start();
            backupRows.getChildren().add(new HBox(10, new Label(f.getName()), size, button("SettingsFrame.open_btn", new OpenBackupHandler(f)),
                    button("SettingsFrame.restore_btn", new RestoreBackupHandler(this, f)), button("SettingsFrame.delete_btn", new DeleteBackupHandler(this, f))));
        }
    }

    /** After a yes: stops the plugins, deletes the data folder and asks for a restart. */
    final void clearData() {
        // Declining the confirm returns before anything is stopped or deleted.
        if (!CommandHandler.confirm(Messages.getString("SettingsFrame.question_clear_data"))) {
            return;
        }
        FieldUtils.runWithProgress(getScene(), () -> {
            // A graceful stop first, then a forced kill of any plugin process still alive, so no
            // plugin holds files in the folder about to be deleted.
            PageRegistry.get().stopAll();
            PageRegistry.get().forceCloseRemaining();
            // The preferences store is closed before the folder holding it is deleted.
            PrefsStore.get().close();
            try {
                FileUtils.deleteDirectory(new File(AppPaths.getDataFolder()));
                // On success the app is told to close and be restarted; the running app has just
                // lost its whole data folder.
                CommandHandler.showExitNotice(Messages.getString("SettingsFrame.data_cleared_restart"));
            } catch (IOException e) {
                AppLogger.get().error("Settings", "Clear data failed: " + e.getMessage());
                CommandHandler.showErrorDialog("Something went wrong...", e.getMessage());
            }
        });
    }

    /** "" reloads the plugin list and clears the detail; a name shows that plugin's controls. */
    final void showPlugin(String name) {
        pluginDetail.getChildren().clear();
        if (name.isEmpty()) {
            // The registry rescan keeps Plugin instances whose names are still present, so running
            // processes and their state survive the refresh.
            plugins = PageRegistry.get().getPlugins();
            pluginList.getItems().setAll(plugins.stream().map(Plugin::getName).toList());
            return;
        }
        for (Plugin p : plugins) {
            // Names are matched exactly against the cached list; a name not found leaves the
            // detail pane empty.
            if (p.getName().equals(name)) {
                Button toggle = new Button(Messages.getString(p.isAllowed() ? "SettingsFrame.plugin_revoke_btn" : "SettingsFrame.plugin_allow_btn"));
                // For an upgrade-only plugin without a licence the toggle becomes an upgrade
                // prompt instead. Plugin.start would refuse such a plugin anyway, so allowing it
                // would start nothing.
                if (p.needsUpgrade() && !LicenseCheck.isLicensed()) {
                    toggle.setText(Messages.getString("SettingsFrame.plugin_upgrade_btn"));
                    toggle.setOnAction(new PluginUpgradeHandler(this));
                } else {
                    toggle.setOnAction(new PluginToggleHandler(p, toggle));
                }
                // The remove button is offered for every plugin, including those needing the
                // upgrade.
                pluginDetail.getChildren().addAll(new Label(name), toggle, button("SettingsFrame.remove_btn", new PluginRemoveHandler(this, p)));
            }
        }
    }

    /** Asks Twitter (as configured for twitter4j) for a request token and opens its sign-in page. */
    final void loginTwitter() {
        try {
            Twitter twitter = TwitterService.createClient();
            // The callback URL given here is the one TwitterCallbackListener later waits to see in
            // the embedded browser.
            RequestToken token = twitter.getOAuthRequestToken(TwitterService.CALLBACK_URL);
            // The sign-in runs in an in-app WebDialog, so the listener can read the redirect URL,
            // and with it the verifier, directly.
            new WebDialog(this, token.getAuthorizationURL(), new TwitterCallbackListener(this, twitter, token)).show();
        } catch (TwitterException e) {
            CommandHandler.showError("Could not connect with Twitter. Please try again later.");
        }
    }

    final void updateTwitterUi() {
        // Exactly one of the connect and remove buttons is shown. Visibility and managed are set
        // together so the hidden one also gives up its layout space.
        boolean none = twitterScreenName == null || twitterScreenName.isEmpty();
        twitterLabel.setText(none ? Messages.getString("SettingsFrame.not_connected") : "@" + twitterScreenName);
        twitterConnect.setVisible(none);
        twitterConnect.setManaged(none);
        twitterRemove.setVisible(!none);
        twitterRemove.setManaged(!none);
    }

    /** Rebuilds the converter rows from the store. */
    public final void reload() {
        converterRows.getChildren().clear();
        for (ConverterItem item : ConverterStore.getItems()) {
            // Each row reads, for example, "Length: 1 m = 3.28 ft" for an item named Length
            // converting m to ft by factor 3.28.
            converterRows.getChildren().add(new HBox(10, new Label(item.getName() + ": 1 " + item.getFromUnit() + " = " + item.getFactor() + " " + item.getToUnit()),
                    button("SettingsFrame.remove_btn", new RemoveConverterHandler(this, item))));
        }
    }

    static final class AddConverterHandler implements EventHandler<ActionEvent> {
        private SettingsFrame owner;

        AddConverterHandler(SettingsFrame owner) {
            this.owner = owner;
        }

        @Override
        public final void handle(ActionEvent event) {
            ConverterDialog converter = new ConverterDialog(this.owner);
            converter.initOwner(this.owner);
            // Application-modal blocks input to every other window of the app while the converter
            // dialog is open; show() itself returns at once.
            converter.initModality(Modality.APPLICATION_MODAL);
            converter.show();
        }
    }

    static final class OpenHelpHandler implements EventHandler<ActionEvent> {
        OpenHelpHandler() {
        }

        @Override
        public final void handle(ActionEvent event) {
            FieldUtils.openUrl(HelpLinks.getUrl());
        }
    }

    static final class TitleBarPressHandler implements EventHandler<MouseEvent> {
        private SettingsFrame owner;

        TitleBarPressHandler(SettingsFrame owner) {
            this.owner = owner;
        }

        @Override
        public final void handle(MouseEvent event) {
            // Scene coordinates are the press point relative to the window's content, which is the
            // offset to keep while dragging.
            this.owner.dragOffsetX = event.getSceneX();
            this.owner.dragOffsetY = event.getSceneY();
        }
    }

    static final class OpenTokenPageHandler implements EventHandler<ActionEvent> {
        OpenTokenPageHandler() {
        }

        @Override
        public final void handle(ActionEvent event) {
            FieldUtils.openUrl("https://twitchapps.com/tmi/");
        }
    }

    static final class TwitterConnectHandler implements EventHandler<ActionEvent> {
        private SettingsFrame owner;

        TwitterConnectHandler(SettingsFrame owner) {
            this.owner = owner;
        }

        @Override
        public final void handle(ActionEvent event) {
            this.owner.loginTwitter();
        }
    }

    static final class TwitterRemoveHandler implements EventHandler<ActionEvent> {
        private SettingsFrame owner;

        TwitterRemoveHandler(SettingsFrame owner) {
            this.owner = owner;
        }

        @Override
        public final void handle(ActionEvent event) {
            // Only on a yes are the stored token, secret and screen name cleared and the local
            // name emptied, which swaps the buttons back to connect.
            if (CommandHandler.confirm(Messages.getString("SettingsFrame.question_remove_twitter"))) {
                TwitterService.disconnect();
                this.owner.twitterScreenName = "";
                this.owner.updateTwitterUi();
            }
        }
    }

    static final class ConnectionTypeHandler implements EventHandler<ActionEvent> {
        private SettingsFrame owner;
        private final String value;

        ConnectionTypeHandler(SettingsFrame owner, String label, String value) {
            this.owner = owner;
            this.value = value;
        }

        @Override
        public final void handle(ActionEvent event) {
            // The label argument given to the constructor is not kept; only the stored value is
            // applied.
            SettingsFrame.applyOption(this.value);
            this.owner.refreshState();
        }
    }

    static final class TwitterCallbackListener implements UrlChangeListener {
        private final Twitter twitter;
        private SettingsFrame owner;
        private final RequestToken requestToken;

        TwitterCallbackListener(SettingsFrame owner, Twitter twitter, RequestToken requestToken) {
            this.owner = owner;
            this.twitter = twitter;
            this.requestToken = requestToken;
        }

        @Override
        public final void onUrlChanged(String url, WebDialog dialog) {
            // Called on each navigation of the sign-in dialog; only a URL carrying the callback
            // address ends the flow, and other pages are ignored.
            if (url.contains(TwitterService.CALLBACK_URL)) {
                // The verifier is taken as everything after the last "=", so in
                // "...twittercallback?oauth_token=a&oauth_verifier=xyz" it is "xyz"; it relies on
                // the verifier being the final parameter.
                String oauthVerifier = url.substring(url.lastIndexOf("=") + 1);
                try {
                    AccessToken accessToken = this.twitter.getOAuthAccessToken(this.requestToken, oauthVerifier);
                    // The credentials are checked before anything is stored; if the call throws,
                    // the token, secret and name are never written to Pref.
                    this.twitter.verifyCredentials().getId();
                    Pref.get().setTwitterToken(accessToken.getToken());
                    Pref.get().setTwitterTokenSecret(accessToken.getTokenSecret());
                    Pref.get().setTwitterScreenName(accessToken.getScreenName());
                    // connect() builds the shared client from the just-stored Pref values, so it
                    // must come after the three setters.
                    TwitterService.connect();
                    this.owner.twitterScreenName = accessToken.getScreenName();
                } catch (TwitterException e) {
                    CommandHandler.showError("Could not connect with Twitter. Please try again later.");
                }
                // The dialog is closed and the buttons refreshed whether sign-in worked or failed;
                // on failure twitterScreenName is unchanged.
                dialog.hide();
                this.owner.updateTwitterUi();
            }
        }
    }

    static final class BackupListLoader implements Runnable {
        private SettingsFrame owner;

        BackupListLoader(SettingsFrame owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            this.owner.refreshBackups();
        }
    }

    static final class PluginCell extends ListCell<String> {
        PluginCell() {
        }

        @Override
        protected final void updateItem(String item, boolean empty) {
            super.updateItem(item, empty);
            if (empty || item == null) {
                this.setText(null);
                // Cells are reused for other rows, so an empty cell must drop both the text and
                // the dark background it may have held.
                this.setStyle(null);
                return;
            }
            this.setText(item);
            this.setStyle("-fx-background-color: #333333;");
        }
    }

    static final class PluginUpgradeHandler implements EventHandler<ActionEvent> {
        private SettingsFrame owner;

        PluginUpgradeHandler(SettingsFrame owner) {
            this.owner = owner;
        }

        @Override
        public final void handle(ActionEvent event) {
            DialogConfig config = DialogPresets.standardGeneric(-1);
            config.message = Messages.getString("ProUpgrade.msg_use_plugin_needs_pro");
            // The upgrade window opens only when the dialog returns the positive answer, and it is
            // owned by this settings window.
            if (DialogUtils.show(2, config, true, true) == DialogUtils.POSITIVE) {
                new ProUpgradeFrame(this.owner).show();
            }
        }
    }

    static final class TitleBarDragHandler implements EventHandler<MouseEvent> {
        private SettingsFrame owner;

        TitleBarDragHandler(SettingsFrame owner) {
            this.owner = owner;
        }

        @Override
        public final void handle(MouseEvent event) {
            // Window position is the pointer's screen position minus the stored offset. A press at
            // scene (40, 10) followed by a drag to screen (540, 310) puts the window at (500,
            // 300).
            this.owner.setX(event.getScreenX() - this.owner.dragOffsetX);
            this.owner.setY(event.getScreenY() - this.owner.dragOffsetY);
        }
    }

    static final class CloseHandler implements EventHandler<ActionEvent> {
        private SettingsFrame owner;

        CloseHandler(SettingsFrame owner) {
            this.owner = owner;
        }

        @Override
        public final void handle(ActionEvent event) {
            // Unregistering first stops connection events from refreshing a window that is no
            // longer shown; the frame is hidden, not closed for good.
            EventBusHolder.get().unregister(this.owner);
            this.owner.hide();
        }
    }

    static final class ClearDataHandler implements EventHandler<ActionEvent> {
        private SettingsFrame owner;

        ClearDataHandler(SettingsFrame owner) {
            this.owner = owner;
        }

        @Override
        public final void handle(ActionEvent event) {
            this.owner.clearData();
        }
    }

    static final class SectionClickHandler implements EventHandler<MouseEvent> {
        private final TreeView<String> treeView;
        private SettingsFrame owner;

        SectionClickHandler(SettingsFrame owner, TreeView<String> view) {
            this.owner = owner;
            this.treeView = view;
        }

        @Override
        public final void handle(MouseEvent mouseEvent) {
            // Only single clicks open a section.
            if (mouseEvent.getClickCount() == 1) {
                Node node = mouseEvent.getPickResult().getIntersectedNode();
                // Clicks must land on a row's text or on a cell that holds text, so clicking the
                // empty area below the last row does not reopen the selected section. The
                // selection has already moved to the clicked row, so it is read from the selection
                // model.
                if ((node instanceof Text) || ((node instanceof TreeCell) && ((TreeCell) node).getText() != null)) {
                    TreeItem<String> item = this.treeView.getSelectionModel().getSelectedItem();
                    if (item != null) {
                        this.owner.openItem(item.getValue());
                    }
                }
            }
        }
    }

    static final class BackupListRefresher implements Runnable {
        private SettingsFrame owner;

        BackupListRefresher(SettingsFrame owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            this.owner.refreshBackups();
        }
    }

    static final class PluginToggleHandler implements EventHandler<ActionEvent> {
        private final Button button;
        private final Plugin plugin;

        PluginToggleHandler(Plugin plugin, Button button) {
            this.plugin = plugin;
            this.button = button;
        }

        @Override
        public final void handle(ActionEvent event) {
            String confirmMessage;
            // Branches on the stored allow flag at click time, not on the label the button shows;
            // a declined confirm changes neither the flag, the process nor the label.
            if (this.plugin.isAllowed()) {
                confirmMessage = Messages.getString("SettingsFrame.msg_sure_to_stop_plugin");
                if (CommandHandler.confirm(confirmMessage)) {
                    // Revoking is stored before stopping, so the plugin stays revoked even if the
                    // process does not end.
                    this.plugin.setAllowed(false);
                    this.plugin.stop();
                    this.button.setText(Messages.getString("SettingsFrame.plugin_allow_btn"));
                    return;
                }
            } else {
                confirmMessage = Messages.getString("SettingsFrame.msg_sure_to_start_plugin");
                if (CommandHandler.confirm(confirmMessage)) {
                    this.plugin.setAllowed(true);
                    // start() does nothing if the process is already running or the plugin needs
                    // an unlicensed upgrade; the label still changes to revoke.
                    this.plugin.start();
                    this.button.setText(Messages.getString("SettingsFrame.plugin_revoke_btn"));
                }
            }
        }
    }

    static final class PluginRemoveHandler implements EventHandler<ActionEvent> {
        private SettingsFrame owner;
        private final Plugin plugin;

        PluginRemoveHandler(SettingsFrame owner, Plugin plugin) {
            this.owner = owner;
            this.plugin = plugin;
        }

        @Override
        public final void handle(ActionEvent event) {
            String confirmMessage = Messages.getString("SettingsFrame.msg_sure_to_remove_plugin");
            if (CommandHandler.confirm(confirmMessage)) {
                this.plugin.stop();
                // remove() stops again, revokes and deletes the plugin folder, so the rescan that
                // follows no longer finds it.
                this.plugin.remove();
                // Deferred so the list and detail are rebuilt after this handler returns, from a
                // fresh rescan.
                Platform.runLater(() -> this.owner.showPlugin(""));
            }
        }
    }

    static final class CreateBackupHandler implements EventHandler<ActionEvent> {
        private SettingsFrame owner;

        CreateBackupHandler(SettingsFrame owner) {
            this.owner = owner;
        }

        @Override
        public final void handle(ActionEvent event) {
            FieldUtils.createBackup(this.owner);
            // The list is rebuilt right away so the new backup folder appears, provided
            // createBackup has written it by the time it returns.
            this.owner.refreshBackups();
        }
    }

    static final class BackupSizeReader implements Runnable {
        private final File file;
        private final Label label;

        BackupSizeReader(File file, Label label) {
            this.file = file;
            this.label = label;
        }

        @Override
        public final void run() {
            long sizeOfBackup = 0;
            try (Stream<Path> walk = Files.walk(this.file.toPath())) {
                // The size is the sum of the lengths of all regular files under the folder;
                // directories add nothing.
                sizeOfBackup = walk.map(path -> path.toFile()).filter(entry -> entry.isFile()).mapToLong(entry -> entry.length()).sum();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final long size = sizeOfBackup;
            // The label may only change on the FX thread, so the formatted size is posted there
            // from this worker thread.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    String sizeReadable;
                    // Zero, and the zero kept after a failed walk, show as "0" with no unit, which
                    // also keeps log10 from seeing zero.
                    if (size <= 0) {
                        sizeReadable = "0";
                    } else {
                        String[] pluralStrings = {"B", "KB", "MB", "GB", "TB"};
                        Object[] parts = new Object[2];
                        // The unit index is floor(log base 1024 of size). For 1536 bytes it is 1,
                        // and 1536 / 1024 = 1.5, so the text is "1.5 KB"; for 500 bytes it is 0,
                        // giving "500 B".
                        parts[0] = size / Math.pow(1024.0d, (int) (Math.log10(size) / Math.log10(1024.0d)));
                        parts[1] = pluralStrings[(int) (Math.log10(size) / Math.log10(1024.0d))];
                        // The pattern keeps at most one decimal and adds grouping separators, so
                        // 1.5 prints as "1.5" and 2.0 as "2".
                        sizeReadable = new DecimalFormat("#,##0.#").format(parts[0]) + " " + parts[1];
                    }
                    label.setText(sizeReadable);
                }
            });
        }
    }

    static final class OpenBackupHandler implements EventHandler<ActionEvent> {
        private final File backupFile;

        OpenBackupHandler(File file) {
            this.backupFile = file;
        }

        @Override
        public final void handle(ActionEvent event) {
            // Opens the backup folder in the system file manager only after confirmation; open
            // failures are logged and otherwise ignored. AWT's Desktop.open hangs the FX thread on
            // Linux, so the folder's URI goes through openUrl instead.
            if (CommandHandler.confirm(Messages.getString("SettingsFrame.do_you_want_to_open_backup_folder"))) {
                FieldUtils.openUrl(this.backupFile.toURI().toString());
            }
        }
    }

    static final class RestoreBackupHandler implements EventHandler<ActionEvent> {
        private final File backupFile;
        private SettingsFrame owner;

        RestoreBackupHandler(SettingsFrame owner, File file) {
            this.owner = owner;
            this.backupFile = file;
        }

        @Override
        public final void handle(ActionEvent event) {
            // The restore runs only after a yes, inside the progress wrapper, because it stops
            // plugins and replaces the whole data folder.
            if (CommandHandler.confirm(Messages.getString("SettingsFrame.are_you_sure_to_restore_backup"))) {
                FieldUtils.runWithProgress(this.owner.getScene(), new BackupRestorer(this.backupFile));
            }
        }
    }

    static final class BackupRestorer implements Runnable {
        private final File backupFile;

        BackupRestorer(File file) {
            this.backupFile = file;
        }

        /**
         * Order matters: plugins are stopped and preferences closed before the data folder is set aside
         * and replaced.
         */
        @Override
        public final void run() {
            File appData = new File(AppPaths.getDataFolder());
            // The set-aside copy is a sibling of the data folder whose name gets ".previous"
            // appended, for example appdata becomes appdata.previous.
            File previous = new File(appData.getPath() + ".previous");
            try {
                AppLogger.get().info("Auto-Backup", "Stopping plugins...");
                // Stopping comes before the move, so no plugin process still has files open in the
                // folder being moved.
                PageRegistry.get().stopAll();
                AppLogger.get().info("Auto-Backup", "Force close not stopped plugins...");
                PageRegistry.get().forceCloseRemaining();
                // Preferences are closed here so nothing writes into the data folder while it is
                // moved and replaced.
                PrefsStore.get().close();
                AppLogger.get().info("Auto-Backup", "Delete current data folder...");
                // The current folder is kept aside until the copy has worked.
                FileUtils.moveDirectory(appData, previous);
                AppLogger.get().info("Auto-Backup", "Restore backup to data folder...");
                // A failed copy puts the current folder back and reaches the error dialog, as an
                // IOException from the earlier steps does.
                try {
                    FileUtils.copyDirectory(this.backupFile, appData);
                } catch (Exception e) {
                    AppLogger.get().info("Auto-Backup", "Restore backup failed: " + e.getMessage());
                    AppLogger.get().info("Auto-Backup", "Restore backup failed: Try to restore the backup manually, more information check https://www.app-vendor.example/faq.php?faqId=restoring-backups");
                    // The half-copied data folder is removed before the set-aside one is moved
                    // back, since moveDirectory needs a free target.
                    FileUtils.deleteDirectory(appData);
                    FileUtils.moveDirectory(previous, appData);
                    throw new IOException(e);
                }
                // The old data is discarded only once the backup copy is complete.
                FileUtils.deleteDirectory(previous);
                // The app is told to close and be restarted, as the running app still holds the
                // state that came before the restore.
                CommandHandler.showExitNotice(Messages.getString("SettingsFrame.backup_is_restored_tp_will_be_closed_please_restart"));
            } catch (IOException e) {
                AppLogger.get().error("Auto-Backup", "Backup failed: " + e.getMessage());
                CommandHandler.showErrorDialog("Something went wrong...", "Restoring the backup failed. Please try again. If it fails again, visit our websites FAQ for a guide to restore the backup manually.");
            }
        }
    }

    static final class DeleteBackupHandler implements EventHandler<ActionEvent> {
        private final File backupFile;
        private SettingsFrame owner;

        DeleteBackupHandler(SettingsFrame owner, File file) {
            this.owner = owner;
            this.backupFile = file;
        }

        @Override
        public final void handle(ActionEvent event) {
            if (CommandHandler.confirm(Messages.getString("SettingsFrame.are_you_sure_to_delete_backup"))) {
                try {
                    // The folder is deleted recursively; the list is rebuilt only when deletion
                    // succeeds, and on failure it stays as it was.
                    FileUtils.deleteDirectory(this.backupFile);
                    this.owner.refreshBackups();
                } catch (IOException e) {
                    AppLogger.get().error("Icon Pack", "Cannot remove the icon pack from " + this.backupFile.getAbsolutePath());
                }
            }
        }
    }

    static final class CopyInfoHandler implements EventHandler<ActionEvent> {
        private SettingsFrame owner;

        CopyInfoHandler(SettingsFrame owner) {
            this.owner = owner;
        }

        @Override
        public final void handle(ActionEvent event) {
            // The copied text is a header line followed by one "name: value" line for each row of
            // the info table, in table order.
            String info = "Example App desktop data: \n\n";
            for (InfoEntry data : this.owner.dataTable.getItems()) {
                info += data.getName() + ": " + data.getValue() + "\n";
            }
            StringSelection stringSelection = new StringSelection(info);
            // The StringSelection serves as both the clipboard contents and its owner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);
        }
    }

    static final class RemoveConverterHandler implements EventHandler<ActionEvent> {
        private final ConverterItem item;
        private SettingsFrame owner;

        RemoveConverterHandler(SettingsFrame owner, ConverterItem item) {
            this.owner = owner;
            this.item = item;
        }

        @Override
        public final void handle(ActionEvent event) {
            // Removal is by the item's id; the rows are then rebuilt from the store, so the
            // removed one disappears.
            ConverterStore.remove(this.item.getId());
            this.owner.reload();
        }
    }
}
