package com.jalvalix.client;

import com.jalvalix.DoomItems;
import com.jalvalix.doom.DoomAmmo;
import com.jalvalix.doom.DoomClock;
import com.jalvalix.doom.DoomRandom;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;

/** The status-bar face: a priority machine run once per Doom tic.
 *
 * <p>A higher priority holds the face until its frame count runs out; at zero the face falls back to a random straight or glancing look. The clock runs through {@link DoomClock.TicAccumulator}; inputs are sampled once per client tick.</p>*/
public final class MarineFace {

    /** Tics the evil grin holds after a weapon change. */
    private static final int EVILGRINCOUNT = 70;
    /** Tics a straight or glancing face holds. */
    private static final int STRAIGHTFACECOUNT = 17;
    /** Tics a pain or turning face holds. */
    private static final int TURNCOUNT = 35;
    /** Tics attack must be held before the rampage face shows. */
    private static final int RAMPAGEDELAY = 70;
    /** The health difference that picks the ouch face. */
    private static final int MUCHPAIN = 20;
    /** Weapons whose possession is tracked for the grin; index 0 is always owned. */
    private static final Item[] WEAPONS = { null,
        DoomItems.PISTOL, DoomItems.SHOTGUN, DoomItems.CHAINGUN, DoomItems.ROCKET_LAUNCHER,
        DoomItems.PLASMA_RIFLE, DoomItems.BFG9000, DoomItems.CHAINSAW, DoomItems.SUPER_SHOTGUN
    };

    private static int priority;                    // higher holds; 0 lets the idle cycle run
    private static int faceCount;
    private static int lastAttackDown = -1;         // -1: released
    private static String face = MarineStatusLayout.face(MarineStatusLayout.FaceKind.STRAIGHT, 0);
    private static int oldHealth;
    /**
     * This snapshot is only refreshed on start and while a bonus flash is active. A weapon gained
     * without a flash therefore grins at the next bonus.
     */
    private static final boolean[] oldOwned = new boolean[WEAPONS.length];
    private static int randomNumber;                // the random value drawn this tic
    /**
     * The attacker is kept across hits until a new damage source replaces it or the face rebinds.
     */
    private static Entity attacker;                 // the source of the last hit; null when there is none or it is the player
    private static DamageSource lastSource;

