/*
 * Reloads flowNames from the flow directory: each plain file's name without its .tml extension,
 * skipping certain marker names, sorted with FlowEditorIgnoreCaseOrder.
 */
package app.frames;

import app.core.data.AppPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

final class FlowEditorFlowListLoader
implements Runnable {
	private FlowEditor owner;

	FlowEditorFlowListLoader(FlowEditor flowEditor) {
		this.owner = flowEditor;
	}

	@Override
	public final void run() {
		ArrayList<String> names = new ArrayList<>();
		File directory = new File(AppPaths.getFlowDirectory());
		File[] files = directory.listFiles();
		// listFiles gives null when the directory is missing or unreadable, which leaves flowNames
		// empty.
		if(files != null) {
			for(File entry : files) {
				if(entry.isDirectory()) {
					continue;
				}
				String name = entry.getName();
				if(name == null || name.contains("null.tml") || name.contains("DS_Store") || name.contains("Choose Page...")) continue;
				// e.g. "Intro.tml" becomes "Intro".
				name = name.replace(".tml", "");
				names.add(name);
			}
		}
		this.owner.flowNames = names.toArray(new String[names.size()]);
		Arrays.sort(this.owner.flowNames, new FlowEditorIgnoreCaseOrder());
	}
}
