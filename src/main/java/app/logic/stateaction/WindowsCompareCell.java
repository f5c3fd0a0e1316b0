/*
 * Same as ColorCell: white item text on the colour it is given.
 */
package app.logic.stateaction;

final class WindowsCompareCell extends ColorCell {

    WindowsCompareCell(final String color) {
        super(color);
    }
}
