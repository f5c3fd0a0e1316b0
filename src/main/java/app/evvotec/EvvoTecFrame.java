/*
 * Builds an undecorated dialog that defines or edits a ButtonSettings action. Each row pairs a
 * checkbox, saying whether a property is changed, with the control holding its new value. The
 * properties are caption, text colour, vertical and horizontal alignment, background and gradient
 * colours, background direction, transparency, rounded corners, icon, full-size icon and text
 * size. The constructor builds the rows and wires small handler classes that read and write this
 * frame's package-private fields; alignment and direction are kept as ints plus swapped style
 * classes. loadSettings fills the controls from an existing action and sets loaded, which
 * SaveHandler checks to update that action instead of creating a new one.
 */
package app.evvotec;

import app.core.data.AppPaths;
import app.core.data.actions.ActionBase;
import app.core.theme.ThemeManager;
import app.core.utilities.Pref;
import app.dialogs.image.options.ImageOption;
import app.frames.Messages;
import app.util.ColorUtils;
import app.util.NodeStyler;
import app.util.OsCheck;

import com.google.common.io.Files;

import java.awt.MouseInfo;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import net.coobird.thumbnailator.Thumbnails;

public class EvvoTecFrame extends Stage {

	/**
	 * Points at this stage itself. Handlers reach the window as frame.frame to move it, hide it or
	 * own dialogs, and the colour menus pass it to ContextMenu.show.
	 */
	EvvoTecFrame frame = this;
	/**
	 * Scene coordinates of the latest title-bar press, written by DragStartHandler and subtracted
	 * by DragHandler on each drag; both start at 0.
	 */
	double dragStartX = 0.0;
	double dragStartY = 0.0;
	/**
	 * Value controls read by SaveHandler; each of the three colour pickers also gets a right-click
	 * menu for copying and pasting colours through ColorUtils.
	 */
	TextArea captionArea;
	TextField iconPathField;
	ColorPicker bgColorPicker;
	ColorPicker gradientColorPicker;
	ColorPicker textColorPicker;
	/**
	 * Left-hand checkboxes, one per row. Each says whether the action changes that property, and
	 * SaveHandler stores it as the matching change flag.
	 */
	CheckBox titleCheck;
	CheckBox bgColorCheck;
	CheckBox iconCheck;
	CheckBox transparentCheck;
	CheckBox roundedCheck;
	CheckBox fullSizeIconsCheck;
	CheckBox textColorCheck;
	CheckBox vAlignCheck;
	CheckBox hAlignCheck;
	/**
	 * Value checkboxes for the transparent, rounded and full-size rows, kept apart from the change
	 * checkboxes beside them; SaveHandler stores these as the values themselves.
	 */
	CheckBox transparentOption;
	CheckBox roundedOption;
	CheckBox fullSizeOption;
	CheckBox textSizeCheck;
	CheckBox bgDirectionCheck;
	/**
	 * Name of the icon file inside the images directory, which is how EditIconHandler joins it to
	 * that directory. It is set by saveIconCopy through chooseImage or setIconFile, or taken from
	 * the loaded action, and is null before any of these.
	 */
	String iconFileName;
	/**
	 * The alignment and direction buttons are fields so the handlers and loadSettings can swap
	 * their style classes; addTextButton is one so AddTextMenuHandler can reach its window.
	 */
	Button alignTopButton;
	Button alignMiddleButton;
	Button alignBottomButton;
	Button alignLeftButton;
	Button alignCenterButton;
	Button alignRightButton;
	Button dirVerticalButton;
	Button dirHorizontalButton;
	Button dirDiagonalButton;
	Button addTextButton;
	/**
	 * Holds Auto and the sizes 6 to 100 as strings.
	 */
	ComboBox<String> sizeCombo;
	/**
	 * Horizontal text alignment: 4 left, 5 centre, 6 right, as the Align handlers set it; 0 until
	 * a click or loadSettings.
	 */
	int hAlign;
	/**
	 * Vertical text alignment: 1 top, 2 middle, 3 bottom; also 0 until a click or loadSettings.
	 */
	int vAlign;
	/**
	 * Background direction: 1 vertical, 2 horizontal, 3 diagonal. It starts at 1, yet no direction
	 * button shows as selected until a click or loadSettings.
	 */
	int bgDirection = 1;
	/**
	 * Set only by loadSettings; when it is true, SaveHandler updates settings instead of creating
	 * a new ButtonSettings.
	 */
	boolean loaded = false;
	/**
	 * The action being edited, or null for a new one; every reader casts it to ButtonSettings.
	 */
	ActionBase settings = null;
	
	/**
	 * Image options given to the image editor and saved with the action. loadSettings and
	 * applyColorPalette refill this one list object instead of replacing it.
	 */
	ArrayList<ImageOption> options = new ArrayList<>();
	
