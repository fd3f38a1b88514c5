package com.mojang.blaze3d.audio;

/** Stand-in for Blaze3D's SoundBuffer: PCM samples and their format, kept (no audio device here). */

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public class SoundBuffer {
	private final ByteBuffer data;
	private final AudioFormat format;

	public SoundBuffer(ByteBuffer data, AudioFormat format) {
		this.data = data;
		this.format = format;
	}

	public ByteBuffer data() {
		return data;
	}

	public AudioFormat format() {
		return format;
	}
}
