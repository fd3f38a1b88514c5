package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for the Fabric API's HudElementRegistry: the HUD's layers in drawing order, starting
 * with the vanilla ones (which draw nothing here); mods attach layers before or after one, or
 * replace one with a layer made from it.
 */
public final class HudElementRegistry {
	/** One layer: its id and what draws it. */
	public record Entry(Identifier id, HudElement element) {
	}

	private static final List<Entry> ELEMENTS = new ArrayList<>();

	static {
		for (Identifier id : VanillaHudElements.STANDIN$ORDER)
			ELEMENTS.add(new Entry(id, (graphics, delta) -> {
			}));
	}

	private HudElementRegistry() {
	}

	public static void attachElementBefore(Identifier before, Identifier id, HudElement element) {
		ELEMENTS.add(index(before), new Entry(checkNew(id), element));
	}

	public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
		ELEMENTS.add(index(after) + 1, new Entry(checkNew(id), element));
	}

	/** Replaces the layer with the one the function makes from it (given the layer it replaces). */
	public static void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
		int i = index(id);
		ELEMENTS.set(i, new Entry(id, replacer.apply(ELEMENTS.get(i).element())));
	}

	/** Every layer in drawing order. */
	public static List<Entry> standin$elements() {
		return Collections.unmodifiableList(ELEMENTS);
	}

	private static int index(Identifier id) {
		for (int i = 0; i < ELEMENTS.size(); i++)
			if (ELEMENTS.get(i).id().equals(id))
				return i;
		throw new IllegalArgumentException("No HUD element " + id);
	}

	private static Identifier checkNew(Identifier id) {
		for (Entry e : ELEMENTS)
			if (e.id().equals(id))
				throw new IllegalArgumentException("HUD element " + id + " is already registered");
		return id;
	}
}
