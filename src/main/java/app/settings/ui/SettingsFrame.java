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
import app.frames.Messages;
import app.frames.WebDialog;
import app.helpers.AppContext;
import app.integration.license.LicenseCheck;
import app.integrations.converter.ConverterItem;
import app.integrations.converter.ConverterStore;
import app.integrations.twitter.TwitterService;
import app.plugins.PageRegistry;
import app.plugins.Plugin;
import app.util.EventBusHolder;
import app.util.FieldUtils;
import app.util.NodeStyler;
import app.util.PrefsStore;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.commons.io.FileUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

/**
 * The settings window: a section tree on the left, the chosen section on the right. Undecorated,
 * moved by its title bar and closed only by its close button.
 */
public class SettingsFrame extends Stage {

    SettingsFrame stage = this;
    double dragOffsetX;
    double dragOffsetY;
    String twitterScreenName = Pref.get().getTwitterScreenName();
    TableView<InfoEntry> dataTable = new TableView<>();
    List<Plugin> plugins = new ArrayList<>();
    final ListView<String> pluginList = new ListView<>();
    final VBox pluginDetail = new VBox(8);
    final VBox converterRows = new VBox(6);
    final VBox backupRows = new VBox(6);
    final Label stateLabel = new Label();
    private final Map<String, Node> sections = new HashMap<>();
    private final BorderPane content = new BorderPane();
    private final MenuButton connectionMenu = new MenuButton();
    private final Label updateLabel = new Label();
    private final Label twitterLabel = new Label();
    private final Button twitterConnect = button("SettingsFrame.twitter_connect_btn", new SettingsFrame$6(this));
    private final Button twitterRemove = button("SettingsFrame.remove_btn", new SettingsFrame$7(this));

    public SettingsFrame(Stage owner) {
        initStyle(StageStyle.UNDECORATED);
        initOwner(owner);
        StackPane container = new StackPane();
        NodeStyler.setupRoot(container, this);
        container.getStyleClass().add("baseStage");

        BorderPane titleBar = NodeStyler.createTitleBar(this, Messages.getString("SettingsFrame.title"));
        titleBar.setOnMousePressed(new SettingsFrame$4(this));
        titleBar.setOnMouseDragged(new SettingsFrame$13(this));
        Button help = new Button("?");
        help.setOnAction(new SettingsFrame$3());
        Button close = new Button("X");
        close.getStyleClass().add("exitButton");
        close.setOnAction(new SettingsFrame$14(this));
        titleBar.setRight(new HBox(4, help, close));

        TreeItem<String> rootItem = new TreeItem<>();
        addSection(rootItem, "general", buildGeneral());
        addSection(rootItem, "plugins", buildPlugins());
        addSection(rootItem, "twitter", buildTwitter());
        addSection(rootItem, "twitch", buildTwitch());
        addSection(rootItem, "converters", new VBox(8, button("SettingsFrame.add_btn", new SettingsFrame$2(this)), converterRows));
        addSection(rootItem, "backups", new VBox(8, button("SettingsFrame.create_backup_btn", new SettingsFrame$20(this)), backupRows));
        addSection(rootItem, "info", buildInfo());
        TreeView<String> sectionTree = new TreeView<>(rootItem);
        sectionTree.setShowRoot(false);
        NodeStyler.setFixedWidth(sectionTree, 170);
        sectionTree.setOnMouseClicked(new SettingsFrame$16(this, sectionTree));
        content.setPadding(new Insets(12));

        container.getChildren().add(new BorderPane(content, titleBar, null, null, sectionTree));
        Scene scene = new Scene(container, 760, 520);
        scene.getStylesheets().add(getClass().getResource("/frames.css").toExternalForm());
        setScene(scene);
        showPlugin("");
        reload();
        refreshState();
        EventBusHolder.get().register(this);
        sectionTree.getSelectionModel().select(0);
        openItem(rootItem.getChildren().get(0).getValue());
        Platform.runLater(new SettingsFrame$10(this));
    }

    private void addSection(TreeItem<String> root, String key, Node page) {
        String label = Messages.getString("SettingsFrame.section_" + key);
        sections.put(label, page);
        root.getChildren().add(new TreeItem<>(label));
    }

    private static Button button(String key, EventHandler<ActionEvent> handler) {
        Button b = new Button(Messages.getString(key));
        b.getStyleClass().add("StandardButtonDarker");
        b.setOnAction(handler);
        return b;
    }

    private Node buildGeneral() {
        String[][] options = { { "Network", "NETWORK" }, { "USB", "USB" } };
        for (String[] o : options) {
            MenuItem item = new MenuItem(o[0]);
            item.setOnAction(new SettingsFrame$8(this, o[0], o[1]));
            connectionMenu.getItems().add(item);
        }
        Button check = button("SettingsFrame.check_updates_btn", e -> new UpdateCheckThread((newer, remote, url) -> Platform.runLater(() -> updateLabel.setText(remote == null
                ? Messages.getString("SettingsFrame.update_failed")
                : newer ? Messages.getString("SettingsFrame.update_newer") + " " + remote.getDisplayName() : Messages.getString("SettingsFrame.update_current")))).start());
        return new VBox(10, new Label(Messages.getString("SettingsFrame.connection_type")), new HBox(10, connectionMenu, stateLabel),
                new HBox(10, check, updateLabel), button("SettingsFrame.clear_data_btn", new SettingsFrame$15(this)));
    }