    private static LocalPlayer boundTo;
    private static final DoomRandom rng = new DoomRandom();
    private static final DoomClock.TicAccumulator tics = new DoomClock.TicAccumulator();

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(MarineFace::tick);
    }

    /** The name of the face to draw now. */
    public static String current() {
        return face;
    }

    private static void tick(Minecraft mc) {
        LocalPlayer player = mc.player;
        if (player == null || mc.isPaused()) return;
        // Health and absorption on Doom's 100-point scale, rounded up.
        int health = Mth.ceil((player.getHealth() + player.getAbsorptionAmount()) / 0.2F);
        // A new LocalPlayer instance resets all face state to its current health.
        if (player != boundTo) start(player, health);

        DamageFlash.sample(health);
        // A new damage source means a new hit; resolve its attacker once for all tics of this tick.
        DamageSource source = player.getLastDamageSource();
        // Sources are compared by identity, so the same source object is not resolved again on
        // later ticks.
        if (source != null && source != lastSource) {
            lastSource = source;
            Entity e = source.getEntity();
            attacker = (e != null && e != player) ? e : null;
        }
        boolean attackDown = mc.options.keyAttack.isDown() && mc.gui.screen() == null;
        boolean god = player.getAbilities().invulnerable || player.isInvulnerable();

        // The count of Doom tics elapsed since the last tick can be zero or several. Inputs
        // sampled above are reused for each of them.
        int n = tics.advance();
        while (n-- > 0) {
            DamageFlash.tic();
            randomNumber = rng.pRandom();
            update(player, health, attackDown, god);
            // Within one tick, only the first tic sees a health difference; later tics compare
            // equal health.
            oldHealth = health;
        }
    }

    private static void start(LocalPlayer player, int health) {
        boundTo = player;
        priority = 0;
        faceCount = 0;
        lastAttackDown = -1;
        oldHealth = health;
        owned(player, oldOwned);
        attacker = null;
        lastSource = null;
        tics.reset();
        DamageFlash.reset(health);
    }

    private static void owned(LocalPlayer player, boolean[] out) {
        out[0] = true;
        for (int i = 1; i < WEAPONS.length; i++) out[i] = DoomAmmo.count(player, WEAPONS[i]) > 0;
    }

    /** One tic of the face: each rung only overrides a face of lower priority. */
    private static void update(LocalPlayer player, int health, boolean attackDown, boolean god) {
        int b = MarineStatusLayout.painBand(health);
        int damageCount = DamageFlash.count();
        // 9: dead.
        if (priority < 10 && (health <= 0 || player.isDeadOrDying())) {
            priority = 9;
            face = MarineStatusLayout.face(MarineStatusLayout.FaceKind.DEAD, b);
            faceCount = 1;
        }
        // 8: evil grin when a bonus comes with a change in the owned weapons.
        if (priority < 9 && BonusFlash.count() > 0) {
            boolean grin = false;
            boolean[] now = new boolean[WEAPONS.length];
            owned(player, now);
            // Every slot is copied, so the snapshot always matches ownership after a bonus tic.
            for (int i = 0; i < WEAPONS.length; i++) {
                if (oldOwned[i] != now[i]) grin = true;
                oldOwned[i] = now[i];
            }
            if (grin) {
                priority = 8;
                faceCount = EVILGRINCOUNT;
                face = MarineStatusLayout.face(MarineStatusLayout.FaceKind.EVIL, b);
            }
        }
        // 7: hurt by a known attacker: ouch, or look toward the attacker.
        if (priority < 8 && damageCount > 0 && attacker != null) {
            priority = 7;
            if (health - oldHealth > MUCHPAIN) {
                faceCount = TURNCOUNT;
                face = MarineStatusLayout.face(MarineStatusLayout.FaceKind.OUCH, b);
            } else {
                double dx = attacker.getX() - player.getX();
                double dz = attacker.getZ() - player.getZ();
                // Bearing to the attacker in Minecraft's yaw convention, relative to where the player faces.
                float bearing = (float) Math.toDegrees(Math.atan2(-dx, dz));
                float rel = Mth.wrapDegrees(bearing - player.getYRot());
                faceCount = TURNCOUNT;
                // Within 45 degrees either side of the view, the face looks straight at the
                // attacker.
                if (Math.abs(rel) < 45f) face = MarineStatusLayout.face(MarineStatusLayout.FaceKind.KILL, b);
                else face = rel > 0 ? MarineStatusLayout.face(MarineStatusLayout.FaceKind.TURN_RIGHT, b) : MarineStatusLayout.face(MarineStatusLayout.FaceKind.TURN_LEFT, b);
            }
        }
        // 6-7: hurt without a known attacker.
        if (priority < 7 && damageCount > 0) {
            if (health - oldHealth > MUCHPAIN) {
                priority = 7;
                faceCount = TURNCOUNT;
                face = MarineStatusLayout.face(MarineStatusLayout.FaceKind.OUCH, b);
            } else {
                priority = 6;
                faceCount = TURNCOUNT;
                face = MarineStatusLayout.face(MarineStatusLayout.FaceKind.KILL, b);
            }
        }
        // 5: attack held long enough shows the rampage face.
        if (priority < 6) {
            if (attackDown) {
                // The first held tic arms the counter at 70, and the rampage face shows on the
                // 71st held tic.
                if (lastAttackDown == -1) lastAttackDown = RAMPAGEDELAY;
                else if (--lastAttackDown == 0) {
                    priority = 5;
                    face = MarineStatusLayout.face(MarineStatusLayout.FaceKind.KILL, b);
                    faceCount = 1;
                    // Re-arming at 1 makes the next held tic reach zero again, so the face renews
                    // every tic while attack stays held.
                    lastAttackDown = 1;
                }
            } else lastAttackDown = -1;
        }
        // 4: invulnerable.
        if (priority < 5 && god) {
            priority = 4;
            face = MarineStatusLayout.face(MarineStatusLayout.FaceKind.GOD, b);
            faceCount = 1;
        }
        // Idle: a random straight or glancing face.
        if (faceCount == 0) {
            // Values 0, 1 and 2 pick the straight, first glance and second glance faces.
            int glance = randomNumber % 3;
            face = MarineStatusLayout.face(
                glance == 0 ? MarineStatusLayout.FaceKind.STRAIGHT
                    : glance == 1 ? MarineStatusLayout.FaceKind.GLANCE1 : MarineStatusLayout.FaceKind.GLANCE2, b);
            faceCount = STRAIGHTFACECOUNT;
            priority = 0;
        }
        // A count of 1 lasts this tic only. On the next tic the idle rung runs unless a higher
        // rung renews the face.
        faceCount--;
    }

    private MarineFace() {
    }
}
