/*
 * Redraws container labels for screens in the WHOLE and BAND families. Stations and the NONE
 * family keep vanilla labels.
 */
package com.jalvalix.mixin;

import com.jalvalix.client.MarineScreenPaint;
import com.jalvalix.inv.client.MarineSealedPlate;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public abstract class ContainerLabelsMixin {
    private static final int LABEL_GREY = 0xFF404040;

    @Inject(method = "extractLabels", at = @At("HEAD"), cancellable = true)
    private void jalvalix$stcfnLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo ci) {
        AbstractContainerScreen<?> self = (AbstractContainerScreen<?>) (Object) this;
        MarineSealedPlate.Family family = MarineSealedPlate.family(self);
        // Every later path cancels vanilla's label pass, so both labels must be drawn here.
        if (family == MarineSealedPlate.Family.NONE || family == MarineSealedPlate.Family.STATION) return;
        ci.cancel();
        var accessor = (ContainerScreenAccessor) self;
        // Origin 0,0 because label positions are already relative to the image, unlike the plate
        // painting, which passes leftPos and topPos.
        MarineScreenPaint paint = new MarineScreenPaint(graphics, 0, 0);
        Component title = self.getTitle();
        // The marine font is used only on whole-plate screens, and only when the title's text can
        // be set in it. Otherwise the vanilla font draws it in grey without shadow.
        if (family == MarineSealedPlate.Family.WHOLE && MarineScreenPaint.settable(title.getString())) {
            paint.text("white", title.getString(),
                    accessor.jalvalix$titleLabelX(), accessor.jalvalix$titleLabelY());
        } else {
            graphics.text(self.getFont(), title, accessor.jalvalix$titleLabelX(), accessor.jalvalix$titleLabelY(), LABEL_GREY, false);
        }
        // The player inventory label always reads MARINE, drawn one pixel above vanilla's label
        // position.
        paint.text("white", "MARINE", accessor.jalvalix$inventoryLabelX(), accessor.jalvalix$inventoryLabelY() - 1);
    }
}
