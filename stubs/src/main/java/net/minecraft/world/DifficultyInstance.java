package net.minecraft.world;

/** Stand-in for Minecraft's DifficultyInstance: the difficulty that applies at a place. */
public class DifficultyInstance {
	private final Difficulty base;

	public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
		this.base = base;
	}

	public Difficulty getDifficulty() {
		return base;
	}
}
