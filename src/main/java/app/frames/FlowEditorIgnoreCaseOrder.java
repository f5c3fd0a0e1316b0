/*
 * Compares with compareToIgnoreCase, so "Flow" and "flow" are equal and "apple" sorts before
 * "Banana".
 */
package app.frames;

import java.util.Comparator;

/**
 * Orders strings ignoring case.
 */
final class FlowEditorIgnoreCaseOrder
implements Comparator<String> {
	FlowEditorIgnoreCaseOrder() {
	}

	@Override
	public final int compare(String a, String b) {
		return a.compareToIgnoreCase(b);
	}
}
