/*
 * Describes a trigger on a state's value: it keeps a state id, a value to compare and a compare
 * option, turns them into JSON and summary text, and builds the editor row for them. createPane
 * picks one layout from the flags and stateId in a fixed order: custom, plugin, first or second
 * toggle, Windows audio source, third toggle, OBS source visibility, then a list-state default.
 * The handler classes in this package read and write the package-private combos and sourceList, so
 * createPane must build those controls before any handler runs. rootPane caches the built pane
 * until dispose clears it, and the same fields back both the JSON and the editor.
 */
package app.logic.stateaction;

import app.core.audio.AudioSource;
import app.core.data.actions.ActionBase;
import app.core.controls.IdPicker;
import app.core.controls.ItemPopup;
import app.core.devices.AudioDeviceManager;
import app.core.logic.LogicEvent;
import app.core.state.ActionDispatcher;
import app.core.state.StateDefinition;
import app.core.state.StateIds;
import app.core.ui.theme.ThemeColors;
import app.frames.Messages;
import app.gui.states.CustomStateRegistry;
import app.gui.states.model.CustomStateEntry;
import app.gui.states.picker.StateColorPicker;
import app.main.MainWindow;
import app.obs.model.source.ObsSource;
import app.obs.model.source.ObsSourceRegistry;
import app.plugins.PageRegistry;
import app.util.ColorUtils;
import app.util.FieldUtils;

import java.awt.Color;
import java.awt.MouseInfo;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

public class StateAwarenessChangeAction extends ActionBase{
   
    /**
     * The value the state is compared against. valueListener copies the text field into it, and it
     * is persisted as KEY_STATE.
     */
    private String state = "";
    /**
     * Decides both the editor layout and the display text. It may hold a plain id, a Windows audio
     * marker followed by a device name, or the OBS visibility id followed by a source key.
     */
    private String stateId = "";
    /**
     * Only getValueText and the is/is not combos of the toggle layouts use it; getDescription
     * reads compareOption instead.
     */
    private boolean notEqual = false;
    /**
     * Fallback subject for getDescription when ActionDispatcher has no definition for stateId.
     * Because the default is non-empty, the final fixed phrase is reached only after this is set
     * to null or empty.
     */
    private String stateDescription = "On state changes to";
    private boolean customInput = false;
    private boolean pluginInput = false;
    /**
     * Expected to be 0 to 3. It is kept in step with compareCombo through parseCompareOption and
     * getCompareLabel, and any other number is shown as the equals label.
     */
    private int compareOption = 0;


    /**
     * refreshSources fills this on the calling thread, and SourceListRefresher reads it later on
     * the FX thread.
     */
    ArrayList<AudioSource> sourceList = new ArrayList<>();

    /**
     * Value chooser shared by the toggle, list and Windows audio layouts; the layout decides which
     * handler it carries.
     */
    ComboBox<String> primaryCombo;
    ComboBox<String> compareCombo;
    ComboBox<String> stateCombo;
    ComboBox<String> sourceTypeCombo;
    /**
     * Set only by the plugin layout; openPluginMenu and PluginIdSelectionHandler read it.
     */
    IdPicker pluginPicker;
    private TextField valueField;

    private HBox rowBox;
    private VBox rootPane;
    /**
     * Set only by the custom layout; openStatePicker positions its window from this control.
     */
    private IdPicker idPicker = null;


    @Override
    public final void dispose() {
        // The listener is removed before the field reference is dropped, so the old text field can
        // no longer write into state.
        this.sourceList.clear();
        if (this.valueField != null) {
            this.valueField.textProperty().removeListener(this.valueListener);
        }
        this.valueField = null;
        if (this.primaryCombo != null) {
            this.primaryCombo.getItems().clear();
            this.primaryCombo = null;
        }
        this.compareCombo = null;
        this.stateCombo = null;
        this.sourceTypeCombo = null;
        if (this.rowBox != null) {
            this.rowBox.getChildren().clear();
            this.rowBox = null;
        }
        // With rootPane null, a later createPane builds a new pane instead of returning the cached
        // one.
        if (this.rootPane != null) {
            this.rootPane.getChildren().clear();
            this.rootPane = null;
        }
    }

    @Override
    public final void onEvent(LogicEvent event) {}

    @Override
    public final String getActionType() {
        return "ON_STATE_AWARENESS_CHANGE";
    }
    @Override
    public final String toJsonString() {
        return this.toJson().toString();
    }

    @Override
    public final JSONObject toJson() {
        // fromJson reads these same keys, so renaming one means changing both methods.
        // compareOption is written as a plain number.
        JSONObject obj = new JSONObject();
        obj.put("KEY_TYPE", "ON_STATE_AWARENESS_CHANGE");
        obj.put("KEY_STATE", this.state);
        obj.put("KEY_IS_NOT_EQUAL", this.notEqual);
        obj.put("KEY_STATE_ID", this.stateId);
        obj.put("KEY_STATE_DESCRIPTION", this.stateDescription);
        obj.put("kICustom", this.customInput);
        obj.put("kPSC", this.pluginInput);
        obj.put("kCSC", this.compareOption);
        return obj;
    }


