package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

/** Stand-in for the Fabric API's VanillaHudElements: the ids of the game's own HUD layers, in drawing order. */
public final class VanillaHudElements {
	public static final Identifier MISC_OVERLAYS = id("misc_overlays");
	public static final Identifier HOTBAR = id("hotbar");
	public static final Identifier ARMOR_BAR = id("armor_bar");
	public static final Identifier HEALTH_BAR = id("health_bar");
	public static final Identifier FOOD_BAR = id("food_bar");
	public static final Identifier AIR_BAR = id("air_bar");
	public static final Identifier MOUNT_HEALTH = id("mount_health");
	public static final Identifier INFO_BAR = id("info_bar");
	public static final Identifier EXPERIENCE_LEVEL = id("experience_level");

	/** Every vanilla layer in the order the game draws them. */
	public static final Identifier[] STANDIN$ORDER = { MISC_OVERLAYS, HOTBAR, ARMOR_BAR, HEALTH_BAR, FOOD_BAR,
			AIR_BAR, MOUNT_HEALTH, INFO_BAR, EXPERIENCE_LEVEL };

	private VanillaHudElements() {
	}

	private static Identifier id(String path) {
		return Identifier.withDefaultNamespace(path);
	}
}
