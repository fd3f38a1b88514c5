package net.fabricmc.fabric.api.creativetab.v1;

/** Stand-in for the Fabric API's FabricCreativeModeTab: a builder for a mod's own creative tab. */

import net.minecraft.world.item.CreativeModeTab;

public final class FabricCreativeModeTab {
	private FabricCreativeModeTab() {
	}

	public static CreativeModeTab.Builder builder() {
		return CreativeModeTab.builder();
	}
}
