/*
 * Draws the Armor Station screen from the synced menu state. Picking a tab is client-only, and
 * process() sends the chosen kind to the server as a button id. Each frame state() gathers the
 * selection, costs, readiness and countdown into a StationLayout.State. That state is painted
 * either with the wad art or, when the art is missing, with plain fills and text. Icons drawn this
 * frame are recorded so the mouse can be tested against them for tooltips.
 */
package com.jalvalix.client;

import com.jalvalix.block.ArmorStationBlock;
import com.jalvalix.block.ArmorStationBlockEntity;
import com.jalvalix.block.ArmorStationMenu;
import com.jalvalix.doom.DoomClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * The Armor Station client screen. The server owns the recipe: the screen sends only a request
 * (a button id) and the current state arrives as synced menu data. While a job runs the tabs
 * are locked and show the product being made.
 */
public class ArmorStationScreen extends AbstractContainerScreen<ArmorStationMenu> {
    /**
     * Rectangles as {x, y, width, height}, relative to leftPos/topPos; box() and in() both read
     * them in this order.
     */
    private static final int[] TAB_ARMOR = {StationLayout.TAB_ARMOR_X, StationLayout.TAB_Y, StationLayout.TAB_ARMOR_W, StationLayout.TAB_H};
    private static final int[] TAB_MEGA = {StationLayout.TAB_MEGA_X, StationLayout.TAB_Y, StationLayout.TAB_MEGA_W, StationLayout.TAB_H};
    private static final int[] PROCESS = {StationLayout.PROC_X, StationLayout.PROC_Y, StationLayout.PROC_W, StationLayout.PROC_H};

    /**
     * The local tab choice; it starts at NONE and reaches the server only through process().
     */
    private StationLayout.Selection picked = StationLayout.Selection.NONE;
    /**
     * Cleared at the start of every background pass and filled by the painter's item(), so
     * tooltips match only icons drawn in the current frame.
     */
    private final List<Object[]> icons = new ArrayList<>(); // x, y, item id, for tooltips

