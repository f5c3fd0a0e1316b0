package app.obs.model.source;

/**
 * A source the OBS link reported.
 */
public final class ObsSource {

	private final String name;

	public ObsSource(final String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
}
