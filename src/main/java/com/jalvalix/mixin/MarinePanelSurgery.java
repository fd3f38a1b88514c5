package com.jalvalix.mixin;

import com.jalvalix.MarineMode;
import com.jalvalix.client.MarineAvatar;
import com.jalvalix.client.MarineScreenArt;
import com.jalvalix.client.MarineScreenPaint;
import com.jalvalix.inv.MarineInventory;
import com.jalvalix.inv.client.MarinePanel;
import com.jalvalix.inv.client.MarineShelf;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The survival inventory panel for marines: either the mod's own steel art, or the
 * vanilla texture cut down by the removed rows, with armor wells painted over.
 */
@Mixin(InventoryScreen.class)
public abstract class MarinePanelSurgery {

    /**
     * Moves the recipe-book button to match the panel's height.
     */
    @Inject(method = "getRecipeBookButtonPosition", at = @At("RETURN"), cancellable = true)
    private void jalvalix$keepTheBookOffTheGrid(CallbackInfoReturnable<ScreenPosition> cir) {
        int imageHeight = ((ContainerScreenAccessor) this).jalvalix$imageHeight();
        ScreenPosition vanilla = cir.getReturnValue();

        // A 174-pixel panel lifts the book 4 pixels. This is tested before rowsRemovedIn is asked.
        if (imageHeight == MarinePanel.STBAR_H) {
            cir.setReturnValue(new ScreenPosition(vanilla.x(), vanilla.y() - 4));
            return;
        }

        int removed = MarinePanel.rowsRemovedIn(imageHeight);
        if (removed == 0) {
            return;
        }

        // Moves the book down by half of removed, rounded down: 18 moves it 9, 5 moves it 2.
        cir.setReturnValue(new ScreenPosition(vanilla.x(), vanilla.y() + removed / 2));
    }

    /**
     * The steel art has its labels baked in, so vanilla's are not drawn over it.
     */
    @Inject(method = "extractLabels", at = @At("HEAD"), cancellable = true)
    private void jalvalix$bakedTitle(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo ci) {
        // Vanilla labels are skipped only on the steel art; the cut vanilla texture keeps them.
        if (jalvalix$steel()) {
            ci.cancel();
        }
    }

    /**
     * Draws the panel background: the steel art, the full vanilla texture, or the
     * vanilla texture with its removed rows cut out.
     */
    @Redirect(method = "extractBackground", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blit(Lcom/mojang/blaze3d/pipeline/RenderPipeline;"
                    + "Lnet/minecraft/resources/Identifier;IIFFIIII)V"))
    private void jalvalix$panel(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier texture,
            int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // The steel art replaces only the full 174-high blit; any other blit routed here takes the
        // vanilla path below.
        if (jalvalix$steel() && height == MarinePanel.STBAR_H) {
            jalvalix$steelPanel(graphics, x, y);
            return;
        }

        int removed = MarinePanel.rowsRemovedIn(height);

        // Nothing removed: the vanilla texture is drawn whole, then the armor wells go over it.
        if (removed == 0) {
            graphics.blit(pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight);
            jalvalix$armorWells(graphics, pipeline, texture, x, y, textureWidth, textureHeight);
            return;
        }

        // The top rows, then the texture's bottom 29 rows joined straight below them.
        int topRows = MarinePanel.topRowsFor(removed);
        graphics.blit(pipeline, texture, x, y, u, v, width, topRows, textureWidth, textureHeight);
        graphics.blit(pipeline, texture, x, y + topRows,
                u, v + MarinePanel.BOTTOM_FROM, width, MarinePanel.BOTTOM_ROWS, textureWidth, textureHeight);
        // The wells are painted after both strips so they sit on top of them.
        jalvalix$armorWells(graphics, pipeline, texture, x, y, textureWidth, textureHeight);

        // Runs once, for well 8: an 18×18 patch stretched from the 2×2 texels at (8, 138) is drawn
        // at that hotbar well's position for this cut.
        for (int i = 8; i < 9; i++) {
            graphics.blit(pipeline, texture, x + MarinePanel.wellX(i), y + MarinePanel.hotbarWellYFor(removed), MarinePanel.PLAIN_U, MarinePanel.PLAIN_V, MarinePanel.WELL, MarinePanel.WELL, MarinePanel.PLAIN_SRC, MarinePanel.PLAIN_SRC, textureWidth, textureHeight);
        }
    }