    public ArmorStationScreen(ArmorStationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, StationLayout.W, StationLayout.H);
    }

    /**
     * Left empty so no default labels are drawn; the fallback draws its own heading.
     */
    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {}

    /**
     * Whether the wad's GUI art has this key decides between the art path and fallback().
     */
    private boolean haveArt() {
        return DoomWad.gui().containsKey("station/plate");
    }

    private StationLayout.Selection shown() {
        // While a job runs, the shown tab follows the server's product (BLUE shows MEGA, anything
        // else shows ARMOR), and the local pick is ignored.
        if (menu.running()) return menu.making() == ArmorStationBlock.Making.BLUE
                ? StationLayout.Selection.MEGA : StationLayout.Selection.ARMOR;
        return picked;
    }

    private static ArmorStationBlock.Making kindOf(StationLayout.Selection sel) {
        // The switch covers every Selection value; NONE maps to OFF, which process() rejects.
        return switch (sel) {
            case ARMOR -> ArmorStationBlock.Making.GREEN;
            case MEGA -> ArmorStationBlock.Making.BLUE;
            case NONE -> ArmorStationBlock.Making.OFF;
        };
    }

    private StationLayout.State state() {
        Player player = minecraft != null ? minecraft.player : null;
        StationLayout.Selection sel = shown();
        boolean running = menu.running();
        // Maps an item id to {owned, needed}; LinkedHashMap keeps the order of price()'s entries,
        // which is the order the rows are drawn in.
        Map<String, int[]> have = new LinkedHashMap<>();
        if (player != null && sel != StationLayout.Selection.NONE) {
            for (var need : ArmorStationBlockEntity.price(kindOf(sel)).entrySet())
                have.put(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(need.getKey()).toString(),
                        new int[] {ArmorStationBlockEntity.owned(player, need.getKey()), need.getValue()});
        }
        // Ready only when idle, a tab is chosen and the player can afford it; this lights the
        // process box.
        boolean ready = !running && sel != StationLayout.Selection.NONE && player != null
                && ArmorStationBlockEntity.canAfford(player, kindOf(sel));
        String clock;
        if (running && menu.made() < ArmorStationBlockEntity.CHARGES) {
            // Ticks to seconds at 20 per second: for example, 1530 ticks give 76 s, shown as
            // "01:16".
            int secs = menu.ticksToNext() / 20;
            clock = String.format("%02d:%02d", secs / 60, secs % 60);
        } else clock = "--";
        return new StationLayout.State(sel, running, ready, running ? menu.made() : 0, clock, have);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        icons.clear();
        if (!haveArt()) {
            fallback(graphics);
            return;
        }
        int x = leftPos, y = topPos;
        StationLayout.State state = state();
        // Doom tic time drives the blinking of the tabs and the progress lamp.
        double tics = minecraft != null && minecraft.level != null
                ? DoomClock.tics(minecraft.level.getGameTime() + partialTicks) : 0.0;
        // True on tics 6..12 of each 13-tic cycle; for example, tic 20 gives 20 % 13 = 7, which is
        // lit.
        boolean blinkB = (long) tics % 13L >= 6L;
        // Extends the painter so that each drawn item is also recorded in icons, at coordinates
        // relative to the screen.
        StationLayout.Painter painter = new GuiPainter(graphics, x, y) {
            @Override
            public void item(String itemId, int px, int py) {
                var item = net.minecraft.core.registries.BuiltInRegistries.ITEM
                        .getValue(net.minecraft.resources.Identifier.parse(itemId));
                this.graphics.item(new net.minecraft.world.item.ItemStack(item), this.x + px, this.y + py);
                icons.add(new Object[] {px, py, itemId});
            }
        };
        StationLayout.draw(painter, DoomWad.glyphs(), state, blinkB);
        // The lamp of the piece in progress blinks dark.
        if (state.running() && state.made() < ArmorStationBlockEntity.CHARGES && (long) tics / 6L % 2L == 1L)
            painter.blit("station/lamp_dark", StationLayout.CHAN_X + 2 + state.made() * (StationLayout.LAMP_W + 1), StationLayout.CHAN_Y + 1, 0, 0, StationLayout.LAMP_W, StationLayout.LAMP_H);
        // The text is centred on x 88: if "3 READY" is 40 pixels wide, it starts at 68.
        if (state.running() && menu.stock() > 0) {
            String ready = menu.stock() + " READY";
            StationLayout.text(painter, DoomWad.glyphs(), "white", ready,
                    88 - StationLayout.textWidth(DoomWad.glyphs(), ready) / 2, StationLayout.ROW_Y);
        }
        for (Object[] icon : icons) {
            int ix = x + (int) icon[0], iy = y + (int) icon[1];
            // Each icon is treated as a 16x16 square, including its left and top edges but not its
            // right and bottom edges.
            if (mouseX >= ix && mouseX < ix + 16 && mouseY >= iy && mouseY < iy + 16) {
                var item = net.minecraft.core.registries.BuiltInRegistries.ITEM
                        .getValue(net.minecraft.resources.Identifier.parse((String) icon[2]));
                graphics.setTooltipForNextFrame(font, new net.minecraft.world.item.ItemStack(item), mouseX, mouseY);
            }
        }
    }

    /** Fallback without the wad art: same layout, plain fills and text. */
    private void fallback(GuiGraphicsExtractor graphics) {
        int x = leftPos, y = topPos;
        // Plain panel, 122 pixels high, at the screen origin; everything below uses the same
        // rectangles as the art path.
        GuiPainter.panel(graphics, x, y, imageWidth, 122);
        StationLayout.State state = state();
        int ink = 0xFF404040;
        graphics.text(font, "ARMOR STATION", x + 8, y + 5, ink, false);
        box(graphics, TAB_ARMOR, state.sel() == StationLayout.Selection.ARMOR);
        box(graphics, TAB_MEGA, state.sel() == StationLayout.Selection.MEGA);
        graphics.text(font, "Armor", x + TAB_ARMOR[0] + 4, y + TAB_ARMOR[1] + 10, ink, false);
        graphics.text(font, "Megaarmor", x + TAB_MEGA[0] + 4, y + TAB_MEGA[1] + 10, ink, false);
        // Rows start at y 49 and step 12 pixels; each item icon is drawn 4 pixels above its count
        // text.
        int ry = y + 45 + 4;
        for (var need : state.have().entrySet()) {
            var item = net.minecraft.core.registries.BuiltInRegistries.ITEM
                    .getValue(net.minecraft.resources.Identifier.parse(need.getKey()));
            graphics.item(new net.minecraft.world.item.ItemStack(item), x + 12, ry - 4);
            // The owned/needed count turns red when fewer are owned than needed.
            graphics.text(font, need.getValue()[0] + "/" + need.getValue()[1],
                    x + 32, ry, need.getValue()[0] >= need.getValue()[1] ? ink : 0xFFB03030, false);
            ry += 12;
        }
        box(graphics, PROCESS, state.ready());
        // Shows LOCKED during a run and gold text when ready.
        graphics.text(font, state.running() ? "LOCKED" : "PROCESS", x + PROCESS[0] + 60, y + PROCESS[1] + 2, state.ready() ? 0xFFD7BA45 : ink, false);
        graphics.text(font, state.made() + "/20", x + 8, y + StationLayout.ROW_Y, ink, false);
        graphics.text(font, "NEXT " + state.clock(), x + 110, y + StationLayout.ROW_Y, ink, false);
    }

    private void box(GuiGraphicsExtractor graphics, int[] r, boolean lit) {
        // Shifts the relative rectangle to screen space; a darker fill marks it as lit.
        graphics.fill(leftPos + r[0], topPos + r[1], leftPos + r[0] + r[2], topPos + r[1] + r[3],
                lit ? 0xFF8B8B8B : 0xFFC6C6C6);
    }

    private static boolean in(int[] r, double lx, double ly) {
        return lx >= r[0] && lx < r[0] + r[2] && ly >= r[1] && ly < r[1] + r[3];
    }

    private void ui(net.minecraft.sounds.SoundEvent sound) {
        // Plays the sound only on this client; nothing is sent to the server.
        if (minecraft != null)
            minecraft.getSoundManager().play(
                    net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(sound, 1.0f));
    }

    /**
     * The station tabs are local UI: the choice is only submitted by process(), and a press
     * during the run is answered with the oof sound. They need no server handling, so they never
     * touch the menu's button hook.
     */
    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean doubleClick) {
        // Only the left button is handled here; other buttons and clicks outside the rectangles go
        // to the default handling.
        if (event.button() == 0) {
            double lx = event.x() - leftPos, ly = event.y() - topPos;
            if (in(TAB_ARMOR, lx, ly) || in(TAB_MEGA, lx, ly)) {
                if (menu.running()) ui(com.jalvalix.DoomSounds.OOF);
                else {
                    // in() is called again to tell which of the two tabs was hit.
                    picked = in(TAB_ARMOR, lx, ly) ? StationLayout.Selection.ARMOR : StationLayout.Selection.MEGA;
                    ui(com.jalvalix.DoomSounds.SWTCHN);
                }
                return true;
            }
            if (in(PROCESS, lx, ly)) {
                process();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /** Start request: sends the chosen kind to the server as a button id. */
    private void process() {
        // Without a game mode or player there is nothing to send the request through.
        if (minecraft == null || minecraft.gameMode == null || minecraft.player == null) return;
        var kind = kindOf(picked);
        // Checks the same conditions as the ready flag; a refused request only plays the oof
        // sound.
        if (menu.running() || kind == ArmorStationBlock.Making.OFF
                || !ArmorStationBlockEntity.canAfford(minecraft.player, kind)) {
            ui(com.jalvalix.DoomSounds.OOF);
            return;
        }
        // Button id 1 asks for BLUE (mega) and 0 for GREEN (armor).
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                kind == ArmorStationBlock.Making.BLUE ? 1 : 0);
    }
}
