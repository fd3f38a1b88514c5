/*
 * Turns items into pickup entities, either thrown by a marine or placed in the world. fromStack
 * maps the stack's item to a Kind via kindOf, then collapses ammo into a single pickup holding the
 * stack's total rounds, or makes one pickup per item for anything else. Each thrown pickup comes
 * from toss, which puts it in front of the marine, launches it along the look direction and gives
 * it no bonus clips. placed builds a persistent pickup with two clips instead. The callers receive
 * the entities and must add them to the level themselves.
 */
package com.jalvalix.entity;

import com.jalvalix.DoomItems;
import com.jalvalix.entity.DoomPickup.Kind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class DoomPickups {

    /** Rounds held by a stack of {@code n} ammo items; 0 for kinds that aren't ammo. */
    private static int rounds(DoomPickup.Kind kind, int n) {
        // Loose ammo counts one round per item and boxes count their box size, so a stack of 3
        // shell boxes gives 60 shells.
        return switch (kind) {
            case CLIP       -> n;
            case SHELLS     -> n;
            case ROCKET     -> n;
            case CELL       -> n;
            case BULLET_BOX -> 50 * n;
            case SHELL_BOX  -> 20 * n;
            case ROCKET_BOX -> 5 * n;
            case CELL_PACK  -> 100 * n;
            default         -> 0;
        };
    }

    /**
     * Bonuses, armor and spheres have no item here and get null, which fromStack treats as nothing
     * to drop.
     */
    public static Kind kindOf(Item item) {
        if (item == DoomItems.BULLET) return Kind.CLIP;
        if (item == DoomItems.SHELL) return Kind.SHELLS;
        if (item == DoomItems.ROCKET_ITEM) return Kind.ROCKET;
        if (item == DoomItems.CELL) return Kind.CELL;
        if (item == DoomItems.BULLET_BOX) return Kind.BULLET_BOX;
        if (item == DoomItems.SHELL_BOX) return Kind.SHELL_BOX;
        if (item == DoomItems.ROCKET_BOX) return Kind.ROCKET_BOX;
        if (item == DoomItems.CELL_PACK) return Kind.CELL_PACK;
        if (item == DoomItems.BACKPACK) return Kind.BACKPACK;
        if (item == DoomItems.SHOTGUN) return Kind.SHOTGUN;
        if (item == DoomItems.SUPER_SHOTGUN) return Kind.SUPER_SHOTGUN;
        if (item == DoomItems.CHAINGUN) return Kind.CHAINGUN;
        if (item == DoomItems.CHAINSAW) return Kind.CHAINSAW;
        if (item == DoomItems.ROCKET_LAUNCHER) return Kind.ROCKET_LAUNCHER;
        if (item == DoomItems.PLASMA_RIFLE) return Kind.PLASMA_RIFLE;
        if (item == DoomItems.BFG9000) return Kind.BFG9000;
        if (item == DoomItems.STIMPACK) return Kind.STIMPACK;
        if (item == DoomItems.MEDIKIT) return Kind.MEDIKIT;
        return null;
    }

    /**
     * Turns a stack into pickups tossed from the marine: ammo becomes one pickup holding all its
     * rounds, anything else one pickup per item.
     */
    public static List<DoomPickup> fromStack(ServerLevel level, ServerPlayer marine, ItemStack stack) {
        int n = stack.getCount();
        Kind kind = kindOf(stack.getItem());
        if (kind == null) return List.of();

        int rounds = rounds(kind, n);
        // Ammo with rounds becomes one pickup that can't be touched for 40 ticks, giving it time
        // to fly clear of the thrower.
        if (rounds > 0) return List.of(toss(level, marine, kind, rounds).delay(40));

        List<DoomPickup> out = new ArrayList<>(n);
        // Other kinds, such as weapons, make one pickup per item with rounds 0 and the same delay,
        // all starting at the same point.
        for (int i = 0; i < n; i++) out.add(toss(level, marine, kind, 0).delay(40));
        return out;
    }

    /** Tossed out in front of the marine in the direction they're facing. */
    public static DoomPickup toss(ServerLevel level, ServerPlayer marine, Kind kind, int rounds) {
        Vec3 look = marine.getLookAngle();
        // Starts 0.8 times the look vector ahead on X and Z and 0.3 below eye height; looking up
        // or down shortens that horizontal offset.
        Vec3 at = new Vec3(marine.getX() + look.x * 0.8, marine.getEyeY() - 0.3, marine.getZ() + look.z * 0.8);
        // clips(0) means a thrown weapon brings no extra ammo when picked up again.
        DoomPickup thing = DoomPickup.of(level, kind, at).rounds(rounds).clips(0);
        // Launched at 0.3 of the look vector's horizontal part with a 0.1 upward kick, after which
        // tick's gravity and drag take over.
        thing.setDeltaMovement(look.x * 0.3, 0.1, look.z * 0.3);
        return thing;
    }

    /**
     * A placed pickup: persistent, and weapons come with two clips.
     */
    public static DoomPickup placed(ServerLevel level, Kind kind, Vec3 at) {
        // Two clips matches the field default but is set explicitly, and persistent() exempts it
        // from despawning.
        return DoomPickup.of(level, kind, at).clips(2).persistent();
    }

    private DoomPickups() {}
}
