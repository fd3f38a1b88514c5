package com.jalvalix.doom;

import com.jalvalix.DoomItems;
import com.jalvalix.MarineMode;
import com.jalvalix.inv.MarineBackpack;
import com.jalvalix.weapons.WeaponSpec;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The ammo model: which pickups fill which pool, how big each pool is, and the one draw against it.
 *
 * <p>The pools are real items in the player's inventory — a pickup puts them there, a shot takes them
 * back. A full pool reports the pickup as not taken.
 */
public final class DoomAmmo {

    public static final int MAX_BULLETS = 200;
    public static final int MAX_SHELLS  = 50;
    public static final int MAX_ROCKETS = 50;
    public static final int MAX_CELLS   = 300;

    private static final WeaponSpec.Ammo[] KINDS = {
        WeaponSpec.Ammo.BULLETS, WeaponSpec.Ammo.SHELLS, WeaponSpec.Ammo.ROCKETS, WeaponSpec.Ammo.CELLS
    };

    /** A box is five clips. */
    private static final int BOX_CLIPS = 5;

    /**
     * A box's contents: the loose ammo item and how many of it.
     */
    public record Box(Item loose, int amount) { }

    /** Using a box as a marine takes the box and gives its loose ammo. */
    public static void init() {
        UseItemCallback.EVENT.register((player, level, hand) -> {
            ItemStack held = player.getItemInHand(hand);
            Box box = boxOf(held.getItem());
            // Non-box items are passed on before the marine check.
            if (box == null) return InteractionResult.PASS;
            if (!MarineMode.isMarine(player)) return InteractionResult.PASS;

            // Only the server changes the inventory. The client passes, so nothing is consumed
            // twice.
            if (level.isClientSide() || !(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

            // The box is taken first, then its contents are given whole, with no pool cap.
            // Examples: bullet box 50, shell box 20, rocket box 5, cell pack 100.
            held.consume(1, sp);
            give(sp, box.loose(), box.amount());
            return InteractionResult.SUCCESS_SERVER;
        });
    }

    /** Null for the infinite guns — they take no ammo, so nothing refills them either. */
    public static Item itemFor(WeaponSpec.Ammo ammo) {
        return switch (ammo) {
            case BULLETS -> DoomItems.BULLET;
            case SHELLS  -> DoomItems.SHELL;
            case ROCKETS -> DoomItems.ROCKET_ITEM;
            case CELLS   -> DoomItems.CELL;
            case NONE    -> null;
        };
    }

    /** The inverse map: which pool this item tops up, or {@code NONE} if it is not ours at all. */
    public static WeaponSpec.Ammo ammoOf(Item item) {
        if (item == DoomItems.BULLET)      return WeaponSpec.Ammo.BULLETS;
        if (item == DoomItems.SHELL)       return WeaponSpec.Ammo.SHELLS;
        if (item == DoomItems.ROCKET_ITEM) return WeaponSpec.Ammo.ROCKETS;
        if (item == DoomItems.CELL)        return WeaponSpec.Ammo.CELLS;
        return WeaponSpec.Ammo.NONE;
    }

    /** One clip's worth. */
    public static int clipOf(WeaponSpec.Ammo ammo) {
        return switch (ammo) {
            case BULLETS -> 10;
            case SHELLS  -> 4;
            case ROCKETS -> 1;
            case CELLS   -> 20;
            case NONE    -> 0;
        };
    }

    /** Pool size without a backpack; a backpack doubles it. */
    public static int baseMax(WeaponSpec.Ammo ammo) {
        return switch (ammo) {
            case BULLETS -> MAX_BULLETS;
            case SHELLS  -> MAX_SHELLS;
            case ROCKETS -> MAX_ROCKETS;
            case CELLS   -> MAX_CELLS;
            case NONE    -> 0;
        };
    }

    public static int max(Player player, WeaponSpec.Ammo ammo) {
        // With a backpack the pools are 400 bullets, 100 shells, 100 rockets and 600 cells.
        return baseMax(ammo) * (MarineBackpack.has(player) ? 2 : 1);
    }

    /** Tops the pool up to its cap; false means it was already full and the pickup is not taken. */
    public static boolean pickup(ServerPlayer player, WeaponSpec.Ammo ammo, int amount) {
        if (ammo == WeaponSpec.Ammo.NONE) return false;

        int cap = max(player, ammo);
        int have = get(player, ammo);
        if (have >= cap) return false;
        // Only the room left is given. With a cap of 50, holding 48 shells and picking up 4 gives
        // 2, and the pickup still counts as taken.
        give(player, itemFor(ammo), Math.min(amount, cap - have));
        return true;
    }

    /** a backpack is an ammo pickup for every pool at once — one clip of each. */
    public static void giveBackpackClips(ServerPlayer player) {
        for (WeaponSpec.Ammo ammo : KINDS) {
            // A full pool just refuses its clip; the others still fill.
            pickup(player, ammo, clipOf(ammo));
        }
    }

    public static Box boxOf(Item item) {
        if (item == DoomItems.BULLET_BOX) return box(WeaponSpec.Ammo.BULLETS);
        if (item == DoomItems.SHELL_BOX)  return box(WeaponSpec.Ammo.SHELLS);
        if (item == DoomItems.ROCKET_BOX) return box(WeaponSpec.Ammo.ROCKETS);
        if (item == DoomItems.CELL_PACK)  return box(WeaponSpec.Ammo.CELLS);
        return null;
    }

    private static Box box(WeaponSpec.Ammo ammo) {
        return new Box(itemFor(ammo), BOX_CLIPS * clipOf(ammo));
    }

    /** How much is carried; infinite ammo reports "enough for anything". */
    public static int get(Player player, WeaponSpec.Ammo ammo) {
        Item item = itemFor(ammo);
        // MAX_VALUE makes every "have enough" comparison pass for ammo-free weapons.
        if (item == null) return Integer.MAX_VALUE;
        return count(player, item);
    }

    /** Read-only count of an item across the main inventory and the offhand. */
    public static int count(Player player, Item item) {
        return sweep(player, item, 0, true);
    }

    /**
     * Takes what the weapon takes, or nothing if there is not enough — checked first so a shot is all
     * or none. Creative plays forever.
     */
    public static boolean consume(Player player, WeaponSpec spec) {
        if (spec.ammo() == WeaponSpec.Ammo.NONE || player.isCreative()) return true;

        Item item = itemFor(spec.ammo());
        if (item == null) return true;

        // Counted first and taken second, so a short player loses nothing.
        if (sweep(player, item, 0, true) < spec.ammoPerShot()) return false;
        sweep(player, item, spec.ammoPerShot(), false);
        return true;
    }

    /** Hands out {@code amount} in stacks no larger than the item's max stack size. */
    public static void give(ServerPlayer player, Item item, int amount) {
        // The floor of 1 keeps the loop advancing. Example: 150 with a stack size of 64 is handed
        // out as 64, 64, 22. An amount of 0 or less gives nothing.
        int perStack = Math.max(1, item.getDefaultMaxStackSize());
        for (int remaining = amount; remaining > 0; ) {
            int take = Math.min(remaining, perStack);
            ItemStack split = new ItemStack(item, take);
            remaining -= split.getCount();
            MarineMode.giveOrDrop(player, split);
        }
    }

    /**
     * Walks the main inventory slots in order, then the offhand. When taking, each slot gets only
     * the budget still left.
     */
    private static int sweep(Player player, Item item, int amount, boolean countingOnly) {
        Inventory inv = player.getInventory();
        Predicate<ItemStack> match = s -> s.getItem() == item;

        int found = 0;
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            found += fromSlot(inv, slot, match, amount - found, countingOnly);
        }
        return found + fromSlot(inv, Inventory.SLOT_OFFHAND, match, amount - found, countingOnly);
    }

    private static int fromSlot(Inventory inv, int slot, Predicate<ItemStack> match, int budget, boolean countingOnly) {
        ItemStack stack = inv.getItem(slot);
        int took = ContainerHelper.clearOrCountMatchingItems(stack, match, budget, countingOnly);
        if (took > 0 && !countingOnly && stack.isEmpty()) inv.setItem(slot, ItemStack.EMPTY); // clear the slot once emptied
        return took;
    }

    private DoomAmmo() { }
}
