package net.minecraft.client.sounds;

/**
 * Stand-in for Minecraft's SoundBufferLibrary: a sound file's decoded buffer, by its location
 * (<namespace>:sounds/<path>.ogg), read from the class path. The stand-in decodes no Ogg Vorbis,
 * so a file that is there fails as one that is not: the future fails with why.
 */

import com.mojang.blaze3d.audio.SoundBuffer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceProvider;

public class SoundBufferLibrary {
	public CompletableFuture<SoundBuffer> getCompleteBuffer(Identifier location) {
		return CompletableFuture.failedFuture(ResourceProvider.CLASS_PATH.standin$has(location)
				? new IOException("no Ogg decoder in the stand-in: " + location)
				: new FileNotFoundException(location.toString()));
	}
}
