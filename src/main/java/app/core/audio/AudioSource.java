package app.core.audio;

import javax.sound.sampled.Mixer;

/**
 * One sound mixer of the system, as an audio input or output.
 */
public final class AudioSource {

	private final Mixer.Info info;

	public AudioSource(final Mixer.Info info) {
		this.info = info;
	}

	public final String getName() {
		return info.getName();
	}
}
