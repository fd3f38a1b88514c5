package net.minecraft.world.item;

/** Stand-in for Minecraft's ItemStackTemplate: an item and count from which fresh stacks are made. */
public record ItemStackTemplate(Item item, int count) {
	public ItemStackTemplate(Item item) {
		this(item, 1);
	}

	public ItemStack create() {
		return new ItemStack(item, count);
	}
}
