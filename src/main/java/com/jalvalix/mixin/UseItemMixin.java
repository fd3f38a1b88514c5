package com.jalvalix.mixin;

import com.jalvalix.client.MarineUseClient;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands every finished use-item attempt to {@link MarineUseClient}, which decides whether
 * anything came of it.
 */
@Mixin(Minecraft.class)
public abstract class UseItemMixin {
	/**
	 * Runs at the method's end, after vanilla has tried the use. The cast is how a mixin reaches
	 * the Minecraft instance it is merged into.
	 */
	@Inject(method = "startUseItem", at = @At("TAIL"))
	private void jalvalix$nothingHappened(CallbackInfo ci) {
		MarineUseClient.nothingHappened((Minecraft) (Object) this);
	}
}
