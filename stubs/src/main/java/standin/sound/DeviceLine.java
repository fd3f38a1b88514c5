package standin.sound;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

import standin.Report;

/**
 * A stand-in sound device's output line: it takes what is written at the pace of its format, as a
 * device playing it would (a write waits while its buffer is full, and the buffer empties at the
 * frame rate while the line runs), and keeps none of it. It reports (standin.Report) when it opens,
 * with its format, and when it is stopped or closed, how many frames it took since it opened or
 * last reported, and their peak level out of full scale.
 */
public final class DeviceLine implements SourceDataLine {
	private final DeviceMixer mixer;
	private final List<LineListener> listeners = new CopyOnWriteArrayList<>();
	private AudioFormat format;
	private int bufferFrames;
	private boolean open, running;
	/** Frames written and frames played since the line opened: the buffer holds those between. */
	private long written, played;
	/** When played was last brought up to date (System.nanoTime()). */
	private long playedAt;
	/** Frames taken since the last report, and the peak of their samples out of full scale. */
	private long taken;
	private double peak;
	/** Counts the stops, flushes and closes, each of which ends a write that is waiting. */
	private int breaks;

	DeviceLine(DeviceMixer mixer, AudioFormat format) {
		this.mixer = mixer;
		this.format = format;
	}

	@Override
	public void open(AudioFormat format, int bufferSize) {
		synchronized (this) {
			if (open) {
				if (!format.matches(this.format))
					throw new IllegalStateException("The line is open in " + this.format);
				return;
			}
			if (!DeviceMixer.SOURCE.isFormatSupported(format) || format.getFrameRate() <= 0 || format.getChannels() <= 0
					|| format.getFrameSize() != format.getChannels() * format.getSampleSizeInBits() / 8)
				throw new IllegalArgumentException("The stand-in sound device takes no " + format);
			this.format = format;
			// Half a second when no size is asked for.
			bufferFrames = Math.max(1, bufferSize > 0 ? bufferSize / format.getFrameSize() : (int) format.getFrameRate() / 2);
			open = true;
			written = played = taken = 0;
			peak = 0;
			Report.line("audio line open " + format.getEncoding() + " " + (int) format.getSampleRate() + " Hz "
					+ format.getSampleSizeInBits() + "-bit " + format.getChannels() + " ch"
					+ (format.getSampleSizeInBits() > 8 ? format.isBigEndian() ? " big-endian" : " little-endian" : "")
					+ ", buffer " + bufferFrames + " frames");
		}
		mixer.opened(this);
		event(LineEvent.Type.OPEN);
	}

	@Override
	public void open(AudioFormat format) {
		open(format, AudioSystem.NOT_SPECIFIED);
	}

	@Override
	public void open() {
		open(format, AudioSystem.NOT_SPECIFIED);
	}

