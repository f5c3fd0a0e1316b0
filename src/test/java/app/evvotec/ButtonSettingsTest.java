/*
 * Tests ButtonSettings, the action that changes a page button's look. EvvoTecFrame and SaveHandler
 * build it from the dialog's controls, toJson stores it, onEvent applies only the flagged changes
 * to the button, and reset puts the earlier values back. Dialog work runs on the FX thread through
 * FxTest.fx. The editor's private action list is read by reflection, so renaming that field breaks
 * these tests.
 */
package app.evvotec;

import app.FxTest;
import static app.FxTest.fx;

import static org.junit.jupiter.api.Assertions.*;

import app.core.data.actions.ActionBase;
import app.core.layout.Page;
import app.core.layout.PageButton;
import app.core.layout.PageManager;
import app.core.logic.LogicEvent;
import app.dialogs.image.options.ImageOption;
import app.frames.FlowEditor;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.paint.Color;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The look-change action: built by the dialog, stored, run and reset. */
class ButtonSettingsTest {
	/**
	 * The directory is static so the static setup can use it, and all tests in the class share it.
	 */
	@TempDir
	static Path data;

	@BeforeAll
	static void setUp() {
		// The data folder is pointed at the temp directory before the FX start, so saved pages
		// land there.
		System.setProperty("app.data", data.toString());
		FxTest.start();
	}


	@SuppressWarnings("unchecked")
	private static ArrayList<ActionBase> actionsOf(FlowEditor editor) throws Exception {
		Field f = FlowEditor.class.getDeclaredField("actions");
		f.setAccessible(true);
		return (ArrayList<ActionBase>) f.get(editor);
	}

	private static FlowEditor newEditor() {
		// The saver ignores every argument; these tests only read the editor's action list.
		return new FlowEditor(null, 4, (id, name, eventAction, actions, event, cooldown, lane) -> {
		});
	}

	/**
	 * Four change flags are set. The icon, alignment and text-size values are filled in without
	 * their flags, so a run must leave those parts of the button alone.
	 */
	private static ButtonSettings sample() {
		ButtonSettings bs = new ButtonSettings();
		bs.setChangeTitle(true);
		bs.setChangeBgColor(true);
		bs.setChangeBgDirection(true);
		bs.setChangeRoundedCorners(true);
		bs.setTitle("Live");
		bs.setIconFile("1.png");
		bs.setBgColor(0xFFFF0000);
		bs.setGradientColor(0xFF0000FF);
		bs.setTextColor(0xFFFFFFFF);
		bs.setVerticalAlign(3);
		bs.setHorizontalAlign(4);
		bs.setTextSize(-1);
		bs.setBgDirection(2);
		bs.setRoundedCorners(true);
		bs.setImageOptions(new ArrayList<>(List.of(new ImageOption("tint", "#ff0000"))));
		return bs;
	}

	@Test
	void saveBuildsSettingsFromTheDialogForAFlowEditor() throws Exception {
		ButtonSettings bs = fx(() -> {
			FlowEditor editor = newEditor();
			EvvoTecFrame frame = new EvvoTecFrame(editor, null);
			frame.titleCheck.setSelected(true);
			frame.captionArea.setText("Hello");
			frame.bgColorCheck.setSelected(true);
			frame.bgColorPicker.setValue(Color.RED);
			frame.gradientColorPicker.setValue(Color.BLUE);
			frame.textColorPicker.setValue(Color.WHITE);
			frame.textSizeCheck.setSelected(true);
			frame.sizeCombo.setValue("24");
			// Worked: center and bottom give a horizontal align of 5 and a vertical align of 3.
			// Diagonal stores a direction of 3 but does not set the direction flag, as the asserts
			// below show.
			frame.alignCenterButton.fire();
			frame.alignBottomButton.fire();
			frame.dirDiagonalButton.fire();
			// A frame that did not load settings makes the save append one new action to the
			// editor.
			new SaveHandler(frame, editor).handle(null);
			assertEquals(1, actionsOf(editor).size());
			return (ButtonSettings) actionsOf(editor).get(0);
		});
		assertTrue(bs.isChangeTitle() && bs.isChangeBgColor() && bs.isChangeTextSize());
		assertFalse(bs.isChangeIcon() || bs.isChangeBgDirection());
		assertEquals("Hello", bs.getTitle());
		assertEquals(0xFFFF0000, bs.getBgColor());
		assertEquals(0xFF0000FF, bs.getGradientColor());
		assertEquals(0xFFFFFFFF, bs.getTextColorValue());
		assertEquals(24, bs.getTextSize());
		assertEquals(5, bs.getHorizontalAlign());
		assertEquals(3, bs.getVerticalAlign());
		assertEquals(3, bs.getBgDirection());
	}