	/**
	 * Builds every control with empty or default values, so loadSettings must come after it to
	 * show an existing action. owner goes only to SaveHandler, which hands the result to it.
	 */
	public EvvoTecFrame(Stage owner, Object parameters[]) {
		// With no system title bar, the title bar from NodeStyler gets the drag handlers below so
		// the window can still be moved.
		initStyle(StageStyle.UNDECORATED);
		
		StackPane container = new StackPane();
		NodeStyler.setupRoot(container, this);
		
		container.getStylesheets().add("frames.css");
		container.getStyleClass().add("baseStage");
		
		BorderPane borderPane = new BorderPane();
		borderPane.setBottom(NodeStyler.createBottomBar(this, new SaveHandler(this, owner)));
		BorderPane dlgCaption = NodeStyler.createTitleBar(this, Messages.getString("AddChangeEvvoTecAction.Title"));
		// The press stores the scene offset first; each drag event then places the window relative
		// to it, keeping the grabbed point under the pointer.
		dlgCaption.setOnMousePressed(new DragStartHandler(this));
		dlgCaption.setOnMouseDragged(new DragHandler(this));
		borderPane.setTop(dlgCaption);
		
		BorderPane contentPane = new BorderPane();
		// 20-pixel margin on every side around the content.
		BorderPane.setMargin(contentPane, new Insets(20.0, 20.0, 20.0, 20.0));
		
		// Built here instead of in a helper because its row is assembled further down; on a Mac
		// its layoutX is 144 instead of 130.
		textColorPicker = new ColorPicker();
		
		textColorPicker.setLayoutX(130.0);
		if (OsCheck.isMac()) {
			textColorPicker.setLayoutX(144.0);
		}
		// Press and release are consumed so they go no further up the scene graph; only the click
		// handler below acts on the mouse.
		textColorPicker.setOnMousePressed(mouseEvent -> mouseEvent.consume());
		textColorPicker.setOnMouseReleased(mouseEvent -> mouseEvent.consume());
		// Only a right click opens the menu; other clicks fall through and are not consumed.
		textColorPicker.setOnMouseClicked(mouseEvent -> {
			if (mouseEvent.getButton() == MouseButton.SECONDARY) {
				// Built anew on each right click, so the paste list shows the colours copied at
				// that moment, including ones copied from the other pickers through the same
				// ColorUtils calls.
				ContextMenu extraContextMenu = new ContextMenu();
				extraContextMenu.getStyleClass().add("GenericContextMenu");
				extraContextMenu.setStyle(ThemeManager.getInstance().getStyle());
				MenuItem extraOption1 = new MenuItem();
				extraOption1.setText("Copy");
				// Copy hands the picker's current value to ColorUtils.copyColor.
				extraOption1.setOnAction(actionEvent -> {
					ColorUtils.copyColor(textColorPicker.getValue());
				});
				extraContextMenu.getItems().add(extraOption1);
				
				// The separator and paste items appear only when at least one colour has been
				// copied; with none, the menu holds Copy alone.
				if (ColorUtils.getCopiedColors().size() > 0) {
					extraContextMenu.getItems().add(new SeparatorMenuItem());
					
					Iterator<Color> colorIterator = ColorUtils.getCopiedColors().iterator();
					while (colorIterator.hasNext()) {
						Color color = colorIterator.next();
						// Each item shows the colour as hex text, plus a 16 by 16 swatch that uses
						// the same string as its background.
						String cString = ColorUtils.toHexString(color);
						MenuItem option2 = new MenuItem();
						option2.setText(Messages.getString("General.paste") + " " + cString);
						HBox node = new HBox();
						NodeStyler.setFixedSize(node, 16.0, 16.0);
						node.setStyle("-fx-background-color: " + cString);
						option2.setGraphic(node);
						
						// Each lambda captures its own loop colour, so every paste item sets the
						// picker to the colour it shows.
						option2.setOnAction(actionEvent -> {
							textColorPicker.setValue(color);
						});
						// Inserting at index 1 puts each paste item right after Copy, ahead of the
						// earlier ones and of the separator, so the order is reversed: with copied
						// colours A then B, the menu reads Copy, B, A, separator.
						extraContextMenu.getItems().add(1, option2);
					}
				}
				// Shown at the pointer's screen position from java.awt MouseInfo, and the click is
				// consumed, only in the right-button case.
				extraContextMenu.show(frame, MouseInfo.getPointerInfo().getLocation().x, MouseInfo.getPointerInfo().getLocation().y);
				mouseEvent.consume();
			}
		});
		// Created before the rows so the transparent, rounded and full-size rows below can hold
		// them; each is fixed at 24 high like the change checkboxes.
		transparentOption = new CheckBox(Messages.getString("TouchObjectFrame.Checkbox_label_transparent_background"));
		NodeStyler.setFixedHeight(transparentOption, 24);
		
		roundedOption = new CheckBox(Messages.getString("TouchObjectFrame.Checkbox_label_rounded_corner"));
		NodeStyler.setFixedHeight(roundedOption, 24);
		
		fullSizeOption = new CheckBox(Messages.getString("TouchObjectFrame.Checkbox_label_icon_full_button_size"));
		NodeStyler.setFixedHeight(fullSizeOption, 24);

		// Wrapped explanation across the top, capped at 760 wide, which is the 800-wide scene less
		// the 20-pixel margins on both sides, with 40 pixels of space below it.
		Label explanationLabel = new Label(Messages.getString("AddChangeEvvoTecAction.Label_Full_explanation"));
		explanationLabel.getStyleClass().add("StandardLabel");
		explanationLabel.setWrapText(true);
		explanationLabel.setMaxWidth(760.0);
		contentPane.setTop(explanationLabel);
		BorderPane.setMargin(explanationLabel, new Insets(0.0, 0.0, 40.0, 0.0));

		// Each row repeats one pattern: an HBox that opens with a change checkbox fixed at 290 by
		// 24, so every value control starts at the same x, followed by the value controls.
		HBox titleBox = new HBox();
		titleBox.setAlignment(Pos.TOP_LEFT);
		titleCheck = new CheckBox(Messages.getString("AddChangeEvvoTecAction.Label_title_change"));
		titleCheck.getStyleClass().add("StandardLabel");
		NodeStyler.setFixedWidth(titleCheck, 290);
		NodeStyler.setFixedHeight(titleCheck, 24);
		titleBox.getChildren().addAll(titleCheck, createTitleEditBox());

		HBox bgColorBox = new HBox();
		bgColorBox.setAlignment(Pos.TOP_LEFT);
		bgColorCheck = new CheckBox(Messages.getString("AddChangeEvvoTecAction.Label_bgcolor_change"));
		bgColorCheck.getStyleClass().add("StandardLabel");
		NodeStyler.setFixedWidth(bgColorCheck, 290);
		NodeStyler.setFixedHeight(bgColorCheck, 24);
		bgColorBox.getChildren().addAll(bgColorCheck, createPickColorBox());

		HBox bgDirectionBox = new HBox();
		bgDirectionBox.setAlignment(Pos.TOP_LEFT);
		bgDirectionCheck = new CheckBox(Messages.getString("AddChangeEvvoTecAction.Label_bgdirection_change"));
		bgDirectionCheck.getStyleClass().add("StandardLabel");
		NodeStyler.setFixedWidth(bgDirectionCheck, 290);
		NodeStyler.setFixedHeight(bgDirectionCheck, 24);
		bgDirectionBox.getChildren().addAll(bgDirectionCheck, createDirectionBox());

		HBox iconBox = new HBox();
		iconBox.setAlignment(Pos.TOP_LEFT);
		iconCheck = new CheckBox(Messages.getString("AddChangeEvvoTecAction.Label_icon_change"));
		iconCheck.getStyleClass().add("StandardLabel");
		NodeStyler.setFixedWidth(iconCheck, 290);
		NodeStyler.setFixedHeight(iconCheck, 24);
		iconBox.getChildren().addAll(iconCheck, createIconBox());

		HBox transparentBox = new HBox();
		transparentBox.setAlignment(Pos.TOP_LEFT);
		transparentCheck = new CheckBox(Messages.getString("AddChangeEvvoTecAction.Label_transparent_background"));
		transparentCheck.getStyleClass().add("StandardLabel");
		NodeStyler.setFixedWidth(transparentCheck, 290);
		NodeStyler.setFixedHeight(transparentCheck, 24);
		transparentBox.getChildren().addAll(transparentCheck, transparentOption);
		
		HBox roundBox = new HBox();
		roundBox.setAlignment(Pos.TOP_LEFT);
		roundedCheck = new CheckBox(Messages.getString("AddChangeEvvoTecAction.Label_rounded_corners"));
		roundedCheck.getStyleClass().add("StandardLabel");
		NodeStyler.setFixedWidth(roundedCheck, 290);
		NodeStyler.setFixedHeight(roundedCheck, 24);
		roundBox.getChildren().addAll(roundedCheck, roundedOption);
		
		HBox fullSizeIconBox = new HBox();
		fullSizeIconBox.setAlignment(Pos.TOP_LEFT);
		fullSizeIconsCheck = new CheckBox(Messages.getString("AddChangeEvvoTecAction.Label_full_size_icons"));
		fullSizeIconsCheck.getStyleClass().add("StandardLabel");
		NodeStyler.setFixedWidth(fullSizeIconsCheck, 290);
		NodeStyler.setFixedHeight(fullSizeIconsCheck, 24);
		fullSizeIconBox.getChildren().addAll(fullSizeIconsCheck, fullSizeOption);
		
		HBox textColorBox = new HBox();
		textColorBox.setAlignment(Pos.TOP_LEFT);
		textColorCheck = new CheckBox(Messages.getString("AddChangeEvvoTecAction.Label_text_color"));
		textColorCheck.getStyleClass().add("StandardLabel");
		NodeStyler.setFixedWidth(textColorCheck, 290);
		NodeStyler.setFixedHeight(textColorCheck, 24);
		textColorBox.getChildren().addAll(textColorCheck, textColorPicker);
		
		HBox vAlignBox = new HBox();
		vAlignBox.setAlignment(Pos.TOP_LEFT);
		vAlignCheck = new CheckBox(Messages.getString("AddChangeEvvoTecAction.Label_text_alignment_vert"));
		vAlignCheck.getStyleClass().add("StandardLabel");
		NodeStyler.setFixedWidth(vAlignCheck, 290);
		NodeStyler.setFixedHeight(vAlignCheck, 24);
		vAlignBox.getChildren().addAll(vAlignCheck, createVAlignBox());
		
		HBox hAlignBox = new HBox();
		hAlignBox.setAlignment(Pos.TOP_LEFT);
		hAlignCheck = new CheckBox(Messages.getString("AddChangeEvvoTecAction.Label_text_alignment_hor"));
		hAlignCheck.getStyleClass().add("StandardLabel");
		NodeStyler.setFixedWidth(hAlignCheck, 290);
		NodeStyler.setFixedHeight(hAlignCheck, 24);
		hAlignBox.getChildren().addAll(hAlignCheck, createHAlignBox());
		
		HBox sizeBox = new HBox();
		sizeBox.setAlignment(Pos.TOP_LEFT);
		textSizeCheck = new CheckBox(Messages.getString("AddChangeEvvoTecAction.Label_text_size"));
		textSizeCheck.getStyleClass().add("StandardLabel");
		NodeStyler.setFixedWidth(textSizeCheck, 290);
		NodeStyler.setFixedHeight(textSizeCheck, 24);
		sizeBox.getChildren().addAll(textSizeCheck, createSizeBox());
		
		// Rows are stacked 20 apart; the order in this list is the on-screen order, which differs
		// from the order the rows were built in.
		VBox leftColumn = new VBox(20.0);
		leftColumn.getChildren().addAll(titleBox, textColorBox, vAlignBox, hAlignBox, bgColorBox, bgDirectionBox, transparentBox, roundBox, iconBox, fullSizeIconBox, sizeBox);
		contentPane.setLeft(leftColumn);
		borderPane.setLeft(contentPane);
		borderPane.setCenter(new VBox(10.0));
		borderPane.setRight(new VBox(10.0));
		
		container.getChildren().add(borderPane);
		// Fixed 800 by 740 scene around the styled container.
		Scene dlgScene = new Scene(container, 800.0, 740.0);
		dlgScene.setFill(Color.valueOf("#1e1e1e"));
		setScene(dlgScene);
		// Set on the scene, so key presses from any control in the window reach it unless that
		// control consumes them first.
		dlgScene.setOnKeyPressed(new EscapeKeyHandler(this));
	}
	