	/**
	 * Takes whole frames into the buffer, waiting while it is full, until all are taken or the line
	 * is stopped, flushed or closed; returns the bytes taken.
	 */
	@Override
	public synchronized int write(byte[] b, int off, int len) {
		int frameSize = format.getFrameSize();
		if (len % frameSize != 0)
			throw new IllegalArgumentException(len + " bytes are not whole frames of " + frameSize);
		int done = 0, started = breaks;
		while (done < len && open && breaks == started) {
			advance();
			int frames = (int) Math.min(bufferFrames - (written - played), (len - done) / frameSize);
			if (frames > 0) {
				take(b, off + done, frames * frameSize);
				done += frames * frameSize;
				written += frames;
				taken += frames;
				continue;
			}
			try {
				// Until enough has played for the rest (or a buffer full); a stopped line waits to be started.
				long wanted = Math.min((len - done) / frameSize, bufferFrames) - (bufferFrames - (written - played));
				wait(running ? Math.max(1, (long) Math.ceil(wanted * 1000 / format.getFrameRate())) : 0);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		return done;
	}

	/** Raises the peak to that of the samples in b[off, off + len). */
	private void take(byte[] b, int off, int len) {
		int bytes = format.getSampleSizeInBits() / 8, full = 1 << format.getSampleSizeInBits() - 1;
		boolean signed = format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED), big = format.isBigEndian();
		for (int i = off; i < off + len; i += bytes) {
			int u = bytes == 1 ? b[i] & 255 : big ? (b[i] & 255) << 8 | b[i + 1] & 255 : (b[i + 1] & 255) << 8 | b[i] & 255;
			int sample = signed ? (u >= full ? u - 2 * full : u) : u - full;
			peak = Math.max(peak, Math.abs(sample) / (double) full);
		}
	}

	/** Brings played up to now: a running line plays its frame rate until its buffer is empty. */
	private void advance() {
		if (!running)
			return;
		long now = System.nanoTime();
		double rate = format.getFrameRate();
		long frames = (long) ((now - playedAt) * rate / 1e9);
		if (played + frames >= written) {
			played = written;
			playedAt = now;
		} else {
			played += frames;
			playedAt += (long) (frames * 1e9 / rate);
		}
	}

	/** Waits until the buffer has played out, or the line is closed. */
	@Override
	public synchronized void drain() {
		advance();
		while (open && played < written) {
			try {
				wait(running ? Math.max(1, (long) Math.ceil((written - played) * 1000 / format.getFrameRate())) : 0);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			advance();
		}
	}

	/** Drops what the buffer holds, unplayed. */
	@Override
	public synchronized void flush() {
		advance();
		written = played;
		breaks++;
		notifyAll();
	}

	@Override
	public void start() {
		synchronized (this) {
			if (!open || running)
				return;
			running = true;
			playedAt = System.nanoTime();
			notifyAll();
		}
		event(LineEvent.Type.START);
	}

	@Override
	public void stop() {
		synchronized (this) {
			if (!open || !running)
				return;
			advance();
			running = false;
			breaks++;
			notifyAll();
			report("stop");
		}
		event(LineEvent.Type.STOP);
	}

	@Override
	public void close() {
		synchronized (this) {
			if (!open)
				return;
			advance();
			open = running = false;
			breaks++;
			notifyAll();
			report("close");
		}
		mixer.closed(this);
		event(LineEvent.Type.CLOSE);
	}

	private void report(String what) {
		Report.line("audio line " + what + ": " + taken + " frames ("
				+ String.format(Locale.ROOT, "%.1f", taken / format.getFrameRate()) + " s) taken, peak "
				+ String.format(Locale.ROOT, "%.3f", peak));
		taken = 0;
		peak = 0;
	}

	private void event(LineEvent.Type type) {
		for (LineListener listener : listeners)
			listener.update(new LineEvent(this, type, getLongFramePosition()));
	}

	@Override
	public synchronized boolean isOpen() {
		return open;
	}

	@Override
	public synchronized boolean isRunning() {
		return running;
	}

	/** Running with frames still to play. */
	@Override
	public synchronized boolean isActive() {
		advance();
		return running && played < written;
	}

	@Override
	public synchronized AudioFormat getFormat() {
		return format;
	}

	@Override
	public synchronized int getBufferSize() {
		return bufferFrames * format.getFrameSize();
	}

	@Override
	public synchronized int available() {
		advance();
		return (int) (bufferFrames - (written - played)) * format.getFrameSize();
	}

	@Override
	public int getFramePosition() {
		return (int) getLongFramePosition();
	}

	/** Frames played since the line opened. */
	@Override
	public synchronized long getLongFramePosition() {
		advance();
		return played;
	}

	@Override
	public synchronized long getMicrosecondPosition() {
		advance();
		return (long) (played * 1e6 / format.getFrameRate());
	}

	@Override
	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	@Override
	public Line.Info getLineInfo() {
		return DeviceMixer.SOURCE;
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
