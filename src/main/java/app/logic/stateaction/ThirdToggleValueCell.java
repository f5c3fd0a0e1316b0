/*
 * It keeps ColorCell's drawing: white item text, coloured background, empty rows blank.
 */
package app.logic.stateaction;

final class ThirdToggleValueCell extends ColorCell {

    ThirdToggleValueCell(final String color) {
        super(color);
    }
}
