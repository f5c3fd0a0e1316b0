/*
 * Turns the frame's controls into a ButtonSettings action when the save action given to the bottom
 * bar fires. Colours become packed ARGB ints, and the size combo becomes a number, with -1 for
 * Auto. Each row yields a change flag from its left checkbox plus its value. If loadSettings ran,
 * the loaded object is updated, applyChanges is called and the owner refreshes its actions;
 * otherwise a new object goes to the owner's addAction. On both paths the frame is hidden at the
 * end.
 */
package app.evvotec;

import app.frames.ButtonEditorFrame;
import app.frames.FlowEditor;
import app.util.ColorUtils;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;

final class SaveHandler implements EventHandler<ActionEvent> {
	private EvvoTecFrame frame;
	/**
	 * Only a ButtonEditorFrame or FlowEditor owner receives the result; with any other owner
	 * nothing is passed on, but the frame still hides.
	 */
	private final Stage owner;

	SaveHandler(EvvoTecFrame frame, Stage owner) {
		this.frame = frame;
		this.owner = owner;
	}

	@Override
	public final void handle(ActionEvent event) {
		SaveHandler handler = this;
		String caption = frame.captionArea.getText();
		String iconPath = handler.frame.iconPathField.getText();
		// getRGB packs the AWT colour into one int with alpha in the top byte; loadSettings reads
		// it back with hasalpha true, so the alpha byte is read back as stored.
		int bgColor = ColorUtils.toAwtColor(handler.frame.bgColorPicker.getValue()).getRGB();
		int gradientColor = ColorUtils.toAwtColor(handler.frame.gradientColorPicker.getValue()).getRGB();
		int textColor = ColorUtils.toAwtColor(handler.frame.textColorPicker.getValue()).getRGB();
		// -1 stands for Auto, the same value loadSettings checks for.
		int buttonTextSize = -1;
		String sizeString = handler.frame.sizeCombo.getValue();
		// A null value, a blank value or any case of "auto" keeps -1; otherwise the text is
		// parsed, for example "14" gives 14. The combo lists only Auto and 6 to 100, so a value
		// picked from that list reaches parseInt as digits only.
		if (sizeString != null && !sizeString.trim().isEmpty() && !sizeString.equalsIgnoreCase("auto")) {
			buttonTextSize = Integer.parseInt(sizeString);
		}
		// loaded is set only by loadSettings, which also stored the object in settings, so this
		// branch writes every value back into that same action; applyChanges runs only after all
		// the setters.
		if (handler.frame.loaded) {
			((ButtonSettings) handler.frame.settings).setChangeTitle(handler.frame.titleCheck.isSelected());
			((ButtonSettings) handler.frame.settings).setChangeIcon(handler.frame.iconCheck.isSelected());
			((ButtonSettings) handler.frame.settings).setChangeBgColor(handler.frame.bgColorCheck.isSelected());
			((ButtonSettings) handler.frame.settings).setChangeTextColor(handler.frame.textColorCheck.isSelected());
			((ButtonSettings) handler.frame.settings).setChangeHorizontalAlign(handler.frame.hAlignCheck.isSelected());
			((ButtonSettings) handler.frame.settings).setChangeVerticalAlign(handler.frame.vAlignCheck.isSelected());
			((ButtonSettings) handler.frame.settings).setChangeRoundedCorners(handler.frame.roundedCheck.isSelected());
			((ButtonSettings) handler.frame.settings).setChangeFullSizeIcon(handler.frame.fullSizeIconsCheck.isSelected());
			((ButtonSettings) handler.frame.settings).setChangeTransparentBackground(handler.frame.transparentCheck.isSelected());
			((ButtonSettings) handler.frame.settings).setChangeTextSize(handler.frame.textSizeCheck.isSelected());
			((ButtonSettings) handler.frame.settings).setChangeBgDirection(handler.frame.bgDirectionCheck.isSelected());
			((ButtonSettings) handler.frame.settings).setBgColor(bgColor);
			((ButtonSettings) handler.frame.settings).setGradientColor(gradientColor);
			((ButtonSettings) handler.frame.settings).setTitle(caption);
			((ButtonSettings) handler.frame.settings).setIconFile(handler.frame.iconFileName);
			((ButtonSettings) handler.frame.settings).setHorizontalAlign(handler.frame.hAlign);
			((ButtonSettings) handler.frame.settings).setVerticalAlign(handler.frame.vAlign);
			((ButtonSettings) handler.frame.settings).setTransparentBackground(handler.frame.transparentOption.isSelected());
			((ButtonSettings) handler.frame.settings).setFullSizeIcon(handler.frame.fullSizeOption.isSelected());
			((ButtonSettings) handler.frame.settings).setRoundedCorners(handler.frame.roundedOption.isSelected());
			((ButtonSettings) handler.frame.settings).setTextColor(textColor);
			((ButtonSettings) handler.frame.settings).setTextSize(buttonTextSize);
			((ButtonSettings) handler.frame.settings).setBgDirection(handler.frame.bgDirection);
			((ButtonSettings) handler.frame.settings).setImageOptions(handler.frame.options);
			((ButtonSettings) handler.frame.settings).applyChanges();
			// The refresh comes after every setter and applyChanges have run on the edited action.
			if (owner instanceof ButtonEditorFrame) {
				((ButtonEditorFrame) owner).refreshActions();
			} else if (owner instanceof FlowEditor) {
				((FlowEditor) owner).refreshActions();
			}
		} else {
			// A new action gets the same values in the same order as the loaded branch, but
			// applyChanges is not called here; the owner receives it through addAction.
			ButtonSettings settings = new ButtonSettings();
			settings.setChangeTitle(handler.frame.titleCheck.isSelected());
			settings.setChangeIcon(handler.frame.iconCheck.isSelected());
			settings.setChangeBgColor(handler.frame.bgColorCheck.isSelected());
			settings.setChangeTextColor(handler.frame.textColorCheck.isSelected());
			settings.setChangeHorizontalAlign(handler.frame.hAlignCheck.isSelected());
			settings.setChangeVerticalAlign(handler.frame.vAlignCheck.isSelected());
			settings.setChangeRoundedCorners(handler.frame.roundedCheck.isSelected());
			settings.setChangeFullSizeIcon(handler.frame.fullSizeIconsCheck.isSelected());
			settings.setChangeTransparentBackground(handler.frame.transparentCheck.isSelected());
			settings.setChangeTextSize(handler.frame.textSizeCheck.isSelected());
			settings.setChangeBgDirection(handler.frame.bgDirectionCheck.isSelected());
			settings.setBgColor(bgColor);
			settings.setGradientColor(gradientColor);
			settings.setTitle(caption);
			// The icon saved is iconFileName, the name of the copied file, not the path text in
			// iconPathField.
			settings.setIconFile(handler.frame.iconFileName);
			settings.setHorizontalAlign(handler.frame.hAlign);
			settings.setVerticalAlign(handler.frame.vAlign);
			settings.setTransparentBackground(handler.frame.transparentOption.isSelected());
			settings.setFullSizeIcon(handler.frame.fullSizeOption.isSelected());
			settings.setRoundedCorners(handler.frame.roundedOption.isSelected());
			settings.setTextColor(textColor);
			settings.setTextSize(buttonTextSize);
			settings.setBgDirection(handler.frame.bgDirection);
			// The frame's own options list object is passed, the one that loadSettings and
			// applyColorPalette refill.
			settings.setImageOptions(handler.frame.options);
			if (owner instanceof ButtonEditorFrame) {
				((ButtonEditorFrame) owner).addAction(settings);
			} else if (owner instanceof FlowEditor) {
				((FlowEditor) owner).addAction(settings);
			}
		}
		// Hidden on both paths, and only after the owner has been updated.
		handler.frame.frame.hide();
	}
}
