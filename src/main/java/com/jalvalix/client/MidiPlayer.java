package com.jalvalix.client;

import com.jalvalix.JalvaLix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Stream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;

/**
 * Plays the music lying in {@link MusicLibrary} through a midi synthesizer.
 *
 * <p>The synthesizer and sequencer open on a background thread the first time
 * music is asked for, so the caller is never held up by
 * {@code MidiSystem.getSynthesizer()}.</p>
 */
public final class MidiPlayer {

    private static Synthesizer synth;
    private static Sequencer sequencer;
    private static Gain gain;

    private static volatile MusicLibrary.Track playing;
    private static volatile MusicLibrary.Track wanted;
    private static volatile boolean opening;
    private static volatile boolean broken;
    private static volatile String soundfont = "";
    private static float lastGain = -1f;

    private MidiPlayer() {
    }

    public static MusicLibrary.Track playing() {
        return playing;
    }

    public static boolean isPlaying() {
        return playing != null;
    }

    /** The record last asked for, whether or not it has started sounding yet. */
    public static MusicLibrary.Track wanted() {
        return wanted;
    }

    /** Plays the record last asked for again, or the first one. */
    public static void resume() {
        play(wanted != null ? wanted : MusicLibrary.track(0));
    }

    /** What the manual says about the instruments all this is going through. */
    public static String status() {
        if (broken)
            return "NO MIDI DEVICE";
        if (opening)
            return "OPENING THE SYNTHESIZER";
        if (sequencer == null)
            return "SOUNDFONT: THE SYSTEM GM SET, OR A .SF2 IN CONFIG/JALVALIX";
        return "SOUNDFONT: " + soundfont;
    }

    /** Starts a track. Safe on the render thread: the slow part happens once. */
    public static synchronized void play(MusicLibrary.Track track) {
        // A broken device stays broken: once opening has failed, every later request returns here
        // and nothing retries.
        if (track == null || broken) {
            return;
        }
        // Set before the device is open, so openThenPlay starts whatever was asked for last, not
        // the request that began the opening.
        wanted = track;
        if (sequencer == null) {
            // Only one opening thread ever runs; requests made meanwhile just replace wanted.
            if (!opening) {
                opening = true;
                Thread thread = new Thread(MidiPlayer::openThenPlay, "jalvalix-midi");
                // Daemon, so a slow or hung device open cannot keep the JVM from exiting.
                thread.setDaemon(true);
                thread.start();
            }
            return;
        }
        start(track);
    }

    public static synchronized void stop() {
        wanted = null;
        if (sequencer != null && sequencer.isOpen()) {
            sequencer.stop();
            // The sequencer is stopped first, so no new notes arrive while every channel is
            // silenced.
            silence();
        }
        if (playing != null) {
            playing = null;
            ManualScreen.stateChanged();
        }
    }

    /**
     * Moves `by` tracks along the library's order and plays the one landed on.
     *
     * <p>Starts from the playing record, or else from the one last asked for.</p>
     */
    public static void step(int by) {
        // With nothing playing and nothing asked for, at + by is 0 and the first track plays. If
        // the track has left the library, indexOf gives -1, so step(1) lands on track 0.
        MusicLibrary.Track now = playing != null ? playing : wanted;
        int at = (now == null) ? -by : MusicLibrary.indexOf(now.key());
        play(MusicLibrary.track(at + by));
    }

    /** Whether the current record starts over when it reaches its end. */
    public static void setLoop(boolean on) {
        // Saved outside the lock and before the check, so the choice still applies to the next
        // start when the sequencer is not open yet.
        LookConfig.setMusicLoop(on);
        synchronized (MidiPlayer.class) {
            if (sequencer != null && sequencer.isOpen()) {
                sequencer.setLoopCount(on ? Sequencer.LOOP_CONTINUOUSLY : 0);
            }
        }
    }

    /**
     * Keeps the playback volume in step with the game's music settings, and
     * notices when a record has run to its end.
     */
    public static void tick() {
        if (sequencer == null || broken) {
            return;
        }
        // Not synchronized: a gain or end-of-record check that runs just as the device closes or
        // opens is simply picked up on a later tick.
        float g = currentGain();
        // Only re-send the channel volumes when the gain actually moved.
        if (Math.abs(g - lastGain) > 0.004f) {
            lastGain = g;
            Gain receiver = gain;
            if (receiver != null) {
                receiver.regain(g);
            }
        }
        // A running sequencer stays running while it loops, so this only fires for a record played
        // once through.
        if (playing != null && !sequencer.isRunning()) {
            playing = null;          // the record ran to its end
            ManualScreen.stateChanged();
        }
    }

