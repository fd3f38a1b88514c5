/*
 * Tracks a per-player pressure score (rp, 0 to 5999) that rises when the marine kills monsters or
 * deals damage, and falls when monster damage lands or when health is low near a monster. The
 * score drops sharply on death and eases back toward 3500 when no monster is near. Its thousands
 * digit picks a band that scales how fast the score moves and how likely and generous kill drops
 * are. Saved state (score, drop-window grants, last death) lives in a player attachment, while
 * short-lived fight counters sit in an in-memory map keyed by UUID. Fabric damage, death, tick and
 * disconnect hooks drive all of this once init has run.
 */
package com.jalvalix.doom;

import com.jalvalix.JalvaLix;
import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;
import com.jalvalix.entity.DoomMonster;
import com.jalvalix.entity.DoomPickup;
import com.jalvalix.weapons.DoomWeaponItem;
import com.jalvalix.weapons.WeaponSpec;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class DoomPressure {
    private DoomPressure() {}

    /**
     * Score ceiling; keeping rp at or below 5999 keeps the band rp/1000 within 0..5, which are the
     * valid indexes of BAND_MUL.
     */
    private static final int RP_MAX = 5999;
    private static final int RP_NEUTRAL = 3500;
    /**
     * Tick spans on the overworld game clock: the minimum gap between drops, the idle gap that
     * starts a new fight, how long a death counts as recent, and the length of a grant window.
     */
    private static final int ROLL_COOLDOWN_TICKS = 120;
    private static final int FIGHT_TIMEOUT_TICKS = 300;
    private static final int DEATH_COOLDOWN_TICKS = 6000;
    private static final int WINDOW_TICKS = 12000;

    /**
     * Per-fight drop caps and per-window health and armour point budgets, with larger horde-mode
     * values chosen through horde().
     */
    private static final int FIGHT_DROPS = 4;
    private static final int FIGHT_HEALTH_DROPS = 2;
    private static final int WINDOW_HEALTH = 120;
    private static final int WINDOW_ARMOR = 100;
    private static final int HORDE_FIGHT_DROPS = 8;
    private static final int HORDE_FIGHT_HEALTH_DROPS = 4;
    private static final int HORDE_WINDOW_HEALTH = 300;
    private static final int HORDE_WINDOW_ARMOR = 200;
    private static final double HORDE_DROP_MUL = 1.75;
    /**
     * Need thresholds: health below 60 (after DAMAGE_SCALE), armour below 100 points and ammo
     * below 35% of max count as need, which grows linearly to 1 at empty.
     */
    private static final float HEALTH_FLOOR = 60F;
    private static final float ARMOR_FLOOR = 100F;
    private static final double AMMO_FLOOR = 0.35;
    /**
     * Distances in blocks for the low-health penalty and for deciding that the player is
     * disengaged.
     */
    private static final double CLOSE_BLOCKS = 24;
    private static final double ENGAGED_BLOCKS = 48;

    /**
     * Read once when the class loads; enable it with -Djalvalix.pressure.debug=true.
     */
    private static final boolean DEBUG = Boolean.getBoolean("jalvalix.pressure.debug");

    /**
     * Drop-chance multiplier per band, index 0 to 5; low bands, which are reached by taking damage
     * and dying, get higher drop chances.
     */
    private static final double[] BAND_MUL = {2.2, 1.7, 1.3, 1.0, 0.6, 0.35};

    /**
     * Saved per-player state; every update shown builds a new record that copies the untouched
     * fields.
     */
    public record Pressure(int rp, long windowStart, int healthGranted, int armorGranted, long lastDeath) {
        /**
         * lastDeath starts at Long.MIN_VALUE / 2, so time - lastDeath cannot overflow and the
         * first death always falls outside the cooldown.
         */
        public static final Pressure NEUTRAL = new Pressure(RP_NEUTRAL, 0L, 0, 0, Long.MIN_VALUE / 2);

        /**
         * The field keys are the serialized names, so changing a key stops existing saves from
         * decoding.
         */
        public static final Codec<Pressure> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("rp").forGetter(Pressure::rp),
                Codec.LONG.fieldOf("window").forGetter(Pressure::windowStart),
                Codec.INT.fieldOf("health").forGetter(Pressure::healthGranted),
                Codec.INT.fieldOf("armor").forGetter(Pressure::armorGranted),
                Codec.LONG.fieldOf("death").forGetter(Pressure::lastDeath)
        ).apply(i, Pressure::new));
    }

    /**
     * The attachment holds Pressure, is saved with CODEC and is copied onto the respawned player,
     * so the post-death score survives respawn.
     */
    private static final AttachmentType<Pressure> STATE = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("jalvalix", "pressure"),
            b -> b.initializer(() -> Pressure.NEUTRAL)
                    .persistent(Pressure.CODEC)
                    .copyOnDeath());

    /**
     * Transient fight counters that are never saved; touch() resets them after FIGHT_TIMEOUT_TICKS
     * without contact. Both timestamps start at Long.MIN_VALUE / 2, so the first timeout and
     * cooldown checks pass without overflow.
     */
    private static final class Fight {
        long lastContact = Long.MIN_VALUE / 2;
        long lastRoll = Long.MIN_VALUE / 2;
        int drops;
        int healthDrops;
        boolean medikit;
        boolean greenArmor;
        /**
         * Recent shot counts per ammo type, indexed by ordinal; shotFired raises them and each
         * sweep decays them by 2%.
         */
        final float[] use = new float[WeaponSpec.Ammo.values().length];
    }

    private static final Map<UUID, Fight> FIGHTS = new HashMap<>();

    /**
     * Registers every hook; nothing in this class updates until this has run once during setup.
     */
    public static void init() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, base, taken, blocked) -> {
            // Hits that are fully blocked or do zero damage change nothing.
            if (taken <= 0F) {
                return;
            }
            if (entity instanceof ServerPlayer player) {
                hurt(player, source, taken);
            } else if (entity instanceof DoomMonster) {
                Entity attacker = source.getEntity();
                if (attacker instanceof ServerPlayer shooter) {
                    dealt(shooter, taken);
                }
            }
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player) {
                died(player);
            }
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Sweeps each player once every 20 server ticks.
            if (server.getTickCount() % 20 != 0) {
                return;
            }
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                sweep(player);
            }
        });
        // Dropping the fight record means a reconnecting player starts with fresh counters.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                FIGHTS.remove(handler.getPlayer().getUUID()));
    }

    /**
     * Pressure applies only on a server level with the DOOM_BEHAVIOR rule enabled, and only to
     * players in marine mode.
     */
    private static boolean on(Player player) {
        return player.level() instanceof ServerLevel level
                && level.getGameRules().get(MarineRules.DOOM_BEHAVIOR)
                && MarineMode.isMarine(player);
    }

    private static boolean horde(Player player) {
        return player.level() instanceof ServerLevel level && MarineRules.horde(level);
    }

    private static int fightDrops(Player player) {
        return horde(player) ? HORDE_FIGHT_DROPS : FIGHT_DROPS;
    }

    private static int fightHealthDrops(Player player) {
        return horde(player) ? HORDE_FIGHT_HEALTH_DROPS : FIGHT_HEALTH_DROPS;
    }

    private static int windowHealth(Player player) {
        return horde(player) ? HORDE_WINDOW_HEALTH : WINDOW_HEALTH;
    }

    private static int windowArmor(Player player) {
        return horde(player) ? HORDE_WINDOW_ARMOR : WINDOW_ARMOR;
    }

    private static double dropMul(Player player) {
        return horde(player) ? HORDE_DROP_MUL : 1.0;
    }

    /**
     * Uses overworld time so all dimensions share one clock; off the server it returns 0.
     */
    private static long clock(Player player) {
        return player.level() instanceof ServerLevel level
                ? level.getServer().overworld().getGameTime()
                : 0L;
    }

    private static Pressure state(Player player) {
        return player.getAttachedOrElse(STATE, Pressure.NEUTRAL);
    }

    /**
     * Creates the fight record on first use.
     */
    private static Fight fight(Player player) {
        return FIGHTS.computeIfAbsent(player.getUUID(), id -> new Fight());
    }

    /**
     * Band 0..5 is the thousands digit; for example, rp 4200 gives band 4.
     */
    private static int band(Player player) {
        return state(player).rp() / 1000;
    }

    /**
     * Scales a raw change by band so gains shrink and losses grow as the score climbs: gains use
     * 1.5 - 0.2*band and losses use 0.5 + 0.2*band. For example, rp 4200 (band 4) with raw -200
     * gets mul 1.3, a change of -260 and a result of 3940. The result is clamped to 0..5999 and is
     * written only when it changes.
     */
    private static void move(Player player, int raw) {
        if (raw == 0) {
            return;
        }
        Pressure now = state(player);
        int band = now.rp() / 1000;
        double mul = raw > 0 ? 1.5 - band * 0.2 : 0.5 + band * 0.2;
        int next = Mth.clamp(now.rp() + (int) Math.round(raw * mul), 0, RP_MAX);
        if (next != now.rp()) {
            player.setAttached(STATE, new Pressure(next, now.windowStart(),
                    now.healthGranted(), now.armorGranted(), now.lastDeath()));
        }
    }

    private static void hurt(ServerPlayer player, DamageSource source, float taken) {
        if (!on(player)) {
            return;
        }
        // Only monster damage counts; it marks the fight active and costs 20 raw per rounded point
        // taken.
        if (source.is(DoomDamage.MONSTER)) {
            touch(player);
            move(player, -20 * Math.round(taken));
        }
    }

    private static void dealt(ServerPlayer player, float taken) {
        if (!on(player)) {
            return;
        }
        touch(player);
        // The raw gain is damage divided by DAMAGE_SCALE and rounded, then integer-divided by 20
        // and capped at 20. Under 20 scaled points it becomes 0 and move() ignores it, while 50
        // gives 2.
        move(player, Math.min(20, Math.round(taken / DoomFeel.DAMAGE_SCALE) / 20));
    }

    private static void died(ServerPlayer player) {
        if (!on(player)) {
            return;
        }
        Pressure now = state(player);
        long time = clock(player);
        // Outside the cooldown the score loses 900, is capped at 1500 and floored at 0 (3500
        // becomes 1500, 1000 becomes 100); a second death within 6000 ticks only caps it at 1500.
        int rp = time - now.lastDeath() >= DEATH_COOLDOWN_TICKS
                ? Math.max(0, Math.min(now.rp() - 900, 1500))
                : Math.min(now.rp(), 1500);
        player.setAttached(STATE, new Pressure(rp, now.windowStart(),
                now.healthGranted(), now.armorGranted(), time));
        Fight fight = fight(player);
        // Forgetting the last contact makes the next touch() start a new fight, and the huge drop
        // count blocks kill drops until then.
        fight.lastContact = Long.MIN_VALUE / 2;
        fight.drops = Integer.MAX_VALUE / 2;
        debug(player, "death");
    }

    /**
     * Starts a new fight, clearing its drop counters and once-per-fight flags, when more than 300
     * ticks have passed since the last contact; it then records this contact.
     */
    private static void touch(ServerPlayer player) {
        Fight fight = fight(player);
        long time = clock(player);
        if (time - fight.lastContact > FIGHT_TIMEOUT_TICKS) {
            fight.drops = 0;
            fight.healthDrops = 0;
            fight.medikit = false;
            fight.greenArmor = false;
        }
        fight.lastContact = time;
    }

    private static void sweep(ServerPlayer player) {
        Fight fight = FIGHTS.get(player.getUUID());
        if (fight != null) {
            // Ammo use decays even while pressure is off, roughly halving in 35 sweeps.
            for (int i = 0; i < fight.use.length; i++) {
                fight.use[i] *= 0.98F;
            }
        }
        if (!on(player)) {
            return;
        }

        // A nearby monster while health is below 30 (after DAMAGE_SCALE) costs 30 raw on each
        // sweep and skips the easing below.
        double nearest = nearestMonster(player);
        if (nearest <= CLOSE_BLOCKS && player.getHealth() / DoomFeel.DAMAGE_SCALE < 30F) {
            move(player, -30);
            return;
        }

        // A player with no fight record counts as idle forever.
        long idle = fight == null ? Long.MAX_VALUE : clock(player) - fight.lastContact;
        // Disengaged means no living DoomMonster was found within 48 blocks and more than 200
        // ticks have passed since contact. The score then steps 100 per sweep toward 3500 without
        // overshooting, bypassing the band scaling in move().
        if (nearest > ENGAGED_BLOCKS && idle > 200) {
            Pressure now = state(player);
            if (now.rp() != RP_NEUTRAL) {
                int eased = now.rp() < RP_NEUTRAL
                        ? Math.min(RP_NEUTRAL, now.rp() + 100)
                        : Math.max(RP_NEUTRAL, now.rp() - 100);
                player.setAttached(STATE, new Pressure(eased, now.windowStart(),
                        now.healthGranted(), now.armorGranted(), now.lastDeath()));
            }
        }
    }

    /**
     * Returns Double.MAX_VALUE when no living DoomMonster is in the box grown 48 blocks on each
     * side; the box is a cube, so a returned distance can exceed 48.
     */
    private static double nearestMonster(ServerPlayer player) {
        double best = Double.MAX_VALUE;
        for (DoomMonster m : player.level().getEntitiesOfClass(DoomMonster.class,
                player.getBoundingBox().inflate(ENGAGED_BLOCKS), LivingEntity::isAlive)) {
            best = Math.min(best, player.distanceTo(m));
        }
        return best;
    }

    /**
     * Counts one use per shot for the weapon's ammo type; weapons without ammo are ignored.
     */
    public static void shotFired(Player player, WeaponSpec spec) {
        if (spec.ammo() != WeaponSpec.Ammo.NONE && on(player)) {
            fight(player).use[spec.ammo().ordinal()] += 1F;
        }
    }

    public static void onKill(ServerLevel level, DoomMonster monster, LivingEntity killer) {
        // Only kills that count, made by a ServerPlayer with pressure on, give credit.
        if (!monster.info.countsAsKill() || !(killer instanceof ServerPlayer player) || !on(player)) {
            return;
        }
        // The kill reward is 30 raw per started 100 spawn health, capped at 8 steps, before band
        // scaling: 60 hp gives 30 and 1000 hp gives 240.
        move(player, 30 * Math.min(8, Mth.ceil(monster.info.spawnHealth() / 100.0)));
        // Drops also need the doomItems rule, but the score gain above applies either way.
        if (!MarineRules.doomItems(level)) {
            return;
        }
        rollDrop(level, monster, player);
    }

    /**
     * Rolls at most one pickup per kill, gated by the per-fight drop cap and the 120-tick
     * cooldown. The chance is baseChance * BAND_MUL[band] * dropMul; for example, a 400-hp monster
     * in band 0 in horde mode gives 0.16 * 2.2 * 1.75 = 0.616. A weighted pick then chooses
     * health, armour, ammo for a carried weapon, or a filler bonus.
     */
    private static void rollDrop(ServerLevel level, DoomMonster monster, ServerPlayer player) {
        Fight fight = fight(player);
        long time = clock(player);
        if (fight.drops >= fightDrops(player) || time - fight.lastRoll < ROLL_COOLDOWN_TICKS) {
            return;
        }
        int band = band(player);
        RandomSource rnd = level.getRandom();
        if (rnd.nextDouble() >= baseChance(monster) * BAND_MUL[band] * dropMul(player)) {
            return;
        }

        // Refreshes the grant window first, so the budgets below and the final write use current
        // counts.
        Pressure window = window(player);
        // Needs run from 0 to 1: health 30 of 60 gives 0.5, and health at or above the floor gives
        // 0.
        double healthNeed = clamp01((HEALTH_FLOOR - player.getHealth() / DoomFeel.DAMAGE_SCALE) / HEALTH_FLOOR);
        double armorNeed = clamp01((ARMOR_FLOOR - DoomArmor.points(player)) / ARMOR_FLOOR);

        // Health and armour close in bands 4 and 5 or once their fight or window budgets are used
        // up; armour also closes while health need is 0.75 or more. Squaring keeps the weights
        // small until need is high.
        boolean healthOpen = band <= 3 && fight.healthDrops < fightHealthDrops(player)
                && window.healthGranted() < windowHealth(player);
        double healthWeight = healthOpen ? 40 * healthNeed * healthNeed : 0;

        boolean armorOpen = band <= 3 && healthNeed < 0.75
                && window.armorGranted() < windowArmor(player);
        double armorWeight = armorOpen ? 25 * armorNeed * armorNeed : 0;

        List<WeaponSpec.Ammo> kinds = carried(player);
        double[] ammoWeights = new double[kinds.size()];
        // Ammo bias runs from 0.5 for an unused type to 1.0 for the most-fired carried type; with
        // no recorded use, every carried type gets 1.0.
        float busiest = 0F;
        for (WeaponSpec.Ammo kind : kinds) {
            busiest = Math.max(busiest, fight.use[kind.ordinal()]);
        }
        for (int i = 0; i < kinds.size(); i++) {
            WeaponSpec.Ammo kind = kinds.get(i);
            // For example, 10 of 100 rounds gives have 0.1 and need (0.35 - 0.1) / 0.35 ≈ 0.71, a
            // weight of about 21 at full bias.
            double have = (double) DoomAmmo.get(player, kind) / DoomAmmo.max(player, kind);
            double need = clamp01((AMMO_FLOOR - have) / AMMO_FLOOR);
            double bias = busiest <= 0F ? 1.0 : 0.5 + 0.5 * fight.use[kind.ordinal()] / busiest;
            ammoWeights[i] = 30 * need * bias;
        }
        // The fixed filler weight keeps the total positive, so the pick always lands in some
        // bucket.
        double filler = 10.0;

        double total = healthWeight + armorWeight + filler;
        for (double w : ammoWeights) {
            total += w;
        }
        // Walks the buckets in the order health, armour, ammo, filler by subtracting each weight;
        // a zero-weight bucket is never chosen because pick starts at 0 or above.
        double pick = rnd.nextDouble() * total;
        DoomPickup.Kind kind;
        int rounds = 0;
        int healthPoints = 0;
        int armorPoints = 0;

        if ((pick -= healthWeight) < 0) {
            // One medikit per fight at need 0.75 or more, a stimpack from 0.5, otherwise a health
            // bonus; only this branch counts toward the per-fight health cap.
            if (healthNeed >= 0.75 && !fight.medikit) {
                kind = DoomPickup.Kind.MEDIKIT;
                healthPoints = 25;
                fight.medikit = true;
            } else if (healthNeed >= 0.5) {
                kind = DoomPickup.Kind.STIMPACK;
                healthPoints = 10;
            } else {
                kind = DoomPickup.Kind.HEALTH_BONUS;
                healthPoints = 1;
            }
            fight.healthDrops++;
        } else if ((pick -= armorWeight) < 0) {
            // Green armour needs armour need of at least 0.6, band 0 or 1, none given yet this
            // fight and 100 points left in the window budget; otherwise an armour bonus drops.
            if (armorNeed >= 0.6 && band <= 1 && !fight.greenArmor
                    && window.armorGranted() + 100 <= windowArmor(player)) {
                kind = DoomPickup.Kind.GREEN_ARMOR;
                armorPoints = 100;
                fight.greenArmor = true;
            } else {
                kind = DoomPickup.Kind.ARMOR_BONUS;
                armorPoints = 1;
            }
        } else {
            kind = null;
            for (int i = 0; i < kinds.size(); i++) {
                pick -= ammoWeights[i];
                if (pick < 0) {
                    kind = kindOf(kinds.get(i));
                    // Ammo drops carry one clip, doubled in bands 0 and 1.
                    rounds = DoomAmmo.clipOf(kinds.get(i)) * (band <= 1 ? 2 : 1);
                    break;
                }
            }
            // Filler range: a coin flip between a health bonus and an armour bonus.
            if (kind == null) {
                kind = rnd.nextBoolean() ? DoomPickup.Kind.HEALTH_BONUS : DoomPickup.Kind.ARMOR_BONUS;
                if (kind == DoomPickup.Kind.HEALTH_BONUS) {
                    healthPoints = 1;
                } else {
                    armorPoints = 1;
                }
            }
        }

        DoomPickup thing = DoomPickup.of(level, kind, monster.position());
        if (rounds > 0) {
            thing.rounds(rounds);
        }
        level.addFreshEntity(thing);
        // Every drop of any kind counts toward the fight cap and restarts the cooldown.
        fight.drops++;
        fight.lastRoll = time;
        if (healthPoints > 0 || armorPoints > 0) {
            // Window grants grow by the points given; ammo drops leave the state exactly as
            // window() wrote it.
            player.setAttached(STATE, new Pressure(window.rp(), window.windowStart(),
                    window.healthGranted() + healthPoints,
                    window.armorGranted() + armorPoints,
                    window.lastDeath()));
        }
        debug(player, kind.name());
    }

    /**
     * Returns the current state, or, once 12000 ticks have passed, saves and returns a new window
     * that starts now with zeroed grants.
     */
    private static Pressure window(ServerPlayer player) {
        Pressure now = state(player);
        long time = clock(player);
        if (time - now.windowStart() < WINDOW_TICKS) {
            return now;
        }
        Pressure fresh = new Pressure(now.rp(), time, 0, 0, now.lastDeath());
        player.setAttached(STATE, fresh);
        return fresh;
    }

    /**
     * Chance rises with spawn health, from 0.06 at 60 or less to 0.45 above 700.
     */
    private static double baseChance(DoomMonster monster) {
        int hp = monster.info.spawnHealth();
        if (hp <= 60) {
            return 0.06;
        }
        if (hp <= 150) {
            return 0.10;
        }
        if (hp <= 400) {
            return 0.16;
        }
        if (hp <= 700) {
            return 0.26;
        }
        return 0.45;
    }

    /**
     * Lists the distinct non-NONE ammo types of carried DoomWeaponItems in slot order.
     */
    private static List<WeaponSpec.Ammo> carried(Player player) {
        List<WeaponSpec.Ammo> kinds = new ArrayList<>();
        Inventory inv = player.getInventory();
        // slots 0-35 are the main inventory; index 36 stands in for the offhand slot 40
        for (int slot = 0; slot <= Inventory.INVENTORY_SIZE; slot++) {
            ItemStack stack = inv.getItem(slot == Inventory.INVENTORY_SIZE ? Inventory.SLOT_OFFHAND : slot);
            if (stack.getItem() instanceof DoomWeaponItem weapon
                    && weapon.spec.ammo() != WeaponSpec.Ammo.NONE
                    && !kinds.contains(weapon.spec.ammo())) {
                kinds.add(weapon.spec.ammo());
            }
        }
        return kinds;
    }

    /**
     * carried() never yields NONE, so that case is not reached from rollDrop.
     */
    private static DoomPickup.Kind kindOf(WeaponSpec.Ammo ammo) {
        return switch (ammo) {
            case BULLETS -> DoomPickup.Kind.CLIP;
            case SHELLS -> DoomPickup.Kind.SHELLS;
            case ROCKETS -> DoomPickup.Kind.ROCKET;
            case CELLS -> DoomPickup.Kind.CELL;
            case NONE -> DoomPickup.Kind.CLIP;
        };
    }

    private static double clamp01(double v) {
        return Mth.clamp(v, 0.0, 1.0);
    }

    /**
     * Logs only when DEBUG is set, reading the state after the change just made.
     */
    private static void debug(ServerPlayer player, String what) {
        if (DEBUG) {
            Pressure p = state(player);
            JalvaLix.LOGGER.info("pressure {} {} rp={} band={} health={} armor={}",
                    player.getName().getString(), what, p.rp(), p.rp() / 1000,
                    p.healthGranted(), p.armorGranted());
        }
    }

}