    @Override
    public final void fromJson(String json) 
    {
        // Each key is optional: JSON without a key keeps the field's current value, such as the
        // default description. A key whose value has the wrong type makes the org.json getter
        // throw.
        JSONObject obj = new JSONObject(json);
        if (obj.has("KEY_STATE")) {
            this.state = obj.getString("KEY_STATE");
        }
        if (obj.has("KEY_STATE_ID")) {
            this.stateId = obj.getString("KEY_STATE_ID");
        }
        if (obj.has("KEY_IS_NOT_EQUAL")) {
            this.notEqual = obj.getBoolean("KEY_IS_NOT_EQUAL");
        }
        if (obj.has("KEY_STATE_DESCRIPTION")) {
            this.stateDescription = obj.getString("KEY_STATE_DESCRIPTION");
        }
        if (obj.has("kICustom")) {
            this.customInput = obj.getBoolean("kICustom");
        }
        if (obj.has("kPSC")) {
            this.pluginInput = obj.getBoolean("kPSC");
        }
        if (obj.has("kCSC")) {
            this.compareOption = obj.getInt("kCSC");
        }
    }

    @Override
    public final String getSummary() {
        // Wraps the description in brackets and appends the value text. For example, description
        // D, state "on" and notEqual set give "[D] IS NOT on".
        return "[" + this.getDescription() + "] " + this.getValueText();
    }

    @Override
    public final String getDescription() {
        // Prefers the registered definition's type name, then stateDescription, then a fixed
        // phrase. For example, with no definition, description "Volume", option 2 and state "5",
        // the text is "When Volume ", the higher label, then " '5'".
        StateDefinition stateDef = ActionDispatcher.getInstance().find(this.stateId);
        if (stateDef != null) {
            return "When " + stateDef.getType().name + " " + this.getCompareLabel() + " '" + this.state + "'";
        }
        if (this.stateDescription != null && !this.stateDescription.isEmpty()) {
            return "When " + this.stateDescription + " " + this.getCompareLabel() + " '" + this.state + "'";
        }
        return "On state changes to";
    }

    @Override
    public final String getValueText() {
        // Only notEqual adds the IS NOT prefix; a not-equals compare option on its own does not.
        if (this.notEqual) {
            return "IS NOT " + this.state;
        }
        return this.state;
    }

    @Override
    public final Color getColor() {
        return ThemeColors.getPrimary(0);
    }

    @Override
    public final Color getTextColor() {
        return ThemeColors.getSecondary(0);
    }

    @Override
    public final boolean isFixed() {
        return false;
    }

    @Override
    public final boolean isStateBased() {
        return true;
    }

    public final String getState() {
        return this.state;
    }

    public final void setState(final String state) {
        this.state = state;
    }

    public final boolean isNotEqual() {
        return this.notEqual;
    }

    public final void setNotEqual(final boolean notEqual) {
        this.notEqual = notEqual;
    }

    public final String getStateId() {
        return this.stateId;
    }

    public final void setStateId(final String stateId) {
        this.stateId = stateId;
    }

    public final void setStateDescription(final String desc) {
        this.stateDescription = desc;
    }


        public final boolean isCustomInput() {
            return this.customInput;
        }


        public final boolean isPluginInput() {
            return this.pluginInput;
        }

        public final boolean isWindowsAudioSource() {
            // Finds the marker anywhere in stateId, not just at its start, and is true for either
            // direction.
            return this.stateId.contains("(Windows Audio Source OUT) - ") || this.stateId.contains("(Windows Audio Source IN) - ");
        }

    public final int getCompareOption() {
        return this.compareOption;
    }

    public final void setCompareOption(final int compareOption) {
        this.compareOption = compareOption;
    }

    /**
     * Once set, customInput wins over pluginInput and over every stateId check in createPane.
     */
    public final void markCustomInput() {
        this.customInput = true;
    }

    public final void markPluginInput() {
        this.pluginInput = true;
    }

    // Compare options: 0 equals, 1 not equals, 2 higher, 3 lower
    protected static int parseCompareOption(final String option) {
        // Matching ignores case and tests the not-equals, lower and higher labels in turn. Any
        // other text, including the equals label, yields 0, and a null option throws.
        if (option.equalsIgnoreCase(Messages.get("LogicEventCustomStateAction.compare_option_not_equals"))) {
            return 1;
        }
        if (option.equalsIgnoreCase(Messages.get("LogicEventCustomStateAction.compare_option_lower"))) {
            return 3;
        }
        if (option.equalsIgnoreCase(Messages.get("LogicEventCustomStateAction.compare_option_higher"))) {
            return 2;
        }
        return 0;
    }

    private String getCompareLabel() {
        // Reverses parseCompareOption for 0 to 3. Any out-of-range number, such as one loaded from
        // JSON, falls back to the equals label.
        switch (this.compareOption) {
            case 1: {
                return Messages.get("LogicEventCustomStateAction.compare_option_not_equals");
            }
            case 2: {
                return Messages.get("LogicEventCustomStateAction.compare_option_higher");
            }
            case 3: {
                return Messages.get("LogicEventCustomStateAction.compare_option_lower");
            }
            default: {
                return Messages.get("LogicEventCustomStateAction.compare_option_equals");
            }
        }
    }

