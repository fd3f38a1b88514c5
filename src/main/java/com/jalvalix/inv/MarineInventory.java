package com.jalvalix.inv;

import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;
import com.jalvalix.doom.DoomAmmo;
import com.jalvalix.weapons.WeaponSpec;

import java.util.Arrays;

import net.minecraft.network.protocol.game.ClientboundSetHeldSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The Marine's own inventory layout, as one bundle of placement rules shared by
 * every screen and every container.
 *
 * <p>The rules are judged on the player entity alone so the server and the
 * client stay in agreement:
 * <ul>
 *   <li><b>Size follows the backpack.</b> Eighteen main slots without it; the
 *       backpack lifts that to a regular 27.</li>
 *   <li><b>Eight hotbar cells</b>, {@code 0..7}; the ninth is out of reach.</li>
 *   <li><b>The last main row is ammo wells</b> (inventory indices 27..35), one
 *       lane per ammo family. A fresh pickup homes to its lane before anything
 *       else.</li>
 *   <li><b>Armor is absent.</b> Its cells cannot be touched.</li>
 * </ul>
 *
 * <p>Vanilla stores hotbar, main and armor in one array ({@code 0..8} hotbar,
 * {@code 9..35} main, {@code 36..39} armor) plus the offhand at {@code 40}.
 * Compatibility relaxes the rules back to the vanilla inventory.
 */
public final class MarineInventory {

    private MarineInventory() {}

    /** The Marine's hotbar cell count. */
    public static final int MARINE_HOTBAR = 8;

    /** Main region size while the backpack is off. */
    public static final int MARINE_MAIN = 18;

    /** Main region size with the backpack. */
    public static final int BACKPACK_MAIN = 27;

    /** Inventory index where the main region begins (right after the hotbar). */
    private static final int MAIN_START = 9;

    /** First ammo-well cell: the start of the last main row. */
    public static final int AMMO_ROW_START = 27;

    /** One past the last ammo-well cell. */
    public static final int AMMO_ROW_END = 36;

    /**
     * Ammo family homed at each well, left to right: bullets three lanes,
     * shells three, rockets one, cells two.
     */
    private static final WeaponSpec.Ammo[] ROW_ORDER = {
        WeaponSpec.Ammo.BULLETS, WeaponSpec.Ammo.BULLETS, WeaponSpec.Ammo.BULLETS,
        WeaponSpec.Ammo.SHELLS,  WeaponSpec.Ammo.SHELLS,  WeaponSpec.Ammo.SHELLS,
        WeaponSpec.Ammo.ROCKETS, WeaponSpec.Ammo.CELLS,   WeaponSpec.Ammo.CELLS
    };

    private static final int NOT_FOUND = -1;

    static {
        // Guarantees ammoRowType can index ROW_ORDER for every well cell: nine entries for cells
        // 27..35.
        if (ROW_ORDER.length != AMMO_ROW_END - AMMO_ROW_START)
            throw new IllegalStateException("the ammo row order does not fill the row");
    }

    /** First armor cell. */
    public static final int ARMOR_START = 36;

    /** Helmet, chestplate, legs, boots. */
    public static final int ARMOR_COUNT = 4;

    /** Cells a Marine main region currently offers. */
    public static int mainSlots(Player player) {
        return MarineBackpack.has(player) ? BACKPACK_MAIN : MARINE_MAIN;
    }

    /**
     * Whether {@code player} may touch the inventory cell {@code containerSlot}.
     * Cell indices follow {@link Inventory}: {@code 0..8} hotbar, {@code 9..35}
     * main, {@code 36..39} armor slots, {@code 40} offhand. Under compatibility
     * every cell is allowed; otherwise armor is refused, as are the ninth
     * hotbar cell and main cells beyond {@link #mainSlots}.
     */
    public static boolean allowed(Player player, int containerSlot) {
        // Armor cells 36..39 are open only under compatibility, Marine or not.
        if (containerSlot >= ARMOR_START && containerSlot < 40) {
            return MarineRules.compatibility(player.level());
        }
        // Negative indices and 40 and above (the offhand) are never restricted.
        if (containerSlot < 0 || containerSlot >= Inventory.INVENTORY_SIZE) return true;
        if (MarineRules.compatibility(player.level())) return true;
        // Without the backpack the main cells are 9..26 (18 cells), so the wells 27..35 lie
        // outside the layout. With it, 9..35 are open. Hotbar cell 8 is never open here.
        return containerSlot < MARINE_HOTBAR
                || (containerSlot >= MAIN_START && containerSlot < MAIN_START + mainSlots(player));
    }

