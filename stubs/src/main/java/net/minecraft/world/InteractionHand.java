package net.minecraft.world;

/** Stand-in for Minecraft's InteractionHand: which hand acts. */
public enum InteractionHand {
	MAIN_HAND,
	OFF_HAND
}
