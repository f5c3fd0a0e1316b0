/*
 * Adds nothing to ColorCell: the item in white on the colour.
 */
package app.logic.stateaction;

final class CustomCompareCell extends ColorCell {

    CustomCompareCell(final String color) {
        super(color);
    }
}
