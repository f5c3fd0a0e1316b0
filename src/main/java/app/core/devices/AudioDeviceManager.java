/*
 * Lists the system's audio devices once, when getInstance first builds the single manager. Each
 * mixer that AudioSystem reports is checked for capture and playback line support and wrapped as
 * an AudioSource. Later calls return the same lists, so a device added while the app runs does not
 * appear.
 */
package app.core.devices;

import app.core.audio.AudioSource;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * The system's mixers, read once: those offering a TargetDataLine are inputs, those offering a
 * SourceDataLine outputs.
 */
public final class AudioDeviceManager {

	private static AudioDeviceManager instance;

	private final List<AudioSource> inputs = new ArrayList<>();
	private final List<AudioSource> outputs = new ArrayList<>();

	private AudioDeviceManager() {
		for (final Mixer.Info info : AudioSystem.getMixerInfo()) {
			final Mixer mixer = AudioSystem.getMixer(info);
			// A mixer that supports both line kinds goes into both lists, as two separate
			// AudioSource objects.
			if (mixer.isLineSupported(new Line.Info(TargetDataLine.class))) {
				inputs.add(new AudioSource(info));
			}
			if (mixer.isLineSupported(new Line.Info(SourceDataLine.class))) {
				outputs.add(new AudioSource(info));
			}
		}
	}

	public static AudioDeviceManager getInstance() {
		if (instance == null) {
			synchronized (AudioDeviceManager.class) {
				if (instance == null) {
					instance = new AudioDeviceManager();
				}
			}
		}
		return instance;
	}

	public final List<AudioSource> getInputSources() {
		return inputs;
	}

	public final List<AudioSource> getOutputSources() {
		return outputs;
	}
}