    /**
     * Whether {@code player} is a Marine and {@code containerSlot} lies outside
     * his layout.
     */
    public static boolean blocked(Player player, int containerSlot) {
        return MarineMode.isMarine(player) && !allowed(player, containerSlot);
    }

    /** Blocked iff the container is a player inventory and the cell is blocked for its player. */
    public static boolean blockedIn(Container container, int containerSlot) {
        // Containers other than a player inventory never block.
        return container instanceof Inventory inv && blocked(inv.player, containerSlot);
    }

    /**
     * Whether the slot is hidden in a screen: a blocked cell of a player without
     * infinite materials. Creative players see blocked cells greyed instead.
     */
    public static boolean hiddenInScreen(Container container, int containerSlot) {
        // For a blocked cell exactly one of hiddenInScreen and greyedInScreen is true, decided by
        // infinite materials.
        return container instanceof Inventory inv
                && !inv.player.hasInfiniteMaterials()
                && blocked(inv.player, containerSlot);
    }

    /** Creative screen: the slot exists but is drawn as blocked. */
    public static boolean greyedInScreen(Container container, int containerSlot) {
        return container instanceof Inventory inv
                && inv.player.hasInfiniteMaterials()
                && blocked(inv.player, containerSlot);
    }

    // ---------------------------------------------------------------------
    // Ammo wells (last main row)
    // ---------------------------------------------------------------------

    /** Whether {@code containerSlot} is one of the nine ammo-well cells. */
    public static boolean isAmmoRow(int containerSlot) {
        return containerSlot >= AMMO_ROW_START && containerSlot < AMMO_ROW_END;
    }

    /**
     * The family a well at {@code containerSlot} holds, {@link WeaponSpec.Ammo#NONE}
     * outside the well row.
     */
    public static WeaponSpec.Ammo ammoRowType(int containerSlot) {
        // Example: cell 30 maps to index 3, which is SHELLS.
        return isAmmoRow(containerSlot) ? ROW_ORDER[containerSlot - AMMO_ROW_START]
                : WeaponSpec.Ammo.NONE;
    }

    /** Same as {@link #ammoRowType}. */
    public static WeaponSpec.Ammo rowAmmo(int containerSlot) {
        return ammoRowType(containerSlot);
    }

    /** The clip item of the well at {@code containerSlot}. */
    public static Item rowItem(int containerSlot) {
        return DoomAmmo.itemFor(ammoRowType(containerSlot));
    }

    /**
     * Whether ammo-well discipline is in force for {@code player}: a Marine
     * outside compatibility.
     */
    public static boolean rowTyped(Player player) {
        return MarineMode.isMarine(player) && !MarineRules.compatibility(player.level());
    }

    private static boolean typedWell(Player player, int containerSlot) {
        return rowTyped(player) && isAmmoRow(containerSlot);
    }

    /** A cell anything may be placed into: inside the Marine layout, outside the typed wells. */
    private static boolean plainSlot(Player player, int containerSlot) {
        return allowed(player, containerSlot) && !typedWell(player, containerSlot);
    }

    /**
     * Whether depositing {@code stack} at {@code containerSlot} is refused:
     * a well accepts only its own clip item, and nothing at all without the
     * backpack.
     */
    public static boolean refusesInRow(Player player, int containerSlot, ItemStack stack) {
        // An empty stack is never refused, so wells can always be emptied. Without the backpack
        // every non-empty deposit is refused.
        return typedWell(player, containerSlot) && !stack.isEmpty()
                && (!MarineBackpack.has(player) || stack.getItem() != rowItem(containerSlot));
    }

    /** {@link #refusesInRow} for a container: only player inventories refuse. */
    public static boolean refusesIn(Container container, int containerSlot, ItemStack stack) {
        return container instanceof Inventory inv && refusesInRow(inv.player, containerSlot, stack);
    }

    /** Whether a well cell holds a stack its lane should not hold. */
    private static boolean misplaced(Player player, int containerSlot, ItemStack stack) {
        // Ignores the backpack, unlike refusesInRow. Without it the well cell already fails
        // allowed(), so compact relocates the stack either way.
        return typedWell(player, containerSlot) && !stack.isEmpty() && stack.getItem() != rowItem(containerSlot);
    }

