/*
 * Nothing beyond ColorCell: each item in white on the colour.
 */
package app.logic.stateaction;

final class ToggleValueCell extends ColorCell {

    ToggleValueCell(final String color) {
        super(color);
    }
}
