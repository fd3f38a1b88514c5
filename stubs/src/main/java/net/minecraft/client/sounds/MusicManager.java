package net.minecraft.client.sounds;

/** Stand-in for Minecraft's MusicManager: the stand-in plays no background music, so stopping has nothing to stop. */

public class MusicManager {
	public void stopPlaying() {
	}
}