    /**
     * The home for a fresh insertion of {@code incoming} — the ammo well of its
     * family: (a) stacking onto a partial stack first, (b) an empty lane of
     * that family second. {@code -1} when no such cell exists.
     */
    public static int homeSlot(Inventory inventory, ItemStack incoming) {
        if (incoming.isEmpty()) return NOT_FOUND;
        Player player = inventory.player;
        // Without the backpack the wells are outside the layout, so nothing homes there.
        if (!rowTyped(player) || !MarineBackpack.has(player)) return NOT_FOUND;
        WeaponSpec.Ammo kind = DoomAmmo.ammoOf(incoming.getItem());
        if (kind == WeaponSpec.Ammo.NONE) return NOT_FOUND;
        for (int i = AMMO_ROW_START; i < AMMO_ROW_END; i++) {
            // Left to right, the first lane of the family with room wins. An empty lane is taken
            // only when no partial stack can merge.
            if (ammoRowType(i) == kind && roomFor(inventory, i, incoming)) return i;
        }
        for (int i = AMMO_ROW_START; i < AMMO_ROW_END; i++) {
            if (ammoRowType(i) == kind && inventory.getItem(i).isEmpty()) return i;
        }
        return NOT_FOUND;
    }

    /** Whether the cell holds a stack {@code incoming} can merge into. */
    private static boolean roomFor(Inventory inventory, int containerSlot, ItemStack incoming) {
        ItemStack inWell = inventory.getItem(containerSlot);
        // Only a non-empty, stackable cell with the same item and components, still below its
        // limit, can take more.
        return !inWell.isEmpty()
                && ItemStack.isSameItemSameComponents(inWell, incoming)
                && inWell.isStackable()
                && inWell.getCount() < inventory.getMaxStackSize(inWell);
    }

    /** Returned when no well fits. */
    private static final int[] NO_WELLS = new int[0];

    /**
     * The menu-slot indices of every ammo well of {@code stack}'s family in
     * {@code slots[start, end)}: occupied wells first, then empty ones.
     */
    public static int[] homingWells(AbstractContainerMenu menu, ItemStack stack, int start, int end) {
        if (stack.isEmpty()) return NO_WELLS;
        WeaponSpec.Ammo kind = DoomAmmo.ammoOf(stack.getItem());
        if (kind == WeaponSpec.Ammo.NONE) return NO_WELLS;
        // Clamps the range to the menu, so out-of-range bounds are tolerated.
        int lo = Math.max(start, 0);
        int hi = Math.min(end, menu.slots.size());
        Inventory inventory = null;
        // The first slot in range backed by a player inventory decides whose rules apply.
        for (int i = lo; i < hi && inventory == null; i++) {
            if (menu.slots.get(i).container instanceof Inventory inv) inventory = inv;
        }
        if (inventory == null || !rowTyped(inventory.player) || !MarineBackpack.has(inventory.player)) {
            return NO_WELLS;
        }
        // Occupied lanes first — they are what the stack would top up anyway —
        // then the empty lanes of the same family.
        int[] wells = new int[ROW_ORDER.length];
        int n = 0;
        for (int pass = 0; pass < 2; pass++) {
            boolean partial = pass == 0;
            for (int i = lo; i < hi && n < wells.length; i++) {
                Slot slot = menu.slots.get(i);
                // Pass 0 collects occupied wells, pass 1 empty ones. Occupied includes full
                // stacks.
                if (slot.container == inventory && ammoRowType(slot.getContainerSlot()) == kind
                        && slot.hasItem() == partial) wells[n++] = i;
            }
        }
        // Trimmed to the wells actually found.
        return n == wells.length ? wells : Arrays.copyOf(wells, n);
    }

