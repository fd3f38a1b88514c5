package net.minecraft.world;

/** Stand-in for Minecraft's InteractionResult: the outcome of a use or click. */
public enum InteractionResult {
	SUCCESS,
	SUCCESS_SERVER,
	CONSUME,
	FAIL,
	PASS,
	TRY_WITH_EMPTY_HAND;

	/** True for the results that took the action (the success kinds and CONSUME). */
	public boolean consumesAction() {
		return this == SUCCESS || this == SUCCESS_SERVER || this == CONSUME;
	}
}
