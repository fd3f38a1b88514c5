/*
 * Four item tag keys in the default namespace, read through TagKey.
 */
package net.minecraft.tags;

/** Stand-in for Minecraft's ItemTags: the item tags the project asks about. */

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
	public static final TagKey<Item> SPEARS = bind("spears");
	public static final TagKey<Item> AXES = bind("axes");
	public static final TagKey<Item> PICKAXES = bind("pickaxes");
	public static final TagKey<Item> HOES = bind("hoes");

	private ItemTags() {
	}

	private static TagKey<Item> bind(String name) {
		return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
	}
}