    /** The game's music category volume times the MUSIC slider, out of 15. */
    private static float currentGain() {
        // For example, a music volume of 0.8 with the slider at 15 gives 0.8, and at 0 gives 0.
        // Gain clamps the result to 0..1.
        return Minecraft.getInstance().options.getFinalSoundSourceVolume(SoundSource.MUSIC)
                * LookConfig.musicVolume() / LookConfig.MUSIC_STEPS;
    }

    public static synchronized void close() {
        wanted = null;
        playing = null;
        if (sequencer != null) {
            sequencer.close();
            sequencer = null;
        }
        if (synth != null) {
            synth.close();
            synth = null;
        }
        gain = null;
    }

    // ----- internals -----

    private static void openThenPlay() {
        // open() runs outside the lock, so play and stop do not wait on the device while it opens.
        try {
            open();
        } catch (MidiUnavailableException | RuntimeException e) {
            broken = true;
            JalvaLix.LOGGER.warn("No MIDI playback on this machine ({})", e.toString());
            // Resets wanted and any half-opened device, so nothing tries to start on it.
            close();
        } finally {
            // Cleared before the start below, so status() stops reporting the opening.
            opening = false;
        }
        synchronized (MidiPlayer.class) {
            // wanted is read again under the lock: a stop() made while opening leaves it null, and
            // nothing plays.
            if (!broken && wanted != null) {
                start(wanted);
            }
        }
        // The manual draws its music line from what the player knows; tell it
        // the synthesizer has answered.
        ManualScreen.stateChanged();
    }

    private static void open() throws MidiUnavailableException {
        Synthesizer s = MidiSystem.getSynthesizer();
        s.open();
        // Registered only after the synthesizer has opened, so the hook has a device to close.
        Runtime.getRuntime().addShutdownHook(new Thread(MidiPlayer::close, "jalvalix-midi-close"));
        soundfont = loadSoundfont(s);

        // false: the sequencer is not tied to the default synthesizer, so every message passes
        // through Gain and is scaled.
        Sequencer q = null;
        Gain g;
        try {
            q = MidiSystem.getSequencer(false);
            q.open();
            g = new Gain(s.getReceiver());
            q.getTransmitter().setReceiver(g);
        } catch (MidiUnavailableException | RuntimeException e) {
            if (q != null) {
                q.close();
            }
            s.close();
            throw e;
        }
        // The saved gain matches what was just applied, so tick does not send it a second time.
        lastGain = currentGain();
        g.regain(lastGain);
        // All three are set together, so play and stop see a device only when it is complete.
        synchronized (MidiPlayer.class) {
            synth = s;
            sequencer = q;
            gain = g;
        }
    }

    /**
     * Loads the first .sf2 or .dls soundbank found in config/jalvalix in place of
     * the synthesizer's default one, when there is one it can use.
     *
     * @return what is now doing the playing, for the manual to show.
     */
    private static String loadSoundfont(Synthesizer synth) {
        Path dir = FabricLoader.getInstance().getConfigDir().resolve("jalvalix");
        Soundbank own = synth.getDefaultSoundbank();
        String ownName = own == null ? "NONE" : own.getName().toUpperCase(Locale.ROOT);

        if (!Files.isDirectory(dir)) {
            return ownName;
        }
        try (Stream<Path> files = Files.list(dir)) {
            // Sorted by path, so with several banks the choice does not depend on directory
            // listing order.
            Path font = files.filter(Files::isRegularFile)
                    .filter(p -> {
                        String n = p.getFileName().toString().toLowerCase(Locale.ROOT);
                        return n.endsWith(".sf2") || n.endsWith(".dls");
                    })
                    .sorted()
                    .findFirst().orElse(null);
            if (font == null) {
                return ownName;
            }
            Soundbank bank = MidiSystem.getSoundbank(font.toFile());
            // Every rejection falls back to the default bank's name, and the synthesizer keeps its
            // default instruments.
            if (bank == null || !synth.isSoundbankSupported(bank)) {
                JalvaLix.LOGGER.warn("{} is not a soundbank this synthesizer can use", font);
                return ownName;
            }
            if (own != null) {
                // The default instruments are unloaded before the bank's instruments are loaded,
                // so the new bank takes their place.
                synth.unloadAllInstruments(own);
            }
            synth.loadAllInstruments(bank);
            JalvaLix.LOGGER.info("Music plays through {}", font.getFileName());
            return font.getFileName().toString().toUpperCase(Locale.ROOT);
        } catch (IOException | InvalidMidiDataException | RuntimeException e) {
            JalvaLix.LOGGER.warn("Could not load a soundfont from {} ({})", dir, e.toString());
            return ownName;
        }
    }