    /**
     * On the steel art a marine is drawn by MarineAvatar when it can; otherwise the
     * vanilla entity render runs.
     */
    @Redirect(method = "extractBackground", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/screens/inventory/InventoryScreen;extractEntityInInventoryFollowsMouse("
                    + "Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIIIIFFFLnet/minecraft/world/entity/LivingEntity;)V"))
    private void jalvalix$avatar(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int scale,
            float yOffset, float xMouse, float yMouse, LivingEntity entity) {
        // Falls back to the vanilla render when the art is off, the entity is not a marine, or
        // MarineAvatar.draw returns false.
        if (jalvalix$steel() && MarineMode.isMarine(entity) && MarineAvatar.draw(graphics, x1, y1, x2, y2, xMouse, entity)) {
            return;
        }

        InventoryScreen.extractEntityInInventoryFollowsMouse(graphics, x1, y1, x2, y2, scale, yOffset, xMouse, yMouse, entity);
    }

    /**
     * Whether the panel applies and is drawn with the mod's own art.
     */
    private boolean jalvalix$steel() {
        return MarinePanel.applies() && MarinePanel.usesArt();
    }

    private void jalvalix$steelPanel(GuiGraphicsExtractor graphics, int x, int y) {
        MarineScreenPaint paint = new MarineScreenPaint(graphics, x, y);
        LocalPlayer viewer = Minecraft.getInstance().player;
        InventoryMenu inventory = ((InventoryScreen) (Object) this).getMenu();

        // The plate, then the shelf in its sealed, typed or plain form.
        paint.piece("marine/inventory", 0, 0);
        // Sealed is tested first, so a sealed shelf wins over a typed one.
        boolean deployed = MarineShelf.typed(viewer);
        if (MarineShelf.sealed(viewer)) {
            paint.piece("marine/shelf_dead", 0, MarineScreenArt.SHELF_Y);
            paint.lockedBar(MarineScreenArt.WELL_X0, MarineScreenArt.AMMO_WELL_Y);
        } else if (deployed) {
            paint.piece("marine/shelf_open", 0, MarineScreenArt.SHELF_Y);
        } else {
            paint.piece("marine/shelf_plain", 0, MarineScreenArt.SHELF_Y);
            // Only the plain shelf gets a well painted at column 8.
            paint.well(MarineScreenArt.wellX(8), MarineScreenArt.HOTBAR_WELL_Y);
        }

        // Menu slots 9 through 44 are the main inventory and hotbar; crafting and armor slots
        // below 9 are skipped.
        for (int menuSlot = 9; menuSlot < 45; menuSlot++) {
            Slot slot = inventory.getSlot(menuSlot);

            // Only empty, active slots of the player's own inventory get a key or a ghost; a cell
            // hidden from the marine (the ninth hotbar cell, a sealed row) gets neither.
            if (!(slot.container instanceof Inventory)
                    || !slot.isActive() || slot.hasItem()
                    || MarineInventory.hiddenInScreen(slot.container, slot.getContainerSlot())) {
                continue;
            }

            int inventoryIndex = slot.getContainerSlot();
            // Hotbar wells show a 1-based key: index 0 shows 1.
            if (inventoryIndex < Inventory.getSelectionSize()) {
                paint.key(inventoryIndex + 1, slot.x - 1, slot.y - 1);
            } else if (deployed && MarineShelf.inRow(inventoryIndex)) {
                paint.ghost(MarineShelf.kindOf(inventoryIndex), slot.x, slot.y);
            }
        }
    }

    /**
     * Paints plain wells over the four armor slots.
     */
    private void jalvalix$armorWells(GuiGraphicsExtractor graphics, RenderPipeline pipeline,
            Identifier texture, int x, int y, int textureWidth, int textureHeight) {
        // Off the marine panel the vanilla armor slots stay as drawn.
        if (!MarinePanel.applies()) {
            return;
        }

        // Four wells 18 pixels apart starting at (7, 7): y offsets 7, 25, 43 and 61.
        for (int i = 0; i < MarineInventory.ARMOR_COUNT; i++) {
            graphics.blit(pipeline, texture, x + MarinePanel.ARMOR_WELL_X, y + MarinePanel.ARMOR_WELL_Y + i * MarinePanel.WELL, MarinePanel.PLAIN_U, MarinePanel.PLAIN_V, MarinePanel.WELL, MarinePanel.WELL, MarinePanel.PLAIN_SRC, MarinePanel.PLAIN_SRC, textureWidth, textureHeight);
        }
    }
}
