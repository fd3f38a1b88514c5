package net.minecraft.client;

/** Stand-in for Minecraft's DeltaTracker: how far the frame being drawn is between two game ticks. */
public interface DeltaTracker {
	DeltaTracker ZERO = new DefaultValue(0.0F);

	float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame);

	/** Stand-in for DeltaTracker.DefaultValue: one fixed partial tick. */
	record DefaultValue(float partialTick) implements DeltaTracker {
		@Override
		public float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame) {
			return partialTick;
		}
	}
}
