package app.frames;

import java.util.Comparator;

/**
 * Orders strings ignoring case.
 */
final class FlowEditorIgnoreCaseOrder
implements Comparator {
	FlowEditorIgnoreCaseOrder() {
	}

	@Override
	public final int compare(Object object, Object object2) {
		return ((String)object).compareToIgnoreCase((String)object2);
	}
}