	/**
	 * Caption row: a text area up to 300 wide and three rows tall, and a + button whose menu
	 * appends text to it.
	 */
	private HBox createTitleEditBox() {
		HBox box = new HBox();
		
		captionArea = new TextArea();
		captionArea.getStyleClass().add("StandardTextfield");
		captionArea.setMaxWidth(300.0);
		captionArea.setPrefRowCount(3);
		VBox.setMargin(captionArea, new Insets(0.0, 0.0, 0.0, 0.0));
		box.getChildren().add(captionArea);
		
		addTextButton = new Button("+");
		addTextButton.getStyleClass().add("StandardButtonDarker");
		addTextButton.setOnAction(new AddTextMenuHandler(this));
		box.getChildren().add(addTextButton);
		
		return box;
	}
	
	/**
	 * Background row: a base colour picker, a gradient colour picker, and a Sync button that
	 * copies the base colour into the gradient picker. Both pickers get the same right-click copy
	 * and paste menu as the text colour picker.
	 */
	private HBox createPickColorBox() {
		HBox box = new HBox(10.0);
		bgColorPicker = new ColorPicker();
		
		box.getChildren().add(bgColorPicker);
		bgColorPicker.setOnMousePressed(mouseEvent -> mouseEvent.consume());
		bgColorPicker.setOnMouseReleased(mouseEvent -> mouseEvent.consume());

		bgColorPicker.setOnMouseClicked(mouseEvent -> {
			if (mouseEvent.getButton() == MouseButton.SECONDARY) {
				ContextMenu extraContextMenu = new ContextMenu();
				extraContextMenu.getStyleClass().add("GenericContextMenu");
				extraContextMenu.setStyle(ThemeManager.getInstance().getStyle());
				MenuItem extraOption1 = new MenuItem();
				extraOption1.setText("Copy");
				extraOption1.setOnAction(actionEvent -> {
					ColorUtils.copyColor(bgColorPicker.getValue());
				});
				extraContextMenu.getItems().add(extraOption1);
				
				if (ColorUtils.getCopiedColors().size() > 0) {
					extraContextMenu.getItems().add(new SeparatorMenuItem());
					
					Iterator<Color> colorIterator = ColorUtils.getCopiedColors().iterator();
					while (colorIterator.hasNext()) {
						Color color = colorIterator.next();
						String cString = ColorUtils.toHexString(color);
						MenuItem option2 = new MenuItem();
						option2.setText(Messages.getString("General.paste") + " " + cString);
						
						HBox node = new HBox();
						NodeStyler.setFixedSize(node, 16.0, 16.0);
						node.setStyle("-fx-background-color: " + cString);
						option2.setGraphic(node);
						
						option2.setOnAction(actionEvent -> {
							bgColorPicker.setValue(color);
						});
						// Same index-1 insertion as the text colour menu, so paste items appear in
						// reverse of the copied list's order.
						extraContextMenu.getItems().add(1, option2);
					}
				}
				extraContextMenu.show(frame, MouseInfo.getPointerInfo().getLocation().x, MouseInfo.getPointerInfo().getLocation().y);
				mouseEvent.consume();
			}
		});
		
		gradientColorPicker = new ColorPicker();
		gradientColorPicker.setLayoutX(130.0);
		if (OsCheck.isMac()) {
			gradientColorPicker.setLayoutX(144.0);
		}
		box.getChildren().add(gradientColorPicker);
		gradientColorPicker.setOnMousePressed(mouseEvent -> {
			mouseEvent.consume();
		});
		gradientColorPicker.setOnMouseReleased(mouseEvent -> {
			mouseEvent.consume();
		});
		gradientColorPicker.setOnMouseClicked(mouseEvent -> {
			if (mouseEvent.getButton() == MouseButton.SECONDARY) {
				ContextMenu extraContextMenu = new ContextMenu();
				extraContextMenu.getStyleClass().add("GenericContextMenu");
				extraContextMenu.setStyle(ThemeManager.getInstance().getStyle());
				MenuItem extraOption1 = new MenuItem();
				extraOption1.setText("Copy");
				extraOption1.setOnAction(actionEvent -> {
					ColorUtils.copyColor(gradientColorPicker.getValue());
				});
				extraContextMenu.getItems().add(extraOption1);
				
				if (ColorUtils.getCopiedColors().size() > 0) {
					extraContextMenu.getItems().add(new SeparatorMenuItem());
					
					Iterator<Color> colorIterator = ColorUtils.getCopiedColors().iterator();
					while (colorIterator.hasNext()) {
						Color color = colorIterator.next();
						String cString = ColorUtils.toHexString(color);
						MenuItem option2 = new MenuItem();
						option2.setText(Messages.getString("General.paste") + " " + cString);
						HBox node = new HBox();
						NodeStyler.setFixedSize(node, 16.0, 16.0);
						node.setStyle("-fx-background-color: " + cString);
						option2.setGraphic(node);
						
						option2.setOnAction(actionEvent -> {
							gradientColorPicker.setValue(color);
						});
						
						// Same index-1 insertion, giving the same reversed order.
						extraContextMenu.getItems().add(1, option2);
					}
				}
				extraContextMenu.show(frame, MouseInfo.getPointerInfo().getLocation().x, MouseInfo.getPointerInfo().getLocation().y);
				mouseEvent.consume();
			}
		});
		// Width capped at 80; pressing it copies the value once, and the two pickers stay
		// independent afterwards.
		Button syncButton = new Button(Messages.getString("Button.Sync_colors"));
		syncButton.getStyleClass().add("StandardButtonDarker");
		syncButton.setMaxWidth(80.0);
		syncButton.setOnAction(new SyncColorsHandler(this));
		box.getChildren().add(syncButton);
		
		return box;
	}
	
