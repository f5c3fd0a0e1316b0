/*
 * A ColorCell as it stands: white text over the colour passed in.
 */
package app.logic.stateaction;

final class SourceNameCell extends ColorCell {

    SourceNameCell(final String color) {
        super(color);
    }
}
