package com.jalvalix.client;

import com.jalvalix.DoomSounds;
import com.jalvalix.block.MedbayMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * A 176x170 container screen for the medbay, drawn by {@link MedbayLayout} from what
 * {@link MedbayMenu} synced. Plays a switch sound on open and another on close.
 *
 * @see MedbayLayout
 * @see MedbayMenu
 */
public class MedbayScreen extends AbstractContainerScreen<MedbayMenu> {

    /** Whether the open sound has already played for this screen. */
    private boolean openSoundPlayed;

    /**
     * @param menu      the menu
     * @param inventory the player's inventory
     * @param title     the block's display name
     */
    public MedbayScreen(MedbayMenu menu, Inventory inventory, Component title) {
        // The image size matches the 176x170 layout.
        super(menu, inventory, title, MedbayLayout.W, MedbayLayout.H);
    }

    /**
     * Plays the open sound.
     */
    @Override
    protected void init() {
        // super.init runs first so the screen is set up before the sound plays.
        super.init();
        // The sound is skipped when there is no client.
        if (minecraft != null && !openSoundPlayed) {
            openSoundPlayed = true;
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(DoomSounds.SWTCHN, 1.0f));
        }
    }

    /**
     * Plays the close sound.
     */
    @Override
    public void removed() {
        super.removed();
        if (minecraft != null) minecraft.getSoundManager().play(SimpleSoundInstance.forUI(DoomSounds.SWTCHX, 1.0f));
    }

    /**
     * Suppresses the stock title and inventory labels; the panel draws its own text.
     *
     * @param g           the graphics
     * @param mouseX      cursor x
     * @param mouseY      cursor y
     */
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
    }

    /**
     * Draws the panel through {@link MedbayLayout}, or a plain fallback when the panel art
     * is not available.
     *
     * @param g           the graphics
     * @param mouseX      cursor x
     * @param mouseY      cursor y
     * @param a           the partial tick, unused
     */
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
        int x = this.leftPos, y = this.topPos;
        // Without the plate art, the fallback is drawn instead.
        if (!DoomWad.gui().containsKey("medbay/plate")) {
            fallback(g);
            return;
        }
        // Any item in slot 0 counts as an ingot for the panel.
        MedbayLayout.State s = new MedbayLayout.State(this.menu.netherite(), this.menu.getSlot(0).hasItem());
        // The painter gets the screen's origin, while the layout works in panel coordinates from
        // 0,0.
        MedbayLayout.draw(new GuiPainter(g, x, y), DoomWad.glyphs(), s);
    }

    /**
     * A plain grey panel with the slot and a line of text.
     *
     * @param g the graphics
     */
    private void fallback(GuiGraphicsExtractor g) {
        int x = this.leftPos, y = this.topPos;
        // Only the top 92 px, down to where the inventory block starts (INV_Y).
        GuiPainter.panel(g, x, y, this.imageWidth, MedbayLayout.INV_Y);
        // The same spot as SLOT_X, SLOT_Y in the layout.
        GuiPainter.well(g, x + MedbayLayout.SLOT_X, y + MedbayLayout.SLOT_Y);
        g.text(this.font, menu.netherite() ? "netherite medbay" : "medbay: netherite ingot to upgrade",
                x + 8, y + 20, 0xff404040, false);
    }
}