	/**
	 * The three buttons start with their plain classes; the direction handlers and loadSettings
	 * swap in the Selected class for the chosen one.
	 */
	private HBox createDirectionBox() {
		HBox box = new HBox(10.0);
		dirVerticalButton = new Button("");
		dirVerticalButton.getStyleClass().add("btnBgDirectionVertical");
		dirVerticalButton.setOnAction(new VerticalDirectionHandler(this));
		box.getChildren().add(dirVerticalButton);
		
		dirHorizontalButton = new Button("");
		dirHorizontalButton.getStyleClass().add("btnBgDirectionHorizontal");
		dirHorizontalButton.setOnAction(new HorizontalDirectionHandler(this));
		box.getChildren().add(dirHorizontalButton);
		
		dirDiagonalButton = new Button("");
		dirDiagonalButton.getStyleClass().add("btnBgDirectionDiagonal");
		dirDiagonalButton.setOnAction(new DiagonalDirectionHandler(this));
		box.getChildren().add(dirDiagonalButton);
		
		return box;
	}
	
	/**
	 * Icon row: a path field up to 200 wide, a Change Image button whose menu offers a file or an
	 * icon pack, and an Edit icon button.
	 */
	private HBox createIconBox() {
		HBox box = new HBox(10.0);
		// Shown and set by code only: SaveHandler saves iconFileName, so text typed here alone
		// changes nothing saved.
		iconPathField = new TextField();
		iconPathField.getStyleClass().add("StandardTextfield");
		iconPathField.setPrefWidth(200.0);
		iconPathField.setMaxWidth(200.0);
		
		Button changeImageButton = new Button(Messages.getString("Button.Change_Image"));
		changeImageButton.getStyleClass().add("StandardButtonDarker");
		// The button itself is passed along so ChangeImageHandler can place its menu below it.
		changeImageButton.setOnAction(new ChangeImageHandler(this, changeImageButton));
		
		box.getChildren().add(iconPathField);
		box.getChildren().add(changeImageButton);
		
		Button editIconButton = new Button(Messages.getString("TouchObjectFrame.MenuItem_edit_icon") + "...");
		editIconButton.getStyleClass().add("StandardButtonDarker");
		editIconButton.setOnAction(new EditIconHandler(this));
		box.getChildren().add(editIconButton);
		
		return box;
	}
	
