package com.jalvalix.doom;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

/**
 * Doom-style armor: a pool of points plus a class, kept as two synced, persistent attachments.
 * <ul>
 *   <li>class {@link #GREEN}: each hit saves a <b>third</b>.</li>
 *   <li>class {@link #BLUE}: each hit saves <b>half</b>.</li>
 * </ul>
 * The saved part comes out of the points; when they run out the class drops to {@link #NONE}.
 */
public final class DoomArmor {

    public static final int NONE = 0;
    public static final int GREEN = 1;
    public static final int BLUE = 2;

    /** Upper bound for {@link #set}. */
    public static final int MAX = 200;

    private static final AttachmentType<Integer> POINTS = attachment("armor_points");
    private static final AttachmentType<Integer> TYPE = attachment("armor_type");

    private static AttachmentType<Integer> attachment(String name) {
        return AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("jalvalix", name),
            b -> b.initializer(() -> 0)
                .persistent(Codec.INT)
                .syncWith(ByteBufCodecs.VAR_INT, AttachmentSyncPredicate.all()));
    }

    /**
     * Calling this forces class loading, so both attachments are registered before use.
     */
    public static void init() { /* ensures the static registration above has run */ }

    public static int points(Player p) {
        return p.getAttachedOrElse(POINTS, 0);
    }

    public static int type(Player p) {
        return p.getAttachedOrElse(TYPE, NONE);
    }

    /**
     * Only a larger amount than what is worn replaces the armor, class and points both.
     *
     * @return whether it was picked up.
     */
    public static boolean give(Player p, int armorType, int amount) {
        // Only the amount is compared, not the class. With 100 points worn, a pickup of 100 is
        // refused whatever its class.
        if (points(p) >= amount) return false;
        p.setAttached(TYPE, armorType);
        p.setAttached(POINTS, amount);
        return true;
    }

    /**
     * Armor bonus: adds {@code n} points up to {@code cap}, leaving the class alone unless there was
     * no armor, in which case it becomes green.
     */
    public static void addBonus(Player p, int n, int cap) {
        int now = points(p);
        // Already at or over the cap: nothing changes, not even the class.
        if (now >= cap) return;
        p.setAttached(POINTS, Math.min(cap, now + n));
        if (type(p) == NONE) p.setAttached(TYPE, GREEN);
    }

    /**
     * Takes the armor's share out of an incoming {@code damage} and returns what reaches the body.
     * The share is capped at the points held; using up the last point drops the class.
     */
    public static int absorb(Player p, int damage) {
        int type = type(p);
        if (type == NONE || damage <= 0) return damage;

        // Integer division. Damage 10 saves 3 for green (7 reaches the body) or 5 for blue. Green
        // saves nothing on damage below 3.
        int saved = type == GREEN ? damage / 3 : damage / 2;
        int points = points(p);
        // The last points go too: 2 points under a blue hit of 10 save 2, let 8 through, and drop
        // the class to NONE.
        if (points <= saved) {
            saved = points;
            p.setAttached(TYPE, NONE);
        }
        p.setAttached(POINTS, points - saved);
        return damage - saved;
    }

    /** Overwrites the points (clamped to 0..MAX) and the class; no points means no class. */
    public static void set(Player p, int points, int armorType) {
        p.setAttached(POINTS, Math.max(0, Math.min(MAX, points)));
        // The class is decided on the unclamped points: negative or zero gives NONE, and 300
        // stores 200 with the class.
        p.setAttached(TYPE, points <= 0 ? NONE : armorType);
    }

    private DoomArmor() { }
}
