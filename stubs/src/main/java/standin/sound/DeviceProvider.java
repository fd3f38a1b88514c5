package standin.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A stand-in sound device (there is none on these machines): the mixer provider Java Sound finds
 * through META-INF/services, giving its one mixer (standin.sound.DeviceMixer), whose line takes
 * sound at the pace of its format and reports what it took.
 */
public final class DeviceProvider extends MixerProvider {
	private static final DeviceMixer MIXER = new DeviceMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER.getMixerInfo() };
	}

	/** The one mixer, for its info or for null (the provider's default). */
	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info != null && !info.equals(MIXER.getMixerInfo()))
			throw new IllegalArgumentException("No mixer " + info + " here");
		return MIXER;
	}
}