	/**
	 * All three start unselected; vAlign stays 0 until a click or loadSettings picks one.
	 */
	private HBox createVAlignBox() {
		HBox box = new HBox(10.0);
		alignTopButton = new Button("");
		alignTopButton.getStyleClass().add("btnTextAlignTop");
		alignTopButton.setOnAction(new AlignTopHandler(this));
		box.getChildren().add(alignTopButton);
		alignMiddleButton = new Button("");
		alignMiddleButton.getStyleClass().add("btnTextAlignMiddle");
		alignMiddleButton.setOnAction(new AlignMiddleHandler(this));
		box.getChildren().add(alignMiddleButton);
		alignBottomButton = new Button("");
		alignBottomButton.getStyleClass().add("btnTextAlignBottom");
		alignBottomButton.setOnAction(new AlignBottomHandler(this));
		box.getChildren().add(alignBottomButton);
		
		return box;
	}

	/**
	 * The horizontal buttons work the same way, with hAlign staying 0 until a click or
	 * loadSettings.
	 */
	private HBox createHAlignBox() {
		HBox box = new HBox(10.0);
		alignLeftButton = new Button("");
		alignLeftButton.getStyleClass().add("btnTextAlignLeft");
		alignLeftButton.setOnAction(new AlignLeftHandler(this));
		box.getChildren().add(alignLeftButton);
		alignCenterButton = new Button("");
		alignCenterButton.getStyleClass().add("btnTextAlignCenter");
		alignCenterButton.setOnAction(new AlignCenterHandler(this));
		box.getChildren().add(alignCenterButton);
		alignRightButton = new Button("");
		alignRightButton.getStyleClass().add("btnTextAlignRight");
		alignRightButton.setOnAction(new AlignRightHandler(this));
		box.getChildren().add(alignRightButton);

		return box;
	}

