package app.core;

import static app.FxTest.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.FxTest;

import java.nio.file.Files;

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
		FxTest.start();
		MainJavaFXApp app = new MainJavaFXApp();
		String shown = fx(() -> {
			Stage stage = new Stage();
			app.start(stage);
			TabPane tabs = (TabPane) stage.getScene().getRoot().lookup(".tab-pane");
			StringBuilder names = new StringBuilder();
			for (Tab tab : tabs.getTabs()) {
				names.append(tab.getText()).append(';');
			}
			return stage.isShowing() + ":" + names;
		});
		assertEquals("true:Pages;Events;Flows;", shown);
		app.stop();
	}
}