    private String getTitle() {
        // Only the list state and the three toggle ids get a title. Any other stateId gives an
        // empty string, so that layout's label is blank.
        if (this.stateId.equalsIgnoreCase(StateIds.LIST_STATE.id)) {
            return "When " + StateIds.LIST_STATE.name + " becomes";
        }
        if (this.stateId.equalsIgnoreCase(StateIds.FIRST_TOGGLE_STATE.id)) {
            return "When " + StateIds.FIRST_TOGGLE_STATE.name + " becomes";
        }
        if (this.stateId.equalsIgnoreCase(StateIds.SECOND_TOGGLE_STATE.id)) {
            return "When " + StateIds.SECOND_TOGGLE_STATE.name + " becomes";
        }
        if (this.stateId.equalsIgnoreCase(StateIds.THIRD_TOGGLE_STATE.id)) {
            return "When " + StateIds.THIRD_TOGGLE_STATE.name + " becomes";
        }
        return "";
    }

    private void fillValueItems() {
        // Appends the matching id's fixed values without clearing, so it relies on a freshly built
        // primaryCombo, which must not be null. Each return stops further id checks; ids outside
        // these four leave the combo empty.
        if (this.stateId.equalsIgnoreCase(StateIds.LIST_STATE.id)) {
            this.primaryCombo.getItems().addAll(StateIds.LIST_STATE.values);
            return;
        }
        if (this.stateId.equalsIgnoreCase(StateIds.FIRST_TOGGLE_STATE.id)) {
            this.primaryCombo.getItems().addAll(StateIds.FIRST_TOGGLE_STATE.values);
            return;
        }
        if (this.stateId.equalsIgnoreCase(StateIds.SECOND_TOGGLE_STATE.id)) {
            this.primaryCombo.getItems().addAll(StateIds.SECOND_TOGGLE_STATE.values);
            return;
        }
        if (this.stateId.equalsIgnoreCase(StateIds.THIRD_TOGGLE_STATE.id)) {
            this.primaryCombo.getItems().addAll(StateIds.THIRD_TOGGLE_STATE.values);
        }
    }

    /**
     * Needs sourceTypeCombo to exist and hold a value, or the compare throws. The list is
     * rebuilt here, but the combo items are only replaced later on the FX thread.
     */
    final void refreshSources() {
        this.sourceList.clear();
        // Any value other than the input label, compared ignoring case, selects the output
        // devices.
        if (this.sourceTypeCombo.getValue().equalsIgnoreCase(Messages.get("WindowsAudio.source_type_input"))) {
            this.sourceList.addAll(AudioDeviceManager.getInstance().getInputSources());
        }
        else {
            this.sourceList.addAll(AudioDeviceManager.getInstance().getOutputSources());
        }
        // The combo items are copied later, so primaryCombo still shows its old items when this
        // returns.
        Platform.runLater(new SourceListRefresher(this));
    }

    static String getWindowsAudioPrefix(final String sourceType) {
        // The prefix followed by a device name forms a Windows audio stateId. Any type other than
        // the input label gives the OUT marker, and a null type throws.
        if (sourceType.equalsIgnoreCase(Messages.get("WindowsAudio.source_type_input"))) {
            return "(Windows Audio Source IN) - ";
        }
        return "(Windows Audio Source OUT) - ";
    }

