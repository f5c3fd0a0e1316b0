package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class MainJavaFXAppTest {

	@Test
	void startShowsTheMainPaneWithItsThreeTabs() throws Exception {
		System.setProperty("app.data", Files.createTempDirectory("mb-start").toString());
		System.setProperty("app.server.port", "0");
		System.setProperty("app.updates.enabled", "false");
		Platform.startup(() -> {
		});
		MainJavaFXApp app = new MainJavaFXApp();
		FutureTask<String> task = new FutureTask<>(() -> {
			Stage stage = new Stage();
			app.start(stage);
			TabPane tabs = (TabPane) stage.getScene().getRoot().lookup(".tab-pane");
			StringBuilder names = new StringBuilder();
			for (Tab tab : tabs.getTabs()) {
				names.append(tab.getText()).append(';');
			}
			return stage.isShowing() + ":" + names;
		});
		Platform.runLater(task);
		assertEquals("true:Pages;Events;Flows;", task.get(20, TimeUnit.SECONDS));
		app.stop();
	}
}
