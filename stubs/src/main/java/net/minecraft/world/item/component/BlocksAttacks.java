package net.minecraft.world.item.component;

/** Stand-in for Minecraft's BlocksAttacks component: marks an item (a shield) that blocks attacks. */
public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale) {
}