	/**
	 * Auto comes first, then 6 to 100 from the loop, 96 items in all; SaveHandler maps Auto to -1
	 * and parses the rest, and loadSettings maps -1 back to Auto.
	 */
	private HBox createSizeBox() {
		HBox box = new HBox();
		sizeCombo = new ComboBox<>();
		sizeCombo.getStyleClass().add("StandardComboBox");
		sizeCombo.setPrefWidth(95.0);
		sizeCombo.setMaxWidth(95.0);
		sizeCombo.setMinWidth(95.0);
		sizeCombo.getItems().add("Auto");

		// i runs from 6 while below 101, so 100 is the largest size offered.
		for (int i = 6; i < 101; ++i) {
			sizeCombo.getItems().add(String.valueOf(i));
		}

		box.getChildren().add(sizeCombo);
		return box;
	}
	
	/**
	 * Picks a jpg, png or gif through a file chooser and copies it as the new icon. The chooser
	 * starts in the last image directory only if that path still exists; cancelling returns null
	 * and changes nothing.
	 */
	protected final void chooseImage() {
		File f = null;
		String lastUsedPath = Pref.getInstance().getLastImageDirectory();
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle(Messages.getString("TouchObjectFrame.open_file_image_title"));
		fileChooser.getExtensionFilters().addAll(new ExtensionFilter(Messages.getString("TouchObjectFrame.open_file_image_title"), "*.jpg", "*.png", "*.gif"));
		f = new File(lastUsedPath);
		if (f.exists()) {
			fileChooser.setInitialDirectory(f);
		}

		f = fileChooser.showOpenDialog(this);
		if (f != null) {
			// The picked file's directory becomes the next starting directory, stored through
			// Pref.
			String filePath = f.getParent();
			Pref.getInstance().setLastImageDirectory(filePath);
			// The field shows the source file's full path, while iconFileName gets the name of the
			// copy in the images directory.
			iconPathField.setText(f.getAbsolutePath());
			iconFileName = saveIconCopy(f.getAbsolutePath());
		}
	}

	/**
	 * Copies the image into the images directory, named by the current time in milliseconds plus
	 * an extension, and returns only that file name, never the full path.
	 */
	private static String saveIconCopy(String sourceFilePath) {
		boolean resizeImage = true;
		
		// The extension comes from a substring test on the lower-cased path, and .gif is checked
		// last so it wins; anything else is named .png. Example: "Logo.JPG" gets ".jpg" and is
		// resized, "a.jpeg" contains no ".jpg" and gets a ".png" name, and "x.gif" is copied
		// unchanged.
		String extension = ".png";
		
		if (sourceFilePath.toLowerCase().contains(".jpg")) {
			extension = ".jpg";
		}
		if (sourceFilePath.toLowerCase().contains(".gif")) {
			extension = ".gif";
			resizeImage = false;
		}
		String filename = new Date().getTime() + extension;
		String targetPath = AppPaths.getImagesDirectory() + File.separator + filename;
		try {
			// Non-GIF images are scaled by Thumbnailator to fit within 128 by 128, keeping their
			// aspect ratio, and written as ARGB; GIFs are copied byte for byte at their original
			// size through Guava's Files.copy.
			if (resizeImage) {
				Thumbnails.of(sourceFilePath).size(128, 128).imageType(BufferedImage.TYPE_INT_ARGB).toFile(targetPath);
			} else {
				Files.copy(new File(sourceFilePath), new File(targetPath));
			}
		} catch (IOException e) {
			// ignored: the file name is returned even if the copy failed
		}
		return filename;
	}

