package net.minecraft.client;

/** Stand-in for Minecraft's CameraType: first person, or the camera behind or in front of the player. */
public enum CameraType {
	FIRST_PERSON,
	THIRD_PERSON_BACK,
	THIRD_PERSON_FRONT;

	public boolean isFirstPerson() {
		return this == FIRST_PERSON;
	}

	/** The next one, after the last the first. */
	public CameraType cycle() {
		return values()[(ordinal() + 1) % values().length];
	}
}