    /** First empty plain cell, or {@code -1}. */
    public static int freeSlot(Inventory inventory) {
        // Hotbar and main only: the offhand and armor are not free cells here. Typed wells never
        // count as free.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            if (plainSlot(inventory.player, i) && inventory.getItem(i).isEmpty()) return i;
        }
        return NOT_FOUND;
    }

    /**
     * Where a pickup of {@code incoming} can stack, by Marine rules: the
     * ammo-well home first, then the selected cell, the offhand, and finally
     * the plain cells.
     */
    public static int slotWithRemainingSpace(Inventory inventory, ItemStack incoming) {
        int home = homeSlot(inventory, incoming);
        if (home != NOT_FOUND) return home;
        // Like vanilla, top up the selected cell before anything else.
        int selected = inventory.getSelectedSlot();
        // The selection may point at a blocked cell until reconcile clamps it, so it is checked
        // first.
        if (allowed(inventory.player, selected) && roomFor(inventory, selected, incoming)) return selected;
        // Then the offhand.
        if (roomFor(inventory, Inventory.SLOT_OFFHAND, incoming)) return Inventory.SLOT_OFFHAND;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            if (plainSlot(inventory.player, i) && roomFor(inventory, i, incoming)) return i;
        }
        return NOT_FOUND;
    }

    // ---------------------------------------------------------------------
    // Hotbar discipline
    // ---------------------------------------------------------------------

    /** Selectable hotbar cells for {@code player}: all of vanilla's, or eight for a Marine. */
    public static int hotbarCells(Player player) {
        // Judged by whether the last vanilla hotbar cell is blocked. When it is blocked, only
        // cells 0..7 are selectable.
        return blocked(player, Inventory.getSelectionSize() - 1) ? MARINE_HOTBAR : Inventory.getSelectionSize();
    }

    /**
     * The hotbar cell a pickup should land in, walking forward from the
     * selection like vanilla — only the reachable cells count.
     */
    public static int suitableHotbarSlot(Inventory inventory) {
        int selected = inventory.getSelectedSlot();
        int cells = hotbarCells(inventory.player);
        for (int i = 0; i < cells; i++) {
            // Wraps inside the reachable cells. Example: selection 6 with 8 cells tries 6, 7, 0,
            // …, 5.
            int candidate = (selected + i) % cells;
            if (inventory.getItem(candidate).isEmpty()) return candidate;
        }
        for (int i = 0; i < cells; i++) {
            int candidate = (selected + i) % cells;
            if (!inventory.getItem(candidate).isEnchanted()) return candidate;
        }
        // A blocked selection falls back to cell 0.
        return !blocked(inventory.player, selected) ? selected : 0;
    }

    /** Whether a hotbar swap button targets a cell blocked for {@code player}. */
    public static boolean blockedSwapButton(Player player, int buttonNum) {
        // Only hotbar button numbers are judged. Other numbers, such as the offhand swap, are
        // never blocked here.
        return buttonNum >= 0 && buttonNum < Inventory.getSelectionSize() && blocked(player, buttonNum);
    }

    // ---------------------------------------------------------------------
    // Server-side reconciliation
    // ---------------------------------------------------------------------

    /** Server thread: brings the selection and the inventory back into the layout. */
    public static void reconcile(ServerPlayer player) {
        clampSelection(player);
        compact(player);
    }

    private static void clampSelection(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        if (allowed(player, inventory.getSelectedSlot())) return;
        // The server moved the selection, so the client is told. Otherwise it would keep showing
        // the blocked cell.
        inventory.setSelectedSlot(0);
        player.connection.send(new ClientboundSetHeldSlotPacket(0));
    }

    /** Whether a dropped stack would survive: not dead, spectating, in lava or below the world. */
    private static boolean safeToDrop(ServerPlayer player) {
        return player.isAlive() && !player.isSpectator() && !player.isInLava()
                && player.getY() >= player.level().getMinY();
    }

    /**
     * Relocates items sitting on cells the Marine may not touch, or on wells of
     * another family, into the inventory. With no room left the stack is
     * dropped at the Marine's feet, or left in place if dropping is unsafe.
     */
    private static void compact(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        int moved = 0;
        // Hotbar, main and armor cells.
        for (int slot = 0; slot < ARMOR_START + ARMOR_COUNT; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) continue;
            if (allowed(player, slot) && !misplaced(player, slot, stack)) continue;
            // The cell is emptied first, so the search below cannot hand back the stack's own
            // cell.
            inventory.setItem(slot, ItemStack.EMPTY);
            moved++;
            while (!stack.isEmpty()) {
                int target = inventory.getSlotWithRemainingSpace(stack);
                if (target == NOT_FOUND) target = inventory.getFreeSlot();
                if (target == NOT_FOUND) {
                    if (!safeToDrop(player)) {
                        // Whatever did not fit goes back to its cell. Parts already placed stay
                        // where they landed.
                        inventory.setItem(slot, stack);
                        break;
                    }
                    // No room at all: drop the stack at the Marine's feet,
                    // reserved for him.
                    ItemEntity dropped = player.drop(stack, false);
                    if (dropped != null) dropped.setTarget(player.getUUID());
                    break;
                }
                // Example: a target holding 40 of a 64-stack takes 24. An empty target takes a
                // full 64.
                int room = stack.getMaxStackSize() - inventory.getItem(target).getCount();
                inventory.add(target, stack.split(room));
            }
        }
        // The menu is synced only when something was actually moved.
        if (moved > 0) player.containerMenu.broadcastChanges();
    }
}