    @Override
    public final Pane createPane(final int padding, final int margin, final int hpadding, final int pWidth, final int labelWidth) {
        // Branch order matters: the flags come before any stateId test, and the first and second
        // toggle test precedes the Windows audio test. A stateId matching several cases gets the
        // first matching layout.
        if (this.customInput) {
            final int margin2 = margin;
            final String fillColor = ColorUtils.toHex(ThemeColors.getPrimary(0));
            final String valueFillColor = ColorUtils.toHex(ThemeColors.getSecondary(0));
            // Returns the cached pane, so repeated calls reuse the same controls and listeners,
            // and the arguments of later calls have no effect.
            if (this.rootPane != null) {
                return this.rootPane;
            }
            this.rootPane = new VBox(0.0);
            final HBox rowBox = new HBox(0.0);
            final Label prefixLabel = new Label(Messages.get("LogicEventCustomStateAction.id_prefix"));
            prefixLabel.setStyle("-fx-background-color: " + fillColor + ";" + "-fx-background-radius: 10 0 0 0; -fx-pref-height: 36px;" + "-fx-padding: 0 0 0 20;" + "-fx-text-fill: #ffffff;");
            rowBox.getChildren().add(prefixLabel);
            final StackPane idWrap = new StackPane();
            idWrap.setStyle("-fx-background-color: " + fillColor + ";\t" + "-fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            // The picker opens the custom state window, and its text starts from the registry's
            // display name for the stored id.
            this.idPicker = new IdPicker(this::openStatePicker);
            this.idPicker.setColors(valueFillColor, fillColor);
            this.idPicker.setValueText(CustomStateRegistry.getInstance().getDisplayName(this.stateId));
            this.idPicker.refresh();
            idWrap.getChildren().add(this.idPicker);
            rowBox.getChildren().add(idWrap);
            final StackPane compareWrap = new StackPane();
            compareWrap.setStyle("-fx-background-color: " + fillColor + ";" + "\t-fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            (this.compareCombo = new ComboBox<String>()).setStyle("-fx-background-color: " + valueFillColor + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
            this.compareCombo.setCellFactory(view -> new CustomCompareCell(valueFillColor));
            this.compareCombo.setOnAction(new CompareActionHandler(this));
            this.compareCombo.getItems().add(Messages.get("LogicEventCustomStateAction.compare_option_equals"));
            this.compareCombo.getItems().add(Messages.get("LogicEventCustomStateAction.compare_option_higher"));
            this.compareCombo.getItems().add(Messages.get("LogicEventCustomStateAction.compare_option_lower"));
            this.compareCombo.getItems().add(Messages.get("LogicEventCustomStateAction.compare_option_not_equals"));
            // Shows the stored option. The handler is already attached, so the value change also
            // fires CompareActionHandler, which parses the label back to the same number.
            this.compareCombo.setValue(this.getCompareLabel());
            compareWrap.getChildren().add(this.compareCombo);
            rowBox.getChildren().add(compareWrap);
            final StackPane valueWrap = new StackPane();
            valueWrap.setStyle("-fx-background-color: " + fillColor + ";" + "-fx-pref-height: 36px;" + "-fx-background-radius: 0 10 0 0;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            (this.valueField = new TextField()).setStyle("-fx-background-color: " + valueFillColor + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
            // Attaching the listener before setText means loading the stored value runs it once:
            // state is set to the same text and the field is sized to fit.
            this.valueField.textProperty().addListener(this.valueListener);
            this.valueField.setText(this.state);
            FieldUtils.autoSize(this.valueField, 0);
            valueWrap.getChildren().add(this.valueField);
            rowBox.getChildren().add(valueWrap);
            // Every cell in the row gets margin on top and hpadding at the bottom.
            HBox.setMargin(prefixLabel, new Insets(margin2, 0.0, hpadding, 0.0));
            HBox.setMargin(idWrap, new Insets(margin2, 0.0, hpadding, 0.0));
            HBox.setMargin(valueWrap, new Insets(margin2, 0.0, hpadding, 0.0));
            HBox.setMargin(compareWrap, new Insets(margin2, 0.0, hpadding, 0.0));
            this.rootPane.getChildren().add(rowBox);
            return this.rootPane;
        }
        // Same row shape as the custom layout, but the id comes from PageRegistry and is chosen
        // from a popup menu instead of the state window.
        if (this.pluginInput) {
            final int margin2 = margin;
            final String fillColor = ColorUtils.toHex(ThemeColors.getPrimary(0));
            final String valueFillColor = ColorUtils.toHex(ThemeColors.getSecondary(0));
            if (this.rootPane != null) {
                return this.rootPane;
            }
            this.rootPane = new VBox(0.0);
            final HBox rowBox = new HBox(0.0);
            final Label prefixLabel = new Label(Messages.get("LogicEventPluginStateAction.id_prefix"));
            prefixLabel.setStyle("-fx-background-color: " + fillColor + ";" + "-fx-background-radius: 10 0 0 0; -fx-pref-height: 36px;" + "-fx-padding: 0 0 0 20;" + "-fx-text-fill: #ffffff;");
            rowBox.getChildren().add(prefixLabel);
            final StackPane idWrap = new StackPane();
            idWrap.setStyle("-fx-background-color: " + fillColor + ";" + "\t-fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            // Clicking opens openPluginMenu; the picker's text is the registry's display name for
            // the stored id.
            this.pluginPicker = new IdPicker(this::openPluginMenu);
            this.pluginPicker.setColors(valueFillColor, fillColor);
            this.pluginPicker.setValueText(PageRegistry.getInstance().getDisplayName(this.stateId));
            this.pluginPicker.refresh();
            idWrap.getChildren().add(this.pluginPicker);
            rowBox.getChildren().add(idWrap);
            final StackPane compareWrap = new StackPane();
            compareWrap.setStyle("-fx-background-color: " + fillColor + ";" + "\t-fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            (this.compareCombo = new ComboBox<String>()).setStyle("-fx-background-color: " + valueFillColor + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
            this.compareCombo.setCellFactory(view -> new PluginCompareCell(valueFillColor));
            this.compareCombo.setOnAction(new PluginCompareActionHandler(this));
            this.compareCombo.getItems().add(Messages.get("LogicEventCustomStateAction.compare_option_equals"));
            this.compareCombo.getItems().add(Messages.get("LogicEventCustomStateAction.compare_option_higher"));
            this.compareCombo.getItems().add(Messages.get("LogicEventCustomStateAction.compare_option_lower"));
            this.compareCombo.getItems().add(Messages.get("LogicEventCustomStateAction.compare_option_not_equals"));
            this.compareCombo.setValue(this.getCompareLabel());
            compareWrap.getChildren().add(this.compareCombo);
            rowBox.getChildren().add(compareWrap);
            final StackPane valueWrap = new StackPane();
            valueWrap.setStyle("-fx-background-color: " + fillColor + ";" + "-fx-pref-height: 36px;" + "-fx-background-radius: 0 10 0 0;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            (this.valueField = new TextField()).setStyle("-fx-background-color: " + valueFillColor + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
            this.valueField.textProperty().addListener(this.valueListener);
            this.valueField.setText(this.state);
            FieldUtils.autoSize(this.valueField, 0);
            valueWrap.getChildren().add(this.valueField);
            rowBox.getChildren().add(valueWrap);
            HBox.setMargin(prefixLabel, new Insets(margin2, 0.0, hpadding, 0.0));
            HBox.setMargin(idWrap, new Insets(margin2, 0.0, hpadding, 0.0));
            HBox.setMargin(valueWrap, new Insets(margin2, 0.0, hpadding, 0.0));
            HBox.setMargin(compareWrap, new Insets(margin2, 0.0, hpadding, 0.0));
            this.rootPane.getChildren().add(rowBox);
            return this.rootPane;
        }
        // The first and second toggles share this layout: an is/is not combo for notEqual,
        // followed by a combo of the toggle's fixed values.
        if (this.stateId.equalsIgnoreCase(StateIds.FIRST_TOGGLE_STATE.id) || this.stateId.equalsIgnoreCase(StateIds.SECOND_TOGGLE_STATE.id)) {
            final int margin3 = margin;
            final String fillColor2 = ColorUtils.toHex(ThemeColors.getPrimary(0));
            final String valueFillColor2 = ColorUtils.toHex(ThemeColors.getSecondary(0));
            if (this.rootPane != null) {
                return this.rootPane;
            }
            this.rootPane = new VBox(0.0);
            final HBox rowBox2 = new HBox(0.0);
            final Label titleLabel = new Label(this.getTitle());
            titleLabel.setStyle("-fx-background-color: " + fillColor2 + ";" + "-fx-background-radius: 10 0 0 0; -fx-pref-height: 36px;" + "-fx-padding: 0 0 0 20;" + "-fx-text-fill: #ffffff;");
            rowBox2.getChildren().add(titleLabel);
            final StackPane stateWrap = new StackPane();
            stateWrap.setStyle("-fx-background-color: " + fillColor2 + ";" + "\t-fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-background-radius: 0 0 0 0;" + "-fx-text-fill: #ffffff;");
            (this.stateCombo = new ComboBox<String>()).setStyle("-fx-background-color: " + valueFillColor2 + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
            this.stateCombo.setCellFactory(view -> new ToggleNegationCell(valueFillColor2));
            this.stateCombo.setOnAction(new ToggleNegationHandler(this));
            // The value is set before the items exist; a ComboBox accepts a value that is not
            // among its items.
            this.stateCombo.setValue((this.notEqual ? "is not" : "is"));
            this.stateCombo.getItems().clear();
            this.stateCombo.getItems().add("is");
            this.stateCombo.getItems().add("is not");
            stateWrap.getChildren().add(this.stateCombo);
            rowBox2.getChildren().add(stateWrap);
            final StackPane valueWrap2 = new StackPane();
            valueWrap2.setStyle("-fx-background-color: " + fillColor2 + ";" + "\t-fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-background-radius: 0 10 0 0;" + "-fx-text-fill: #ffffff;");
            (this.primaryCombo = new ComboBox<String>()).setStyle("-fx-background-color: " + valueFillColor2 + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
            this.primaryCombo.setCellFactory(view -> new ToggleValueCell(valueFillColor2));
            this.primaryCombo.setOnAction(new ToggleValueHandler(this));
            // state is shown even when it is not one of the values filled in below.
            this.primaryCombo.setValue(this.state);
            this.fillValueItems();
            valueWrap2.getChildren().add(this.primaryCombo);
            rowBox2.getChildren().add(valueWrap2);
            HBox.setMargin(titleLabel, new Insets(margin3, 0.0, hpadding, 0.0));
            HBox.setMargin(valueWrap2, new Insets(margin3, 0.0, hpadding, 0.0));
            HBox.setMargin(stateWrap, new Insets(margin3, 0.0, hpadding, 0.0));
            this.rootPane.getChildren().add(rowBox2);
            return this.rootPane;
        }
        // Reached only when stateId holds one of the two audio markers. That guarantees
        // sourceTypeCombo gets a value below before refreshSources reads it.
        if (this.isWindowsAudioSource()) {
            final int margin4 = margin;
            final String fillColor3 = ColorUtils.toHex(ThemeColors.getPrimary(0));
            final String valueFillColor3 = ColorUtils.toHex(ThemeColors.getSecondary(0));
            if (this.rootPane != null) {
                return this.rootPane;
            }
            this.rootPane = new VBox(0.0);
            final HBox rowBox3 = new HBox(0.0);
            final Label prefixLabel2 = new Label(Messages.get("LogicEventWindowsSourceVolumeAction.id_prefix"));
            prefixLabel2.setStyle("-fx-background-color: " + fillColor3 + ";" + "-fx-background-radius: 10 0 0 0; -fx-pref-height: 36px;" + "-fx-padding: 0 0 0 20;" + "-fx-text-fill: #ffffff;");
            rowBox3.getChildren().add(prefixLabel2);
            // Output is listed first and input second.
            final ArrayList<String> typeItems = new ArrayList<String>();
            typeItems.add(Messages.get("WindowsAudio.source_type_output"));
            typeItems.add(Messages.get("WindowsAudio.source_type_input"));
            final StackPane typeWrap = new StackPane();
            typeWrap.setStyle("-fx-background-color: " + fillColor3 + ";" + "\t-fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            (this.sourceTypeCombo = new ComboBox<String>()).setStyle("-fx-background-color: " + valueFillColor3 + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
            this.sourceTypeCombo.setCellFactory(view -> new SourceTypeCell(valueFillColor3));
            this.sourceTypeCombo.setOnAction(new SourceTypeChangeHandler(this));
            this.sourceTypeCombo.getItems().addAll(typeItems);
            // The direction comes from the marker in stateId; for example, "(Windows Audio Source
            // IN) - Mic" selects the input label.
            if (this.stateId.contains("(Windows Audio Source IN) - ")) {
                this.sourceTypeCombo.setValue(Messages.get("WindowsAudio.source_type_input"));
            }
            else if (this.stateId.contains("(Windows Audio Source OUT) - ")) {
                this.sourceTypeCombo.setValue(Messages.get("WindowsAudio.source_type_output"));
            }
            typeWrap.getChildren().add(this.sourceTypeCombo);
            rowBox3.getChildren().add(typeWrap);
            final StackPane nameWrap = new StackPane();
            nameWrap.setStyle("-fx-background-color: " + fillColor3 + ";" + "\t-fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            (this.primaryCombo = new ComboBox<String>()).setStyle("-fx-background-color: " + valueFillColor3 + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
            this.primaryCombo.setCellFactory(view -> new SourceNameCell(valueFillColor3));
            this.primaryCombo.setOnAction(new SourceNameChangeHandler(this));
            // Must come after sourceTypeCombo has a value, because refreshSources compares that
            // value and would throw on null.
            this.refreshSources();
            // Strips either marker to leave the device name, e.g. "(Windows Audio Source IN) -
            // Mic" becomes "Mic". The attached handler then rebuilds the same stateId from the
            // type and name.
            this.primaryCombo.setValue(this.stateId.replace("(Windows Audio Source IN) - ", "").replace("(Windows Audio Source OUT) - ", ""));
            nameWrap.getChildren().add(this.primaryCombo);
            rowBox3.getChildren().add(nameWrap);
            final StackPane compareWrap2 = new StackPane();
            compareWrap2.setStyle("-fx-background-color: " + fillColor3 + ";" + "\t-fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            (this.compareCombo = new ComboBox<String>()).setStyle("-fx-background-color: " + valueFillColor3 + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
            this.compareCombo.setCellFactory(view -> new WindowsCompareCell(valueFillColor3));
            this.compareCombo.setOnAction(new WindowsCompareActionHandler(this));
            this.compareCombo.getItems().add(Messages.get("LogicEventCustomStateAction.compare_option_equals"));
            this.compareCombo.getItems().add(Messages.get("LogicEventCustomStateAction.compare_option_higher"));
            this.compareCombo.getItems().add(Messages.get("LogicEventCustomStateAction.compare_option_lower"));
            this.compareCombo.getItems().add(Messages.get("LogicEventCustomStateAction.compare_option_not_equals"));
            // As in the custom layout, the label set here maps back to the same compareOption
            // through WindowsCompareActionHandler.
            this.compareCombo.setValue(this.getCompareLabel());
            compareWrap2.getChildren().add(this.compareCombo);
            rowBox3.getChildren().add(compareWrap2);
            final StackPane valueWrap3 = new StackPane();
            valueWrap3.setStyle("-fx-background-color: " + fillColor3 + ";" + "-fx-pref-height: 36px;" + "-fx-background-radius: 0 10 0 0;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            (this.valueField = new TextField()).setStyle("-fx-background-color: " + valueFillColor3 + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
            this.valueField.textProperty().addListener(this.valueListener);
            this.valueField.setText(this.state);
            FieldUtils.autoSize(this.valueField, 0);
            valueWrap3.getChildren().add(this.valueField);
            rowBox3.getChildren().add(valueWrap3);
            HBox.setMargin(prefixLabel2, new Insets(margin4, 0.0, hpadding, 0.0));
            HBox.setMargin(typeWrap, new Insets(margin4, 0.0, hpadding, 0.0));
            HBox.setMargin(valueWrap3, new Insets(margin4, 0.0, hpadding, 0.0));
            HBox.setMargin(nameWrap, new Insets(margin4, 0.0, hpadding, 0.0));
            HBox.setMargin(compareWrap2, new Insets(margin4, 0.0, hpadding, 0.0));
            this.rootPane.getChildren().add(rowBox3);
            return this.rootPane;
        }
        // Same shape as the first and second toggle layout, but with its own cell and handler
        // classes. It is reached only when no earlier branch matched.
        if (this.stateId.equalsIgnoreCase(StateIds.THIRD_TOGGLE_STATE.id)) {
            final int margin5 = margin;
            final String fillColor4 = ColorUtils.toHex(ThemeColors.getPrimary(0));
            final String valueFillColor4 = ColorUtils.toHex(ThemeColors.getSecondary(0));
            if (this.rootPane != null) {
                return this.rootPane;
            }
            this.rootPane = new VBox(0.0);
            final HBox rowBox4 = new HBox(0.0);
            final Label titleLabel2 = new Label(this.getTitle());
            titleLabel2.setStyle("-fx-background-color: " + fillColor4 + ";" + "-fx-background-radius: 10 0 0 0; -fx-pref-height: 36px;" + "-fx-padding: 0 0 0 20;" + "-fx-text-fill: #ffffff;");
            rowBox4.getChildren().add(titleLabel2);
            final StackPane stateWrap2 = new StackPane();
            stateWrap2.setStyle("-fx-background-color: " + fillColor4 + ";" + "\t-fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-background-radius: 0 0 0 0;" + "-fx-text-fill: #ffffff;");
            (this.stateCombo = new ComboBox<String>()).setStyle("-fx-background-color: " + valueFillColor4 + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
            this.stateCombo.setCellFactory(view -> new ThirdToggleNegationCell(valueFillColor4));
            this.stateCombo.setOnAction(new ThirdToggleNegationHandler(this));
            this.stateCombo.setValue((this.notEqual ? "is not" : "is"));
            this.stateCombo.getItems().clear();
            this.stateCombo.getItems().add("is");
            this.stateCombo.getItems().add("is not");
            stateWrap2.getChildren().add(this.stateCombo);
            rowBox4.getChildren().add(stateWrap2);
            final StackPane valueWrap4 = new StackPane();
            valueWrap4.setStyle("-fx-background-color: " + fillColor4 + ";" + "\t-fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-background-radius: 0 10 0 0;" + "-fx-text-fill: #ffffff;");
            (this.primaryCombo = new ComboBox<String>()).setStyle("-fx-background-color: " + valueFillColor4 + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
            this.primaryCombo.setCellFactory(view -> new ThirdToggleValueCell(valueFillColor4));
            this.primaryCombo.setOnAction(new ThirdToggleValueHandler(this));
            this.primaryCombo.setValue(this.state);
            this.fillValueItems();
            valueWrap4.getChildren().add(this.primaryCombo);
            rowBox4.getChildren().add(valueWrap4);
            HBox.setMargin(titleLabel2, new Insets(margin5, 0.0, hpadding, 0.0));
            HBox.setMargin(valueWrap4, new Insets(margin5, 0.0, hpadding, 0.0));
            HBox.setMargin(stateWrap2, new Insets(margin5, 0.0, hpadding, 0.0));
            this.rootPane.getChildren().add(rowBox4);
            return this.rootPane;
        }
        // Matched with contains, yet the key is cut after the id's length, so the id is expected
        // at the start of stateId. This layout only shows labels and has no editable controls.
        if (this.stateId.contains(StateIds.OBS_SOURCE_VISIBILITY.id)) {
            final int margin6 = margin;
            final String fillColor5 = ColorUtils.toHex(ThemeColors.getPrimary(0));
            final String valueFillColor5 = ColorUtils.toHex(ThemeColors.getSecondary(0));
            if (this.rootPane != null) {
                return this.rootPane;
            }
            this.rootPane = new VBox(0.0);
            final HBox rowBox5 = new HBox(0.0);
            final Label prefixLabel3 = new Label(Messages.get("ObsSourceVisibilityAction.prefix"));
            prefixLabel3.setStyle("-fx-background-color: " + fillColor5 + ";" + "-fx-background-radius: 10 0 0 0; -fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            rowBox5.getChildren().add(prefixLabel3);
            // For example, a stateId made of the visibility id followed by "Cam" gives the key
            // "Cam".
            final String sourceKey = this.stateId.substring(StateIds.OBS_SOURCE_VISIBILITY.id.length());
            final ObsSource obsSource = ObsSourceRegistry.getInstance().findSource(sourceKey);
            // Falls back to the raw key when the registry knows no such source.
            String obsName = sourceKey;
            if (obsSource != null) {
                obsName = obsSource.getName();
            }
            final Label nameLabel = new Label(obsName);
            nameLabel.setStyle("-fx-background-color: " + valueFillColor5 + ";" + "-fx-background-radius: 0 0 0 0; -fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            rowBox5.getChildren().add(nameLabel);
            final Label postfixLabel = new Label(Messages.get("ObsSourceVisibilityAction.source_postfix"));
            postfixLabel.setStyle("-fx-background-color: " + fillColor5 + ";" + "-fx-background-radius: 0 0 0 0; -fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            rowBox5.getChildren().add(postfixLabel);
            // Shows state read-only; nothing in this layout changes it.
            final Label stateLabel = new Label(this.state);
            stateLabel.setStyle("-fx-background-color: " + valueFillColor5 + ";" + "-fx-background-radius: 0 10 0 0; -fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-text-fill: #ffffff;");
            rowBox5.getChildren().add(stateLabel);
            HBox.setMargin(prefixLabel3, new Insets(margin6, 0.0, hpadding, 0.0));
            HBox.setMargin(nameLabel, new Insets(margin6, 0.0, hpadding, 0.0));
            HBox.setMargin(postfixLabel, new Insets(margin6, 0.0, hpadding, 0.0));
            HBox.setMargin(stateLabel, new Insets(margin6, 0.0, hpadding, 0.0));
            this.rootPane.getChildren().add(rowBox5);
            return this.rootPane;
        }
        // Fallback for the list state and any stateId that no branch above claimed. For an unknown
        // id, the title is empty and the value combo has no items.
        final int margin7 = margin;
        final String fillColor6 = ColorUtils.toHex(ThemeColors.getPrimary(0));
        final String valueFillColor6 = ColorUtils.toHex(ThemeColors.getSecondary(0));
        if (this.rootPane != null) {
            return this.rootPane;
        }
        this.rootPane = new VBox(0.0);
        final HBox rowBox6 = new HBox(0.0);
        final Label titleLabel3 = new Label(this.getTitle());
        titleLabel3.setStyle("-fx-background-color: " + fillColor6 + ";" + "-fx-background-radius: 10 0 0 0; -fx-pref-height: 36px;" + "-fx-padding: 0 0 0 20;" + "-fx-text-fill: #ffffff;");
        rowBox6.getChildren().add(titleLabel3);
        final StackPane valueWrap5 = new StackPane();
        valueWrap5.setStyle("-fx-background-color: " + fillColor6 + ";" + "\t-fx-pref-height: 36px;" + "-fx-padding: 0 10 0 10;" + "-fx-background-radius: 0 10 0 0;" + "-fx-text-fill: #ffffff;");
        (this.primaryCombo = new ComboBox<String>()).setStyle("-fx-background-color: " + valueFillColor6 + ";" + "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
        this.primaryCombo.setCellFactory(view -> new ListStateValueCell(valueFillColor6));
        this.primaryCombo.setOnAction(new ListStateValueHandler(this));
        // The value is set before the items, so a state outside the list still shows.
        this.primaryCombo.setValue(this.state);
        this.fillValueItems();
        valueWrap5.getChildren().add(this.primaryCombo);
        rowBox6.getChildren().add(valueWrap5);
        HBox.setMargin(titleLabel3, new Insets(margin7, 0.0, hpadding, 0.0));
        HBox.setMargin(valueWrap5, new Insets(margin7, 0.0, hpadding, 0.0));
        this.rootPane.getChildren().add(rowBox6);
        return this.rootPane;
    }

    // Opens the custom state picker window right below the id picker
    private void openStatePicker(final IdPicker picker) {
        // Opens a 400 by 400 window owned by the main stage, at the picker's left edge and 28
        // pixels below its top. The chosen entry comes back through onCustomStateSelected.
        final String fillColor = ColorUtils.toHex(ThemeColors.getPrimary(0));
        final String valueFillColor = ColorUtils.toHex(ThemeColors.getSecondary(0));
        final StateColorPicker statePicker = new StateColorPicker(400, 400, fillColor, valueFillColor, true, this::onCustomStateSelected);
        final Bounds boundsInLocal = this.idPicker.getBoundsInLocal();
        // Local bounds are converted to screen coordinates because the window is placed in
        // absolute screen position.
        final Bounds bounds = this.idPicker.localToScreen(boundsInLocal);
        statePicker.setX(bounds.getMinX());
        statePicker.setY(bounds.getMinY() + 28.0);
        statePicker.initOwner(MainWindow.primaryStage);
        statePicker.show();
    }

    private void onCustomStateSelected(final CustomStateEntry entry) {
        // stateId keeps the entry's id while the picker shows its name, so the two texts differ.
        final String name = entry.getState().getName();
        final String id = entry.getState().getId();
        this.stateId = id;
        this.idPicker.setValueText(name);
        this.onEvent(this.logicEvent);
    }

    // Shows the plugin state menu at the mouse position
    private void openPluginMenu(final IdPicker picker) {
        // The popup is capped at 500 pixels high and opens at the pointer, shifted left by the
        // picker label's width. Choosing an item goes through PluginIdSelectionHandler.
        final ItemPopup popup = new ItemPopup();
        popup.setMaxHeight(500.0);
        popup.getItems().addAll(PageRegistry.getInstance().createMenuItems(new PluginIdSelectionHandler(this)));
        popup.show(this.pluginPicker.getScene().getWindow(), MouseInfo.getPointerInfo().getLocation().x - this.pluginPicker.getLabel().getWidth(), MouseInfo.getPointerInfo().getLocation().y);
    }

    /**
     * Built at construction, so createPane can attach this instance and dispose can remove the
     * same one. It copies typed text into state and resizes the field; a change that only alters
     * letter case fails the test and leaves state as it was.
     */
    private ChangeListener<String> valueListener = (observable, oldText, newText) -> {
        if (!oldText.equalsIgnoreCase(newText)) {
            this.state = newText;
            FieldUtils.autoSize(this.valueField, 0);
        }
    };

}
