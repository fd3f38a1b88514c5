package com.jalvalix.doom;

import com.jalvalix.MarineRules;
import com.jalvalix.entity.DoomMonster;
import com.jalvalix.entity.DoomPickup;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Doom drops: pickups that fall out of dying monsters, plus a killstreak
 * bonus on top of it.
 *
 * <p>Two layers. Every kill rolls on the table for the monster that died:
 * a zombieman has a chance of a stimpack, a cyberdemon always yields
 * soulsphere + megaarmor + rocket launcher + rocket box. The killstreak
 * pays out at ten, twenty-five, fifty and a hundred kills: a stim, a
 * medikit, a green armor and a soulsphere. Player kills only; the streak
 * count is stored on the player.</p>
 */
public final class DoomBounty {

    private DoomBounty() {}

    /** A possible drop: what falls and how likely. */
    private record Prize(DoomPickup.Kind kind, double chance) {}

    private static Prize p(DoomPickup.Kind kind, double chance) {
        return new Prize(kind, chance);
    }

    /**
     * One list shared by four monsters, so editing it changes all of them.
     */
    private static final java.util.List<Prize> FODDER =
        java.util.List.of(p(DoomPickup.Kind.STIMPACK, 0.12));

    /** Monster name → possible drops. Names match DoomMonster. */
    private static final Map<String, java.util.List<Prize>> TABLE = Map.ofEntries(
        // Fodder.
        Map.entry("zombieman", FODDER),
        Map.entry("shotgunner", FODDER),
        Map.entry("imp", FODDER),
        Map.entry("ss", FODDER),
        Map.entry("lost_soul", java.util.List.of(p(DoomPickup.Kind.STIMPACK, 0.08))),

        // Light hitters.
        Map.entry("chaingunner", java.util.List.of(
            p(DoomPickup.Kind.STIMPACK, 0.30),
            p(DoomPickup.Kind.MEDIKIT, 0.15),
            p(DoomPickup.Kind.BULLET_BOX, 0.15))),
        Map.entry("demon", java.util.List.of(
            p(DoomPickup.Kind.STIMPACK, 0.30),
            p(DoomPickup.Kind.MEDIKIT, 0.15),
            p(DoomPickup.Kind.GREEN_ARMOR, 0.12))),
        Map.entry("spectre", java.util.List.of(
            p(DoomPickup.Kind.STIMPACK, 0.30),
            p(DoomPickup.Kind.MEDIKIT, 0.15),
            p(DoomPickup.Kind.GREEN_ARMOR, 0.12))),

        // Mid-tier flyers & bruisers.
        Map.entry("cacodemon", java.util.List.of(
            p(DoomPickup.Kind.MEDIKIT, 0.40),
            p(DoomPickup.Kind.GREEN_ARMOR, 0.25),
            p(DoomPickup.Kind.ROCKET_BOX, 0.20))),
        Map.entry("pain_elemental", java.util.List.of(
            p(DoomPickup.Kind.MEDIKIT, 0.45),
            p(DoomPickup.Kind.GREEN_ARMOR, 0.20),
            p(DoomPickup.Kind.ROCKET_BOX, 0.20))),
        Map.entry("revenant", java.util.List.of(
            p(DoomPickup.Kind.MEDIKIT, 0.40),
            p(DoomPickup.Kind.GREEN_ARMOR, 0.30),
            p(DoomPickup.Kind.ROCKET_LAUNCHER, 0.20),
            p(DoomPickup.Kind.ROCKET_BOX, 0.25))),
        Map.entry("hell_knight", java.util.List.of(
            p(DoomPickup.Kind.MEDIKIT, 0.55),
            p(DoomPickup.Kind.GREEN_ARMOR, 0.30),
            p(DoomPickup.Kind.MEGAARMOR, 0.20),
            p(DoomPickup.Kind.ROCKET_BOX, 0.25))),
        Map.entry("baron", java.util.List.of(
            p(DoomPickup.Kind.MEDIKIT, 1.00),
            p(DoomPickup.Kind.MEGAARMOR, 0.45),
            p(DoomPickup.Kind.ROCKET_LAUNCHER, 0.30),
            p(DoomPickup.Kind.ROCKET_BOX, 0.40))),

        // The heavies.
        Map.entry("mancubus", java.util.List.of(
            p(DoomPickup.Kind.MEDIKIT, 0.65),
            p(DoomPickup.Kind.GREEN_ARMOR, 0.20),
            p(DoomPickup.Kind.ROCKET_LAUNCHER, 0.35),
            p(DoomPickup.Kind.ROCKET_BOX, 0.50))),
        Map.entry("arachnotron", java.util.List.of(
            p(DoomPickup.Kind.MEDIKIT, 0.55),
            p(DoomPickup.Kind.GREEN_ARMOR, 0.20),
            p(DoomPickup.Kind.PLASMA_RIFLE, 0.25),
            p(DoomPickup.Kind.CELL_PACK, 0.40))),
        Map.entry("archvile", java.util.List.of(
            p(DoomPickup.Kind.SOULSPHERE, 1.00),
            p(DoomPickup.Kind.MEGAARMOR, 0.35),
            p(DoomPickup.Kind.PLASMA_RIFLE, 0.30))),

        // Boss row — generous, as it should be.
        Map.entry("cyberdemon", java.util.List.of(
            p(DoomPickup.Kind.SOULSPHERE, 1.00),
            p(DoomPickup.Kind.MEGAARMOR, 1.00),
            p(DoomPickup.Kind.ROCKET_LAUNCHER, 1.00),
            p(DoomPickup.Kind.ROCKET_BOX, 1.00),
            p(DoomPickup.Kind.BFG9000, 0.50))),
        Map.entry("mastermind", java.util.List.of(
            p(DoomPickup.Kind.SOULSPHERE, 1.00),
            p(DoomPickup.Kind.MEGAARMOR, 1.00),
            p(DoomPickup.Kind.PLASMA_RIFLE, 1.00),
            p(DoomPickup.Kind.CELL_PACK, 1.00),
            p(DoomPickup.Kind.BFG9000, 0.50)))
    );

