/*
 * Starts the real app once on the FX thread over a temporary data folder, then checks the window
 * it shows and which plugins it launches. Setup writes two plugin descriptors and a settings file
 * that marks both as allowed, so the upgrade flag is the only difference between them.
 */
package app.core;

import static app.FxTest.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.FxTest;
import app.plugins.PageRegistry;
import app.plugins.Plugin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The program's start over a data folder holding two allowed plugins, one of them needing the upgrade. */
class MainJavaFXAppTest {
	static final MainJavaFXApp app = new MainJavaFXApp();
	static Stage stage;

	@BeforeAll
	static void start() throws Exception {
		Path data = Files.createTempDirectory("mb-start");
		// Each plugin's command is a thirty-second sleep, so a launched plugin is still running
		// while the tests look.
		for (String name : new String[] { "Free", "Pro" }) {
			Path folder = Files.createDirectories(data.resolve("plugins").resolve(name));
			// needsUpgrade comes out true only for Pro.
			Files.writeString(folder.resolve("plugin.json"),
					"{\"name\":\"" + name + "\",\"command\":[\"sleep\",\"30\"],\"needsUpgrade\":" + name.equals("Pro") + "}");
		}
		Files.writeString(data.resolve("settings.properties"), "plugin.allowed.Free=true\nplugin.allowed.Pro=true\n");
		// The properties are set before start so that the app uses this folder, a port-0 server
		// socket (any free port) and no update check.
		System.setProperty("app.data", data.toString());
		System.setProperty("app.server.port", "0");
		System.setProperty("app.updates.enabled", "false");
		FxTest.start();
		stage = fx(() -> {
			Stage s = new Stage();
			app.start(s);
			return s;
		});
	}

	@AfterAll
	static void stop() throws Exception {
		app.stop();
	}

	@Test
	void startShowsTheMainPaneWithItsThreeTabs() throws Exception {
		String shown = fx(() -> {
			TabPane tabs = (TabPane) stage.getScene().getRoot().lookup(".tab-pane");
			StringBuilder names = new StringBuilder();
			for (Tab tab : tabs.getTabs()) {
				names.append(tab.getText()).append(';');
			}
			return stage.isShowing() + ":" + names;
		});
		// Each tab title is followed by a semicolon, and the prefix is the stage's showing flag.
		assertEquals("true:Pages;Events;Flows;", shown);
	}

	@Test
	void startRunsOnlyTheAllowedPluginsThatNeedNoUpgrade() {
		List<String> running = PageRegistry.get().getPlugins().stream().filter(Plugin::isRunning).map(Plugin::getName).toList();
		// Pro is allowed yet not running, which ties the launch to the upgrade flag.
		assertEquals(List.of("Free"), running);
	}
}
