package standin.sound;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * A stand-in sound device's mixer: any number of output lines (standin.sound.DeviceLine) in 8- or
 * 16-bit PCM at any rate and channel count, each taking sound at its own pace; no input lines, no
 * controls, no synchronization.
 */
public final class DeviceMixer implements Mixer {
	private static final AudioFormat.Encoding SIGNED = AudioFormat.Encoding.PCM_SIGNED;
	private static final AudioFormat.Encoding UNSIGNED = AudioFormat.Encoding.PCM_UNSIGNED;
	/** The output lines it gives: 8- and 16-bit PCM, signed or not, rate and channels left open. */
	static final DataLine.Info SOURCE = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
			pcm(SIGNED, 16, false), pcm(SIGNED, 16, true), pcm(UNSIGNED, 16, false), pcm(UNSIGNED, 16, true),
			pcm(SIGNED, 8, false), pcm(UNSIGNED, 8, false) }, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
	private static final Mixer.Info INFO = new Mixer.Info("Stand-in sound device", "standin",
			"A stand-in output that takes sound at the pace of its format and keeps none", "1.0") {
	};
	private final List<DeviceLine> lines = new CopyOnWriteArrayList<>();
	private final List<LineListener> listeners = new CopyOnWriteArrayList<>();
	private volatile boolean open;

	private static AudioFormat pcm(AudioFormat.Encoding encoding, int bits, boolean bigEndian) {
		int any = AudioSystem.NOT_SPECIFIED;
		return new AudioFormat(encoding, any, bits, any, any, any, bigEndian);
	}

	@Override
	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	@Override
	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { SOURCE };
	}

	@Override
	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[0];
	}

	@Override
	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
	}

	@Override
	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return new Line.Info[0];
	}

	@Override
	public boolean isLineSupported(Line.Info info) {
		return info.matches(SOURCE);
	}

	/** A new output line, not yet open; its format is the first one asked for until it opens. */
	@Override
	public Line getLine(Line.Info info) throws IllegalArgumentException {
		if (!isLineSupported(info))
			throw new IllegalArgumentException("No line " + info + " here");
		AudioFormat[] asked = info instanceof DataLine.Info data ? data.getFormats() : new AudioFormat[0];
		return new DeviceLine(this, asked.length > 0 ? asked[0] : SOURCE.getFormats()[0]);
	}

	@Override
	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	/** The output lines open now. */
	@Override
	public Line[] getSourceLines() {
		return lines.toArray(new Line[0]);
	}

	@Override
	public Line[] getTargetLines() {
		return new Line[0];
	}

	@Override
	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("The stand-in sound device keeps no lines in step");
	}

	@Override
	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("The stand-in sound device keeps no lines in step");
	}

	@Override
	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	void opened(DeviceLine line) {
		lines.add(line);
	}

	void closed(DeviceLine line) {
		lines.remove(line);
	}

	@Override
	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	@Override
	public void open() {
		if (open)
			return;
		open = true;
		for (LineListener listener : listeners)
			listener.update(new LineEvent(this, LineEvent.Type.OPEN, AudioSystem.NOT_SPECIFIED));
	}

	/** Closes the mixer and every line open on it. */
	@Override
	public void close() {
		for (DeviceLine line : lines)
			line.close();
		if (!open)
			return;
		open = false;
		for (LineListener listener : listeners)
			listener.update(new LineEvent(this, LineEvent.Type.CLOSE, AudioSystem.NOT_SPECIFIED));
	}

	/** Open when opened itself, or while a line is open on it. */
	@Override
	public boolean isOpen() {
		return open || !lines.isEmpty();
	}

	@Override
	public Control[] getControls() {
		return new Control[0];
	}

	@Override
	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	@Override
	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("No " + control + " control on the stand-in sound device");
	}

	@Override
	public void addLineListener(LineListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeLineListener(LineListener listener) {
		listeners.remove(listener);
	}
}
