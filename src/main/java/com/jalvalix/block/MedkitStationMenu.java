/*
 * Builds the station's screen: 12 tray slots that accept only food passing
 * MedkitStationBlockEntity.accepts, an output slot that cannot be placed into, and the player
 * inventory, plus the synced status data. The server passes in the block entity's container and
 * data; the client constructor builds empty ones of the same sizes, which the sync then fills.
 * Shift-click routing in quickMoveStack uses the same slot order.
 */
package com.jalvalix.block;

import com.jalvalix.DoomSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The feed menu: tray slots top-left, the locked output slot top-right, the
 * player's grid underneath. Tray slots take only what {@link
 * MedkitStationBlockEntity#accepts} allows.
 */
public class MedkitStationMenu extends AbstractContainerMenu {

	public static final int TRAY_X = 11;
	public static final int TRAY_Y = 19;
	public static final int OUTPUT_X = 138;
	public static final int OUTPUT_Y = 35;
	public static final int INVENTORY_Y = 123;

	private static final int TRAY_END = MedkitStationBlockEntity.TRAY;
	private static final int OUTPUT = MedkitStationBlockEntity.OUTPUT;
	/**
	 * Menu slots 0–11 are the tray, 12 is the output, 13–39 the main inventory and 40–48 the
	 * hotbar.
	 */
	private static final int PLAYER_START = OUTPUT + 1;

	private final Container tray;
	private final ContainerData data;
	private final ContainerLevelAccess access;

	/**
	 * Used on the client; ContainerLevelAccess.NULL makes the close sound in removed() do nothing
	 * there.
	 */
	public MedkitStationMenu(int id, Inventory inventory) {
		this(id, inventory, new SimpleContainer(MedkitStationBlockEntity.SLOTS),
				new SimpleContainerData(MedkitStationBlockEntity.DATA_COUNT), ContainerLevelAccess.NULL);
	}

	public MedkitStationMenu(int id, Inventory inventory, Container tray, ContainerData data,
			ContainerLevelAccess access) {
		super(DoomBlocks.MEDKIT_STATION_MENU, id);
		this.tray = tray;
		this.data = data;
		this.access = access;
		for (int i = 0; i < TRAY_END; i++) {
			// Six columns by two rows, 18 pixels apart; slot 7 sits at x = 29, y = 37.
			addSlot(new FoodSlot(tray, i, TRAY_X + 18 * (i % 6), TRAY_Y + 18 * (i / 6)));
		}
		// Packs can only be taken out of this slot, never put into it.
		addSlot(new Slot(tray, OUTPUT, OUTPUT_X, OUTPUT_Y) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false;
			}
		});
		addStandardInventorySlots(inventory, 8, INVENTORY_Y);
		addDataSlots(data);
	}

	private static final class FoodSlot extends Slot {
		FoodSlot(Container container, int index, int x, int y) {
			super(container, index, x, y);
		}

		@Override
		public boolean mayPlace(ItemStack stack) {
			return MedkitStationBlockEntity.accepts(stack);
		}
	}

	public int status() {
		return data.get(MedkitStationBlockEntity.DATA_STATUS);
	}

	public int progress() {
		return data.get(MedkitStationBlockEntity.DATA_PROGRESS);
	}

	public int target() {
		return data.get(MedkitStationBlockEntity.DATA_TARGET);
	}

	public int points() {
		return data.get(MedkitStationBlockEntity.DATA_POINTS);
	}

	/** Points still missing before the next pack bakes; 0 unless starved. */
	public int need() {
		return data.get(MedkitStationBlockEntity.DATA_NEED);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = slots.get(index);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}
		ItemStack stack = slot.getItem();
		ItemStack before = stack.copy();
		if (index < PLAYER_START) {
			// From the tray or the output slot, items go to the player's slots, searched from the
			// end, so the hotbar fills first.
			if (!moveItemStackTo(stack, PLAYER_START, slots.size(), true)) {
				return ItemStack.EMPTY;
			}
		} else if (MedkitStationBlockEntity.accepts(stack)) {
			if (!moveItemStackTo(stack, 0, TRAY_END, false)) {
				return ItemStack.EMPTY;
			}
		} else if (index < PLAYER_START + 27) {
			if (!moveItemStackTo(stack, PLAYER_START + 27, slots.size(), false)) {
				return ItemStack.EMPTY;
			}
		} else if (!moveItemStackTo(stack, PLAYER_START, PLAYER_START + 27, false)) {
			return ItemStack.EMPTY;
		}
		if (stack.isEmpty()) {
			slot.setByPlayer(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		// Returns the pre-move copy.
		return before;
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		if (!player.level().isClientSide()) {
			// Plays the closing sound on the server only, at the station's position.
			access.execute((level, pos) -> DoomSounds.start((ServerLevel) level, pos, DoomSounds.BDCLS,
					SoundSource.BLOCKS, 1.0F));
		}
	}

	@Override
	public boolean stillValid(Player player) {
		return stillValid(access, player, DoomBlocks.MEDKIT_STATION);
	}
}
