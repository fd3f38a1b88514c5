package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's ItemCooldowns: per item, the tick until which it may not be used again. */
public class ItemCooldowns {
	private final Map<Item, Integer> ends = new HashMap<>();
	private int tickCount;

	public boolean isOnCooldown(ItemStack stack) {
		Integer end = ends.get(stack.getItem());
		return end != null && end > tickCount;
	}

	/** Advances one tick and forgets the cooldowns that ran out (the player calls it each tick). */
	public void tick() {
		tickCount++;
		ends.values().removeIf(end -> end <= tickCount);
	}

	public void addCooldown(ItemStack stack, int ticks) {
		ends.put(stack.getItem(), tickCount + ticks);
	}

	public void removeCooldown(ItemStack stack) {
		ends.remove(stack.getItem());
	}
}