	@Test
	void loadThenSaveInPlaceKeepsEveryValue() throws Exception {
		ButtonSettings bs = sample();
		JSONObject before = bs.toJson();
		fx(() -> {
			FlowEditor editor = newEditor();
			EvvoTecFrame frame = new EvvoTecFrame(editor, null);
			// After loading existing settings, the save updates them in place and adds no action.
			// The JSON must come back unchanged, including the direction of 2 and the text size of
			// -1.
			frame.loadSettings(bs);
			new SaveHandler(frame, editor).handle(null);
			assertTrue(actionsOf(editor).isEmpty());
			return null;
		});
		assertTrue(before.similar(bs.toJson()), before + " became " + bs.toJson());
		assertEquals(2, bs.getBgDirection());
		assertEquals(-1, bs.getTextSize());
	}

	@Test
	void directionButtonClickedTwiceLeavesOnlyItSelected() throws Exception {
		fx(() -> {
			EvvoTecFrame frame = new EvvoTecFrame(newEditor(), null);
			Button[] buttons = { frame.dirVerticalButton, frame.dirHorizontalButton, frame.dirDiagonalButton };
			String[] names = { "Vertical", "Horizontal", "Diagonal" };
			for (Button clicked : buttons) {
				clicked.fire();
				// Firing a button twice must still leave it selected. Its only btnBgDirection
				// class is then the Selected one, while the other two keep their plain class:
				// after Horizontal, the list is ["btnBgDirectionHorizontalSelected"], and Vertical
				// shows ["btnBgDirectionVertical"].
				clicked.fire();
				for (int i = 0; i < 3; i++) {
					String style = "btnBgDirection" + names[i] + (buttons[i] == clicked ? "Selected" : "");
					assertEquals(List.of(style), buttons[i].getStyleClass().filtered(c -> c.startsWith("btnBgDirection")));
				}
			}
			return null;
		});
	}

	@Test
	void runChangesOnlyFlaggedPropertiesAndResetRestores() {
		Page page = new Page("looktest", "Look test", 3, 2);
		PageButton button = page.getButton(1, 0);
		button.setTitle("Old");
		button.setTextSize(12);
		button.setBgDirection(1);
		ButtonSettings bs = sample();
		button.getActions().add(bs);

		// The flagged title, colors, direction and rounded corners change. The unflagged text
		// size, icon and vertical align keep 12, null and 0.
		bs.onEvent(new LogicEvent(page, 1, 0));
		assertEquals("Live", button.getTitle());
		assertEquals(0xFFFF0000, button.getBgColor());
		assertEquals(0xFF0000FF, button.getGradientColor());
		assertEquals(2, button.getBgDirection());
		assertTrue(button.isRoundedCorners());
		assertEquals(12, button.getTextSize());
		assertNull(button.getIconFile());
		assertEquals(0, button.getVerticalAlign());
		// Reloading the pages shows that the change was saved, not only held in memory.
		PageManager.getInstance().reload();
		assertEquals("Live", PageManager.getInstance().getPage("looktest").getButton(1, 0).getTitle());

		// Reset restores the title and direction set above, plus the button's starting color,
		// which the test never set.
		bs.reset();
		assertEquals("Old", button.getTitle());
		assertEquals(0xFF333333, button.getBgColor());
		assertEquals(1, button.getBgDirection());
		assertFalse(button.isRoundedCorners());
		PageManager.getInstance().reload();
		assertEquals("Old", PageManager.getInstance().getPage("looktest").getButton(1, 0).getTitle());
	}
}
