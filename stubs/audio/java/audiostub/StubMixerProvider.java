// Stand-in for an audio device (test classpath only): a javax.sound.sampled MixerProvider,
// registered through META-INF/services, that offers the one silent StubMixer.
package audiostub;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StubMixerProvider extends MixerProvider {

    static final StubMixer MIXER = new StubMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { MIXER.getMixerInfo() };
    }

    public Mixer getMixer(Mixer.Info info) {
        // null asks for the default mixer
        if (info == null || info.equals(MIXER.getMixerInfo())) {
            return MIXER;
        }
        throw new IllegalArgumentException("not a stub mixer: " + info);
    }
}
