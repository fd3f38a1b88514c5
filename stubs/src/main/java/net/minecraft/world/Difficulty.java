package net.minecraft.world;

/** Stand-in for Minecraft's Difficulty: the four difficulty levels. */
public enum Difficulty {
	PEACEFUL,
	EASY,
	NORMAL,
	HARD;

	public int getId() {
		return ordinal();
	}

	public static Difficulty byId(int id) {
		return values()[Math.floorMod(id, 4)];
	}
}
