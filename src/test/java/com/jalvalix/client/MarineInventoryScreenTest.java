package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomItems;
import com.jalvalix.GameBoot;
import com.jalvalix.inv.client.MarinePanel;
import com.jalvalix.mixin.ContainerScreenAccessor;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A marine's inventory screen on the marine panel, as `key e` opens it and `shot` draws it. */
class MarineInventoryScreenTest {
	@TempDir
	static Path dir;

	private static InventoryScreen open() {
		Hands.marine(true);
		Hands.arm();
		GameBoot.type("key e", "tick", "click 1 1"); // the mouse off the panel
		return assertInstanceOf(InventoryScreen.class, Hands.screen());
	}

	private static BufferedImage shot() {
		try {
			GameBoot.type("shot " + dir.resolve("frame.png"));
			return ImageIO.read(dir.resolve("frame.png").toFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The frame's pixels in a w x h box at a point of the panel. */
	private static int[] pixels(BufferedImage frame, int x, int y, int w, int h) {
		var panel = (ContainerScreenAccessor) Hands.screen();
		return frame.getRGB(panel.jalvalix$leftPos() + x, panel.jalvalix$topPos() + y, w, h, null, 0, w);
	}

	/** A piece of the marine art's pixels in a w x h box at (x, y). */
	private static int[] art(String piece, int x, int y, int w, int h) {
		DoomWad.Image image = DoomWad.gui().get(piece);
		int[] out = new int[w * h];
		for (int row = 0; row < h; row++)
			System.arraycopy(image.argb(), (y + row) * image.width() + x, out, row * w, w);
		return out;
	}

	private static Slot cell(int containerSlot) {
		for (Slot slot : ((InventoryScreen) Hands.screen()).getMenu().slots)
			if (slot.container instanceof Inventory && slot.getContainerSlot() == containerSlot)
				return slot;
		throw new AssertionError("no cell " + containerSlot);
	}

	@Test
	void aMarinesInventoryOpensOnThePanelRingingAndTippingHisPistolInTheDoomFont() {
		try {
			var screen = open();
			assertEquals(MarinePanel.STBAR_H, ((ContainerScreenAccessor) screen).jalvalix$imageHeight());
			Slot pistol = Hands.slotOf(DoomItems.PISTOL);
			BufferedImage away = shot();
			Hands.click(pistol);
			Hands.click(pistol); // taken up and put back: the mouse rests on it
			BufferedImage over = shot();
			assertArrayEquals(art("marine/ring", 0, 0, 1, 20), pixels(over, pistol.x - 2, pistol.y - 2, 1, 20),
					"the amber ring around the hovered slot");
			assertArrayEquals(pixels(away, pistol.x, pistol.y, 16, 16), pixels(over, pistol.x, pistol.y, 16, 16),
					"nothing drawn over the item");
			// The tooltip box, 3 px round the name, starts 9 px right of the mouse and is as wide as
			// the name set in STCFN.
			int boxX = pistol.x + 8 + 9, boxY = pistol.y + 8 - 14, width = MarineScreenPaint.textWidth("Pistol") + 6;
			assertNotEquals(pixels(away, boxX + width - 1, boxY, 1, 1)[0], pixels(over, boxX + width - 1, boxY, 1, 1)[0]);
			assertEquals(pixels(away, boxX + width, boxY, 1, 1)[0], pixels(over, boxX + width, boxY, 1, 1)[0]);
		} finally {
			Hands.leave();
		}
	}

	@Test
	void theCellsHiddenFromAMarineWithoutABackpackShowBarePanelArt() {
		try {
			open();
			BufferedImage frame = shot();
			Slot ninth = cell(8);
			assertArrayEquals(art("marine/inventory", ninth.x - 1, ninth.y - 1, 18, 18),
					pixels(frame, ninth.x - 1, ninth.y - 1, 18, 18), "no key on the ninth hotbar cell");
			Slot well = cell(34); // a cells well of the sealed ammo row, under the locked bar at (7, 126)
			assertArrayEquals(art("marine/locked_bar", well.x - 7, well.y - 126, 16, 16),
					pixels(frame, well.x, well.y, 16, 16), "no ammo ghost on the sealed row");
		} finally {
			Hands.leave();
		}
	}

	@Test
	void aNumberKeyMovesTheHoveredStackToItsHotbarCellButNotToTheSealedNinth() {
		var inventory = Hands.host.player.getInventory();
		try {
			open();
			Slot pistol = Hands.slotOf(DoomItems.PISTOL);
			int home = pistol.getContainerSlot();
			Hands.click(pistol);
			Hands.click(pistol);
			shot(); // the frame finds the hovered slot
			GameBoot.type("key 9");
			assertTrue(inventory.getItem(home).is(DoomItems.PISTOL) && inventory.getItem(8).isEmpty());
			GameBoot.type("key 5");
			assertTrue(inventory.getItem(4).is(DoomItems.PISTOL));
			GameBoot.type("key 5"); // and back
		} finally {
			Hands.leave();
		}
	}
}