    /** Killstreak milestones, paired index-wise with STREAK_PRIZE. */
    private static final int[] STREAK_EVERY =
        {10, 25, 50, 100};
    /**
     * Must stay the same length as STREAK_EVERY, because the loop indexes both with the same i.
     */
    private static final DoomPickup.Kind[] STREAK_PRIZE = {
        DoomPickup.Kind.STIMPACK, DoomPickup.Kind.MEDIKIT,
        DoomPickup.Kind.GREEN_ARMOR, DoomPickup.Kind.SOULSPHERE
    };

    /**
     * Starts at 0, is saved as an int with the player and is copied across death.
     */
    private static final AttachmentType<Integer> KILLS = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("jalvalix", "bounty_kills"),
        b -> b.initializer(() -> 0).persistent(Codec.INT).copyOnDeath()
    );

    /**
     * Calling this forces class initialization, which is what registers KILLS.
     */
    public static void init() {}

    /**
     * Roll the drop table and tick the streak. Only counts when
     * {@code killer} is a player. Drops land as real pickups.
     */
    public static void onKill(ServerLevel level, DoomMonster monster, LivingEntity killer) {
        // Only player kills count: any other killer returns before a roll is made or the streak is
        // touched, and so does a null killer, since instanceof is false for null.
        if (!(killer instanceof ServerPlayer player)) return;
        // Both rules must be on. If either is off, there are no table drops and the streak does
        // not advance.
        if (!MarineRules.horde(level) || !MarineRules.doomItems(level)) return;

        RandomSource rnd = level.getRandom();
        Vec3 at = monster.position();
        int dropped = 0;

        // A monster name missing from TABLE gets an empty list, so it drops nothing from the table
        // but can still advance the streak.
        for (Prize prize : TABLE.getOrDefault(monster.info.name(), java.util.List.of())) {
            // Each prize rolls on its own, so one kill can yield several. A chance of 1.0 or more
            // skips the roll entirely. For example, a baron always drops a medikit and adds a
            // megaarmor 45% of the time.
            if (prize.chance >= 1.0 || rnd.nextDouble() < prize.chance) {
                // The running index lets the first drop land exactly on the monster while later
                // ones scatter.
                drop(level, prize.kind, at, rnd, dropped++);
            }
        }

        // Table drops have already happened by this point; only the streak is skipped.
        if (!monster.info.countsAsKill()) return; // monsters that don't count as kills don't advance the streak

        // The count is never reset here and copyOnDeath keeps it through respawn, so the streak
        // outlives the player's death.
        int kills = player.getAttachedOrElse(KILLS, 0) + 1;
        player.setAttached(KILLS, kills);
        // Milestones are multiples and do not exclude each other: kill 20 pays another stimpack,
        // kill 50 pays for 10, 25 and 50, and kill 100 pays all four.
        for (int i = 0; i < STREAK_EVERY.length; i++) {
            if (kills % STREAK_EVERY[i] == 0) {
                drop(level, STREAK_PRIZE[i], at, rnd, dropped++);
            }
        }
    }

    /**
     * Index 0 lands exactly at the given point. Every later drop is shifted up to 0.75 blocks each
     * way on x and z, with y unchanged.
     */
    private static void drop(ServerLevel level, DoomPickup.Kind kind, Vec3 at,
                             RandomSource rnd, int index) {
        // Scatter a little so a multi-drop doesn't stack in one spot.
        Vec3 spot = index == 0 ? at
            : at.add((rnd.nextDouble() - 0.5) * 1.5, 0, (rnd.nextDouble() - 0.5) * 1.5);
        level.addFreshEntity(DoomPickup.of(level, kind, spot));
    }
}
