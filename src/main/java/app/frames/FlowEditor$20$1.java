package app.frames;

import java.util.Comparator;

/**
 * Orders strings ignoring case.
 */
final class FlowEditor$20$1
implements Comparator {
	FlowEditor$20$1() {
	}

	@Override
	public final int compare(Object object, Object object2) {
		return ((String)object).compareToIgnoreCase((String)object2);
	}
}
