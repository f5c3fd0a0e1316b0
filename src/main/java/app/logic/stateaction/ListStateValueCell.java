/*
 * A plain ColorCell; it shows the item in white on the colour.
 */
package app.logic.stateaction;

final class ListStateValueCell extends ColorCell {

    ListStateValueCell(final String color) {
        super(color);
    }
}
