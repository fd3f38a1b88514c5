package net.minecraft.world.food;

/** Stand-in for Minecraft's FoodProperties: what eating an item gives (hunger points and saturation). */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
	/** Saturation from a modifier, as the game counts it: nutrition × modifier × 2. */
	public static FoodProperties of(int nutrition, float saturationModifier, boolean canAlwaysEat) {
		return new FoodProperties(nutrition, nutrition * saturationModifier * 2.0F, canAlwaysEat);
	}
}
