/*
 * No changes from ColorCell: white item text on the given background.
 */
package app.logic.stateaction;

final class PluginCompareCell extends ColorCell {

    PluginCompareCell(final String color) {
        super(color);
    }
}
