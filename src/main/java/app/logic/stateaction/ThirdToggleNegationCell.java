/*
 * Only ColorCell behaviour: the row's item in white on the colour.
 */
package app.logic.stateaction;

final class ThirdToggleNegationCell extends ColorCell {

    ThirdToggleNegationCell(final String color) {
        super(color);
    }
}