    private Node buildPlugins() {
        pluginList.setCellFactory(v -> new SettingsFrame$11());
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
        return new HBox(10, button("SettingsFrame.get_token_btn", new SettingsFrame$5()));
    }

    private Node buildInfo() {
        TableColumn<InfoEntry, String> name = new TableColumn<>("Name");
        name.setCellValueFactory(new PropertyValueFactory<>("name"));
        TableColumn<InfoEntry, String> value = new TableColumn<>("Value");
        value.setCellValueFactory(new PropertyValueFactory<>("value"));
        dataTable.getColumns().add(name);
        dataTable.getColumns().add(value);
        return new VBox(8, dataTable, button("SettingsFrame.copy_info_btn", new SettingsFrame$25(this)));
    }

    /** Puts the chosen section in the centre; the backup list is refreshed each time it is shown. */
    final void openItem(String section) {
        content.setCenter(sections.get(section));
        if (section.equals(Messages.getString("SettingsFrame.section_backups"))) {
            Platform.runLater(new SettingsFrame$17(this));
        }
    }

    /** Stores the connection type, makes the bridge follow it now and tells the windows showing it. */
    static void applyOption(String value) {
        Pref.get().setConnectionType(value);
        AppContext.getInstance().getBridge();
        EventBusHolder.get().post(new ConnectionChangedEvent());
    }

    /** Re-reads the settings and the connection state into the controls. */
    final void refreshState() {
        String type = Pref.get().getConnectionType();
        boolean usb = "USB".equalsIgnoreCase(type);
        connectionMenu.setText(usb ? "USB" : "Network");
        stateLabel.setText(usb ? Messages.getString(AppPaths.usb.isConnected() ? "SettingsFrame.connected" : "SettingsFrame.not_connected") : "");
        dataTable.getItems().setAll(new InfoEntry("Version", MainJavaFXApp.version),
                new InfoEntry("OS", System.getProperty("os.name") + " " + System.getProperty("os.version")),
                new InfoEntry("Java", System.getProperty("java.version")), new InfoEntry("Data folder", AppPaths.getDataFolder()),
                new InfoEntry("Connection", type));
        getScene().getRoot().setStyle(ThemeManager.getInstance().getStyle());
    }

    @Subscribe
    public final void onConnectionChanged(ConnectionChangedEvent event) {
        Platform.runLater(this::refreshState);
    }

    /** Lists the backup folders, newest first, each with its size and Open, Restore, Delete. */
    final void refreshBackups() {
        backupRows.getChildren().clear();
        File[] folders = new File(AppPaths.getBackupFolder()).listFiles(File::isDirectory);
        if (folders == null) {
            return;
        }
        Arrays.sort(folders, Comparator.comparingLong(File::lastModified).thenComparing(File::getName).reversed());
        for (File f : folders) {
            Label size = new Label("…");
            Thread sizer = new Thread(new SettingsFrame$21(f, size));
            sizer.setDaemon(true);
            sizer.start();
            backupRows.getChildren().add(new HBox(10, new Label(f.getName()), size, button("SettingsFrame.open_btn", new SettingsFrame$22(f)),
                    button("SettingsFrame.restore_btn", new SettingsFrame$23(this, f)), button("SettingsFrame.delete_btn", new SettingsFrame$24(this, f))));
        }
    }

    /** After a yes: stops the plugins, deletes the data folder and asks for a restart. */
    final void clearData() {
        if (!CommandHandler.confirm(Messages.getString("SettingsFrame.question_clear_data"))) {
            return;
        }
        FieldUtils.runWithProgress(getScene(), () -> {
            PageRegistry.get().stopAll();
            PageRegistry.get().forceCloseRemaining();
            PrefsStore.get().close();
            try {
                FileUtils.deleteDirectory(new File(AppPaths.getDataFolder()));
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
            plugins = PageRegistry.get().getPlugins();
            pluginList.getItems().setAll(plugins.stream().map(Plugin::getName).toList());
            return;
        }
        for (Plugin p : plugins) {
            if (p.getName().equals(name)) {
                Button toggle = new Button(Messages.getString(p.isAllowed() ? "SettingsFrame.plugin_revoke_btn" : "SettingsFrame.plugin_allow_btn"));
                if (p.needsUpgrade() && !LicenseCheck.isLicensed()) {
                    toggle.setText(Messages.getString("SettingsFrame.plugin_upgrade_btn"));
                    toggle.setOnAction(new SettingsFrame$12(this));
                } else {
                    toggle.setOnAction(new SettingsFrame$18(p, toggle));
                }
                pluginDetail.getChildren().addAll(new Label(name), toggle, button("SettingsFrame.remove_btn", new SettingsFrame$19(this, p)));
            }
        }
    }

    /** Asks Twitter (as configured for twitter4j) for a request token and opens its sign-in page. */
    final void loginTwitter() {
        try {
            Twitter twitter = TwitterService.createClient();
            RequestToken token = twitter.getOAuthRequestToken(TwitterService.CALLBACK_URL);
            new WebDialog(this, token.getAuthorizationURL(), new SettingsFrame$9(this, twitter, token)).show();
        } catch (TwitterException e) {
            CommandHandler.showError("Could not connect with Twitter. Please try again later.");
        }
    }

    final void updateTwitterUi() {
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
            converterRows.getChildren().add(new HBox(10, new Label(item.getName() + ": 1 " + item.getFromUnit() + " = " + item.getFactor() + " " + item.getToUnit()),
                    button("SettingsFrame.remove_btn", new SettingsFrame$26(this, item))));
        }
    }
}
