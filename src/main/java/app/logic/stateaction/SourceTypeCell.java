/*
 * Inherits everything from ColorCell, drawing white text on the colour.
 */
package app.logic.stateaction;

final class SourceTypeCell extends ColorCell {

    SourceTypeCell(final String color) {
        super(color);
    }
}
