package com.jalvalix.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Turns Doom's MUS lumps into Sequences the Java sound library can play.
 *
 * <p>MIDI lumps are read as they are, with their tempo events also copied onto
 * the first track.</p>
 */
public final class MusReader {

    /** Ticks per quarter note. */
    public static final int PPQ = 70;

    /** 500000 microseconds per quarter note (120 bpm): 140 ticks a second at 70 PPQ. */
    private static final int TEMPO_US = 500_000;

    /** DMX: 0 change instrument, 1-9 map to the matching General MIDI controller. */
    private static final int[] CONTROLLERS =
            {-1, 0x00, 0x01, 0x07, 0x0A, 0x0B, 0x5B, 0x5D, 0x40, 0x43};

    /** DMX system events 10..14 as Control Change 120/123/126/127/121. */
    private static final int[] SYSTEM = {120, 123, 126, 127, 121};

    private MusReader() {
    }

    /** The byte at the given index, or 0 past the array's end. */
    private static int byteAt(byte[] data, int index) {
        return index < data.length ? data[index] : 0;
    }

    public static boolean isMus(byte[] data) {
        // The four magic bytes are checked, and the length must exceed the 16-byte header.
        return data.length > 16 && data[0] == 'M' && data[1] == 'U' && data[2] == 'S' && data[3] == 0x1A;
    }

    public static boolean isMidi(byte[] data) {
        // Needs more than the 14 bytes of an MThd chunk.
        return data.length > 14 && data[0] == 'M' && data[1] == 'T' && data[2] == 'h' && data[3] == 'd';
    }

    /**
     * Copies every tempo meta event found on the later tracks onto the first
     * track, at the same tick.
     */
    static Sequence tempoOnTrackZero(Sequence seq) {
        Track[] tracks = seq.getTracks();
        // Starts at 1, so the tempo events the first track already has are not copied onto it a
        // second time.
        for (int i = 1; i < tracks.length; i++) {
            for (int j = 0; j < tracks[i].size(); j++) {
                MidiEvent event = tracks[i].get(j);
                if (event.getMessage() instanceof MetaMessage meta && meta.getType() == 0x51) {
                    tracks[0].add(new MidiEvent(meta, event.getTick()));
                }
            }
        }
        return seq;
    }

    /** Reads a MUS lump or passes a MIDI lump through. */
    public static Sequence toSequence(byte[] data) throws InvalidMidiDataException {
        if (isMidi(data)) {
            try {
                return tempoOnTrackZero(MidiSystem.getSequence(new ByteArrayInputStream(data)));
            } catch (IOException unreadable) {
                throw new InvalidMidiDataException("MIDI lump: " + unreadable.getMessage());
            }
        }
        if (!isMus(data)) {
            throw new InvalidMidiDataException("Not MUS or MIDI");
        }

        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Both header fields are unsigned 16-bit little-endian values. A score longer than the
        // lump is cut at the lump's end.
        int scoreLen = bb.getShort(4) & 0xFFFF;
        int scoreStart = bb.getShort(6) & 0xFFFF;
        if (scoreStart >= data.length) {
            throw new InvalidMidiDataException("MUS score starts past the end");
        }
        int end = Math.min(data.length, scoreStart + scoreLen);

        Sequence seq = new Sequence(Sequence.PPQ, PPQ);
        Track track = seq.createTrack();
        // Set Tempo at tick 0; 0x07A120 is TEMPO_US written most significant byte first.
        track.add(new MidiEvent(new MetaMessage(0x51, new byte[]{0x07, (byte) 0xA1, 0x20}, 3), 0));

        int[] midiChannel = new int[16];   // MUS channel -> MIDI channel; MUS 15 is percussion on 9
        Arrays.fill(midiChannel, -1);
        midiChannel[15] = 9;
        int nextChannel = 0;

        int[] volume = new int[16];
        Arrays.fill(volume, 127);

        long tick = 0;
        int at = scoreStart;
        while (at < end) {
            int head = data[at++] & 0xFF;
            boolean last = (head & 0x80) != 0;
            int type = (head >> 4) & 7;
            int musChannel = head & 15;

            int channel = midiChannel[musChannel];
            if (channel < 0) {
                // MIDI channel 9 is kept for MUS 15's percussion. The first nine new MUS channels
                // get 0..8, the next gets 10, and after that the numbers climb until everything
                // above 15 shares 15.
                channel = (nextChannel == 9) ? ++nextChannel : nextChannel;
                nextChannel++;
                if (channel > 15) {
                    channel = 15;      // more than fifteen melodic channels cannot be had
                }
                midiChannel[musChannel] = channel;
            }

            switch (type) {
                case 0 -> {
                    int note = byteAt(data, at++) & 0x7F;
                    track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, channel, note, 0), tick));
                }
                case 1 -> {
                    int b = byteAt(data, at++) & 0xFF;
                    int note = b & 0x7F;
                    if ((b & 0x80) != 0) {
                        // A note without a volume byte reuses the channel's last volume, which
                        // starts at 127.
                        volume[musChannel] = byteAt(data, at++) & 0x7F;
                    }
                    track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, channel, note, volume[musChannel]), tick));
                }
                case 2 -> {
                    // The MUS value 0..255 is centred on 128. For example, 128 * 64 = 8192, which
                    // gives LSB 0 and MSB 64, the no-bend position.
                    int bend = (byteAt(data, at++) & 0xFF) * 64;     // 14 bits around 8192, least significant seven first
                    track.add(new MidiEvent(new ShortMessage(ShortMessage.PITCH_BEND, channel, bend & 0x7F, (bend >> 7) & 0x7F), tick));
                }
                case 3 -> {
                    int which = byteAt(data, at++) & 0x7F;
                    if (which >= 10 && which <= 14) {
                        track.add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, channel, SYSTEM[which - 10], 0), tick));
                    }
                }
                case 4 -> {
                    int ctrl = byteAt(data, at++) & 0x7F;
                    int value = byteAt(data, at++) & 0x7F;
                    if (ctrl == 0) {
                        track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, channel, value, 0), tick));
                    } else if (ctrl < CONTROLLERS.length) {
                        track.add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, channel, CONTROLLERS[ctrl], value), tick));
                    }
                }
                case 5 -> {
                    // carries no data byte; nothing to emit
                }
                case 6 -> at = end;    // an explicit end instead of running off the section
                default -> at++;       // an event MUS does not define; skip one byte
            }
            if (at > end) {
                break;     // a truncated event at the tail; everything before it keeps its tick
            }

            // The delay follows only an event flagged last. A delay cut off by the section's end
            // adds the bits it did read.
            if (last && at < end) {
                long delay = 0;
                int b;
                do {   // most significant seven bits first, as in MIDI variable-length values
                    b = data[at++] & 0xFF;
                    delay = (delay << 7) | (b & 0x7F);
                } while ((b & 0x80) != 0 && at < end);
                tick += delay;
            }
        }

        // All notes off on every channel at the end, so a loop starting again
        // from the top does not find notes still ringing.
        for (int c = 0; c < 16; c++) {
            track.add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, c, 123, 0), tick));
        }
        // End of Track comes one tick after the notes off, so they are never cut.
        track.add(new MidiEvent(new MetaMessage(0x2F, new byte[0], 0), tick + 1));
        return seq;
    }
}
