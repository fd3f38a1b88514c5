package com.jalvalix.client;

import com.mojang.blaze3d.audio.SoundBuffer;

import net.minecraft.resources.Identifier;

import org.lwjgl.BufferUtils;

/** Routes the JalvaLix namespace's {@code sounds/doom/<name>.ogg} resources to decoded IWAD
 *  PCM in a native SoundBuffer. */
public final class DoomWadSounds {
    private static final String PREFIX = "sounds/doom/";
    private static final String SUFFIX = ".ogg";

    private DoomWadSounds() {
    }

    /** The IWAD sample for a namespaced sound resource, or null to use the normal source. */
    public static DoomWad.Pcm pcmFor(Identifier soundPath) {
        if (!"jalvalix".equals(soundPath.getNamespace())) return null;
        String path = soundPath.getPath();
        if (!path.startsWith(PREFIX) || !path.endsWith(SUFFIX)) return null;
        // Blocks until the WAD has loaded.
        DoomWad.await();
        // "sounds/doom/x.ogg" looks up sample "x".
        return DoomWad.sound(path.substring(PREFIX.length(), path.length() - SUFFIX.length()));
    }

    /** The unsigned 8-bit mono AL buffer for an IWAD sample. */
    public static SoundBuffer buffer(DoomWad.Pcm pcm) {
        // OpenAL needs a native direct buffer. flip makes the written samples the readable range.
        java.nio.ByteBuffer direct = BufferUtils.createByteBuffer(pcm.samples().length);
        direct.put(pcm.samples());
        direct.flip();
        // Unsigned 8-bit mono, one byte per frame, with the frame rate equal to the sample rate.
        javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(
                javax.sound.sampled.AudioFormat.Encoding.PCM_UNSIGNED,
                pcm.sampleRate(), 8, 1, 1, pcm.sampleRate(), false);
        return new SoundBuffer(direct, format);
    }
}