	/**
	 * Makes the same copy as a chooser pick, for a File supplied from elsewhere, but without the
	 * chooser and without remembering the directory.
	 */
	public final void setIconFile(File iconFile) {
		iconPathField.setText(iconFile.getAbsolutePath());
		iconFileName = saveIconCopy(iconFile.getAbsolutePath());
	}

	/**
	 * Shows an existing action. actionBase must be a ButtonSettings, since every read casts it,
	 * and the controls must already exist. It stores the object and sets loaded, which makes
	 * SaveHandler write back into it.
	 */
	public final void loadSettings(ActionBase actionBase) {
		settings = actionBase;
		loaded = true;
		titleCheck.setSelected(((ButtonSettings) actionBase).isChangeTitle());
		iconCheck.setSelected(((ButtonSettings) actionBase).isChangeIcon());
		bgColorCheck.setSelected(((ButtonSettings) actionBase).isChangeBgColor());
		textColorCheck.setSelected(((ButtonSettings) actionBase).isChangeTextColor());
		fullSizeIconsCheck.setSelected(((ButtonSettings) actionBase).isChangeFullSizeIcon());
		roundedCheck.setSelected(((ButtonSettings) actionBase).isChangeRoundedCorners());
		hAlignCheck.setSelected(((ButtonSettings) actionBase).isChangeHorizontalAlign());
		vAlignCheck.setSelected(((ButtonSettings) actionBase).isChangeVerticalAlign());
		transparentCheck.setSelected(((ButtonSettings) actionBase).isChangeTransparentBackground());
		textSizeCheck.setSelected(((ButtonSettings) actionBase).isChangeTextSize());
		bgDirectionCheck.setSelected(((ButtonSettings) actionBase).isChangeBgDirection());
		// The caption and the path field show the stored values, and iconFileName takes the stored
		// icon name unchanged.
		captionArea.setText(((ButtonSettings) actionBase).getTitle());
		iconPathField.setText(((ButtonSettings) actionBase).getIconFile());
		iconFileName = ((ButtonSettings) actionBase).getIconFile();
		// Refills the frame's own list, so later saves and the image editor see the loaded
		// options.
		options.clear();
		options.addAll(((ButtonSettings) actionBase).getImageOptions());
		transparentOption.setSelected(((ButtonSettings) actionBase).isTransparentBackground());
		fullSizeOption.setSelected(((ButtonSettings) actionBase).isFullSizeIcon());
		roundedOption.setSelected(((ButtonSettings) actionBase).isRoundedCorners());
		// Stored colours are packed ARGB ints; building java.awt.Color with hasalpha true keeps
		// the top byte as alpha instead of treating the colour as opaque. Example: 0x80FF0000
		// gives red at alpha 128.
		bgColorPicker.setValue(ColorUtils.toFxColor(new java.awt.Color(((ButtonSettings) actionBase).getBgColor(), true)));
		gradientColorPicker.setValue(ColorUtils.toFxColor(new java.awt.Color(((ButtonSettings) actionBase).getGradientColor(), true)));
		textColorPicker.setValue(ColorUtils.toFxColor(new java.awt.Color(((ButtonSettings) actionBase).getTextColorValue(), true)));
		vAlign = ((ButtonSettings) actionBase).getVerticalAlign();
		hAlign = ((ButtonSettings) actionBase).getHorizontalAlign();
		// -1 means Auto; any other stored size is shown as its decimal text, for example 14 as
		// "14".
		int size = ((ButtonSettings) actionBase).getTextSize();
		if (size == -1) {
			sizeCombo.setValue("Auto");
		} else {
			sizeCombo.setValue(String.valueOf(size));
		}

		// Swaps classes so the stored vertical alignment's button shows as selected; a value
		// outside 1 to 3 leaves the buttons as they were, while vAlign keeps that value.
		switch (vAlign) {
		case 1: {
			alignTopButton.getStyleClass().remove("btnTextAlignTop");
			alignTopButton.getStyleClass().add("btnTextAlignTopSelected");
			alignMiddleButton.getStyleClass().remove("btnTextAlignMiddleSelected");
			alignMiddleButton.getStyleClass().add("btnTextAlignMiddle");
			alignBottomButton.getStyleClass().remove("btnTextAlignBottomSelected");
			alignBottomButton.getStyleClass().add("btnTextAlignBottom");
			break;
		}
		case 2: {
			alignTopButton.getStyleClass().remove("btnTextAlignTopSelected");
			alignTopButton.getStyleClass().add("btnTextAlignTop");
			alignMiddleButton.getStyleClass().remove("btnTextAlignMiddle");
			alignMiddleButton.getStyleClass().add("btnTextAlignMiddleSelected");
			alignBottomButton.getStyleClass().remove("btnTextAlignBottomSelected");
			alignBottomButton.getStyleClass().add("btnTextAlignBottom");
			break;
		}
		case 3: {
			alignTopButton.getStyleClass().remove("btnTextAlignTopSelected");
			alignTopButton.getStyleClass().add("btnTextAlignTop");
			alignMiddleButton.getStyleClass().remove("btnTextAlignMiddleSelected");
			alignMiddleButton.getStyleClass().add("btnTextAlignMiddle");
			alignBottomButton.getStyleClass().remove("btnTextAlignBottom");
			alignBottomButton.getStyleClass().add("btnTextAlignBottomSelected");
		}
		}
		// Does the same for horizontal alignment, using 4, 5 and 6.
		switch (hAlign) {
		case 4: {
			alignLeftButton.getStyleClass().remove("btnTextAlignLeft");
			alignLeftButton.getStyleClass().add("btnTextAlignLeftSelected");
			alignCenterButton.getStyleClass().remove("btnTextAlignCenterSelected");
			alignCenterButton.getStyleClass().add("btnTextAlignCenter");
			alignRightButton.getStyleClass().remove("btnTextAlignRightSelected");
			alignRightButton.getStyleClass().add("btnTextAlignRight");
			break;
		}
		case 5: {
			alignLeftButton.getStyleClass().remove("btnTextAlignLeftSelected");
			alignLeftButton.getStyleClass().add("btnTextAlignLeft");
			alignCenterButton.getStyleClass().remove("btnTextAlignCenter");
			alignCenterButton.getStyleClass().add("btnTextAlignCenterSelected");
			alignRightButton.getStyleClass().remove("btnTextAlignRightSelected");
			alignRightButton.getStyleClass().add("btnTextAlignRight");
			break;
		}
		case 6: {
			alignLeftButton.getStyleClass().remove("btnTextAlignLeftSelected");
			alignLeftButton.getStyleClass().add("btnTextAlignLeft");
			alignCenterButton.getStyleClass().remove("btnTextAlignCenterSelected");
			alignCenterButton.getStyleClass().add("btnTextAlignCenter");
			alignRightButton.getStyleClass().remove("btnTextAlignRight");
			alignRightButton.getStyleClass().add("btnTextAlignRightSelected");
		}
		}
		bgDirection = ((ButtonSettings) actionBase).getBgDirection();
		// Marks the stored direction's button selected.
		switch (bgDirection) {
		case 1: {
			dirVerticalButton.getStyleClass().remove("btnBgDirectionVertical");
			dirVerticalButton.getStyleClass().add("btnBgDirectionVerticalSelected");
			dirHorizontalButton.getStyleClass().remove("btnBgDirectionHorizontalSelected");
			dirHorizontalButton.getStyleClass().add("btnBgDirectionHorizontal");
			dirDiagonalButton.getStyleClass().remove("btnBgDirectionDiagonalSelected");
			dirDiagonalButton.getStyleClass().add("btnBgDirectionDiagonal");
			break;
		}
		case 2: {
			dirVerticalButton.getStyleClass().remove("btnBgDirectionVerticalSelected");
			dirVerticalButton.getStyleClass().add("btnBgDirectionVertical");
			dirHorizontalButton.getStyleClass().remove("btnBgDirectionHorizontal");
			dirHorizontalButton.getStyleClass().add("btnBgDirectionHorizontalSelected");
			dirDiagonalButton.getStyleClass().remove("btnBgDirectionDiagonalSelected");
			dirDiagonalButton.getStyleClass().add("btnBgDirectionDiagonal");
			break;
		}
		case 3: {
			dirVerticalButton.getStyleClass().remove("btnBgDirectionVerticalSelected");
			dirVerticalButton.getStyleClass().add("btnBgDirectionVertical");
			dirHorizontalButton.getStyleClass().remove("btnBgDirectionHorizontalSelected");
			dirHorizontalButton.getStyleClass().add("btnBgDirectionHorizontal");
			dirDiagonalButton.getStyleClass().remove("btnBgDirectionDiagonal");
			dirDiagonalButton.getStyleClass().add("btnBgDirectionDiagonalSelected");
			break;
		}
		// Any other value, 0 included, leaves the buttons unchanged, while bgDirection keeps that
		// value for saving.
		default: {
			break;
		}
		}
	}

	/**
	 * Replaces the image options with imageOptions' elements. The frame keeps its own list, not
	 * imageOptions itself.
	 */
	public final void applyColorPalette(Color base, ArrayList<ImageOption> imageOptions) {
		// Clearing first means the list afterwards holds exactly imageOptions' elements; an empty
		// imageOptions leaves it empty.
		options.clear();
		options.addAll(imageOptions);
	}

}
