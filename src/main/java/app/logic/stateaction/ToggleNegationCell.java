/*
 * Behaves exactly as ColorCell, white text on the given colour.
 */
package app.logic.stateaction;

final class ToggleNegationCell extends ColorCell {

    ToggleNegationCell(final String color) {
        super(color);
    }
}
