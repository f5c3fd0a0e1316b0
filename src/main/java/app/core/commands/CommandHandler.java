package app.core.commands;

import app.core.data.AppPaths;
import app.core.data.actions.ActionBase;
import app.core.layout.ButtonPosition;
import app.core.layout.Page;
import app.core.layout.PageButton;
import app.core.layout.PageManager;
import app.core.logging.AppLogger;
import app.core.logic.LogicEvent;
import app.core.net.pages.PageNotifier;
import app.core.state.ActionDispatcher;
import app.core.updater.events.ButtonTextChangedEvent;
import app.evvotec.ButtonSettings;
import app.evvotec.EvvoTecFrame;
import app.frames.ButtonEditorFrame;
import app.frames.FlowEditor;
import app.helpers.AppContext;
import app.main.MainWindow;
import app.util.EventBusHolder;

import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.json.JSONObject;

/**
 * Runs device lines and actions, opens action editors, and shows the app's simple dialogs.
 */
public final class CommandHandler {

	private CommandHandler() {
	}

	/**
	 * Runs one "key=value" line from the device or a plugin: hello, page, press or state. Returns the
	 * reply's extra string, "" for every line; unknown lines are logged.
	 */
	public static String handle(String line) {
		String text = line == null ? "" : line;
		int eq = text.indexOf('=');
		String key = eq < 0 ? text.trim() : text.substring(0, eq).trim();
		String arg = eq < 0 ? "" : text.substring(eq + 1).trim();
		try {
			run(key, arg, text);
		} catch (RuntimeException ex) {
			AppLogger.getInstance().error("Command", "Could not run " + text + ": " + ex);
		}
		return "";
	}

	private static void run(String key, String arg, String line) {
		switch (key) {
		case "hello" -> AppPaths.usb.setPollRate(new JSONObject(arg).getInt("pollRate"));
		case "page" -> {
			Page page = PageManager.getInstance().getPage(arg);
			PageManager.getInstance().setCurrentPage(page.getId());
			JSONObject json = new JSONObject();
			json.put("COMMUNICATION_RESULT_PAGE", page.toJson());
			json.put("pagename", page.getName());
			AppContext.getInstance().getBridge().sendFullPage(json.toString(), page);
		}
		case "press" -> {
			JSONObject json = new JSONObject(arg);
			Page page = PageManager.getInstance().getPage(json.getString("pagename"));
			int x = json.getInt("x");
			int y = json.getInt("y");
			ArrayList<ActionBase> actions = new ArrayList<>(page.getButton(x, y).getActions());
			runAlone(() -> actions.forEach(action -> action.onEvent(new LogicEvent(page, x, y))));
		}
		case "state" -> {
			JSONObject json = new JSONObject(arg);
			ActionDispatcher.getInstance().setState(json.getString("id"), String.valueOf(json.get("value")));
		}
		default -> AppLogger.getInstance().warn("Command", "Unknown command: " + line);
		}
	}

	/** Runs the action with the page and cell that hold it, on a thread of its own. */
	public static void handle(ActionBase action, Stage owner) {
		runAlone(() -> action.onEvent(PageManager.getInstance().locate(action)));
	}

	/** Runs the job on a new daemon thread, so the line handler or the FX thread returns at once. */
	private static void runAlone(Runnable job) {
		Thread thread = new Thread(job, "actions");
		thread.setDaemon(true);
		thread.start();
	}

	/** Readies a button before its page is sent: its actions learn their cell, and the page carries it. */
	public static void prepareButton(PageButton button, String pageId, ButtonPosition pos) {
		Page page = PageManager.getInstance().getPage(pageId);
		for (ActionBase action : button.getActions()) {
			action.logicEvent = new LogicEvent(page, pos.getX(), pos.getY());
		}
		button.setDirty(false);
	}

	/** Sends the button "x,y" of the page showing the text; the stored title keeps its variables. */
	public static void setDynamicText(Page page, String targetId, String text) {
		String[] xy = targetId.split(",");
		int x = Integer.parseInt(xy[0]);
		int y = Integer.parseInt(xy[1]);
		synchronized (PageManager.getInstance()) {
			String source = page.getButton(x, y).getTitle();
			page.getButton(x, y).setTitle(text);
			page.getButton(x, y).setDirty(true);
			PageNotifier.sendButtonUpdate(page, x, y);
			page.getButton(x, y).setTitle(source);
		}
		EventBusHolder.getBus().post(new ButtonTextChangedEvent());
	}

	/** Opens the action's editor, window-modal over owner: EvvoTecFrame for a look change, else its pane. */
	public static void openEditor(ActionBase action, Stage owner) {
		if (!action.isEditable()) {
			return;
		}
		Stage editor;
		if (action instanceof ButtonSettings) {
			EvvoTecFrame frame = new EvvoTecFrame(owner, null);
			frame.loadSettings(action);
			editor = frame;
		} else {
			Stage stage = new Stage();
			Button close = new Button("Close");
			close.setOnAction(e -> {
				stage.close();
				if (owner instanceof FlowEditor fe) {
					fe.refreshActions();
				} else if (owner instanceof ButtonEditorFrame be) {
					be.refreshActions();
				}
			});
			VBox box = new VBox(10, action.createPane(10, 10, 10, 420, 140), close);
			box.setStyle("-fx-padding: 10;");
			stage.setScene(new Scene(box));
			editor = stage;
		}
		editor.initOwner(owner);
		editor.initModality(Modality.WINDOW_MODAL);
		editor.show();
	}

	/** Asks a yes/no question and waits; true is yes. */
	public static boolean confirm(String msg) {
		return alert(AlertType.CONFIRMATION, "Confirm", msg, ButtonType.YES, ButtonType.NO).orElse(ButtonType.NO) == ButtonType.YES;
	}

	public static void showWarning(String title, String msg) {
		alert(AlertType.WARNING, title, msg);
	}

	public static void showError(String msg) {
		alert(AlertType.ERROR, "Error", msg);
	}

	public static void showErrorDialog(String title, String msg) {
		alert(AlertType.ERROR, title, msg);
	}

	/** Tells the user and exits the app once the notice is closed. */
	public static void showExitNotice(String msg) {
		alert(AlertType.INFORMATION, "Notice", msg);
		Platform.exit();
		System.exit(0);
	}

	/** The focused window, else the main window. */
	public static Stage getCurrentStage() {
		return Window.getWindows().stream().filter(w -> w.isFocused() && w instanceof Stage).map(w -> (Stage) w)
				.findFirst().orElse(MainWindow.primaryStage);
	}

	/** Shows a blocking Alert on the FX thread, waiting for it from any other thread. */
	private static Optional<ButtonType> alert(AlertType type, String title, String msg, ButtonType... buttons) {
		Callable<Optional<ButtonType>> job = () -> {
			Alert alert = new Alert(type, msg, buttons);
			alert.setTitle(title);
			alert.setHeaderText(null);
			return alert.showAndWait();
		};
		try {
			if (Platform.isFxApplicationThread()) {
				return job.call();
			}
			FutureTask<Optional<ButtonType>> task = new FutureTask<>(job);
			Platform.runLater(task);
			return task.get();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}
}
