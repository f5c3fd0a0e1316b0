package app;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

/** Starts the JavaFX toolkit once per test JVM and runs jobs on its thread. */
public final class FxTest {

	public static void start() {
		try {
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
		}
		Platform.setImplicitExit(false);
	}

	public static <T> T fx(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		Platform.runLater(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	/** Waits up to 10 s for the check to hold, else fails. */
	public static void waitFor(Callable<Boolean> check) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !check.call(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not reached within 10 s");
			}
		}
	}

	/**
	 * Answers the next dialog that shows after this call (the caller waits in it): yes/OK, else its
	 * cancel button. Dialogs open before are left alone.
	 */
	public static void answerNextDialog(boolean yes) {
		Platform.runLater(() -> answer(yes, List.copyOf(Window.getWindows()), 1000));
	}

	private static void answer(boolean yes, List<Window> before, int tries) {
		Platform.runLater(() -> {
			for (Window w : Window.getWindows()) {
				if (!before.contains(w) && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane pane) {
					ButtonType type = pane.getButtonTypes().stream().filter(b -> yes ? b.getButtonData().isDefaultButton() : b.getButtonData().isCancelButton())
							.findFirst().orElse(pane.getButtonTypes().get(0));
					((Button) pane.lookupButton(type)).fire();
					return;
				}
			}
			if (tries > 0)
				answer(yes, before, tries - 1);
		});
	}
}