    private static void start(MusicLibrary.Track track) {
        try {
            // A MUS lump is converted again on every start, because the library keeps only the raw
            // bytes.
            Sequence seq = MusReader.toSequence(track.data());
            sequencer.stop();
            silence();
            sequencer.setSequence(seq);
            sequencer.setLoopCount(LookConfig.musicLoop() ? Sequencer.LOOP_CONTINUOUSLY : 0);
            // Rewound, so a record started again plays from its beginning and not from where the
            // last one stopped.
            sequencer.setTickPosition(0);
            sequencer.start();
            playing = track;
            // The record and the game's own music must not sound together.
            Minecraft mc = Minecraft.getInstance();
            // start may run on the midi thread; the game's music manager is only touched on the
            // client thread.
            mc.execute(() -> mc.getMusicManager().stopPlaying());
        } catch (InvalidMidiDataException | RuntimeException bad) {
            JalvaLix.LOGGER.warn("{} will not play ({})", track.lump(), bad.toString());
            playing = null;
        }
        // Whatever asked for this must hear whether it is playing.
        ManualScreen.stateChanged();
    }

    /** Sends all notes off and all sound off on every channel. */
    private static void silence() {
        Gain g = gain;
        if (g == null) {
            return;
        }
        for (int ch = 0; ch < 16; ch++) {
            try {
                // 123 is All Notes Off and 120 is All Sound Off. A -1 timestamp asks for immediate
                // delivery.
                g.send(new ShortMessage(ShortMessage.CONTROL_CHANGE, ch, 123, 0), -1);
                g.send(new ShortMessage(ShortMessage.CONTROL_CHANGE, ch, 120, 0), -1);
            } catch (InvalidMidiDataException ignored) {
            }
        }
    }

    /**
     * Filters the sequencer's output by the game's volume settings.
     *
     * <p>Only channel volume (CC7) is scaled; every other message passes through
     * unchanged.</p>
     */
    private static final class Gain implements Receiver {

        private final Receiver out;
        private volatile float gain = 1f;
        private final int[] volume = new int[16];

        Gain(Receiver out) {
            this.out = out;
            // The starting value is the General MIDI default channel volume, until the song sends
            // its own CC7.
            Arrays.fill(volume, 100);
        }

        @Override
        public void send(MidiMessage message, long timeStamp) {
            if (message instanceof ShortMessage sm
                    && sm.getCommand() == ShortMessage.CONTROL_CHANGE
                    && sm.getData1() == 7) {
                int ch = sm.getChannel();
                // The song's own value is kept unscaled, so regain can rescale it later without
                // compounding.
                volume[ch] = sm.getData2();
                out.send(scaled(ch), timeStamp);
                return;
            }
            out.send(message, timeStamp);
        }

        /**
         * Imposes a new share on every channel at once.
         *
         * <p>Without this a change would only reach channels whose volume the
         * song sets again afterwards.</p>
         */
        void regain(float g) {
            // Clamped to 0..1, so the scaled value never goes above 127. For example, a song
            // volume of 100 at 0.5 gives 50.
            gain = Math.max(0f, Math.min(1f, g));
            for (int ch = 0; ch < 16; ch++) {
                out.send(scaled(ch), -1);
            }
        }

        private ShortMessage scaled(int ch) {
            try {
                return new ShortMessage(ShortMessage.CONTROL_CHANGE, ch, 7,
                        Math.round(volume[ch] * gain));
            } catch (InvalidMidiDataException impossible) {
                throw new IllegalStateException(impossible);
            }
        }

        @Override
        public void close() {
            out.close();
        }
    }
}
