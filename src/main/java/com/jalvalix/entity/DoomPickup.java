/*
 * Models a Doom item lying in the world as an entity that falls, settles and is handed to a marine
 * who touches it. Each tick applies gravity and ground settling on both sides; on the server it
 * then counts despawn age and pickup delay before touch runs. touch gathers marines inside a box
 * around the pickup, orders them by distance then UUID, and offers the item to each through give,
 * which dispatches on the Kind to ammo, health, armor or weapon helpers. The first marine who
 * accepts gets a sound, an overlay message and a flash, and the entity is discarded. The kind
 * travels as an ordinal in synced entity data, while rounds, clips, delay, age and persistence
 * stay server-side and in save data.
 */
package com.jalvalix.entity;

import com.jalvalix.DoomItems;
import com.jalvalix.DoomSounds;
import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;
import com.jalvalix.doom.DoomAmmo;
import com.jalvalix.doom.DoomArmor;
import com.jalvalix.doom.DoomFeel;
import com.jalvalix.weapons.WeaponSpec.Ammo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * A Doom pickup lying in the world. It falls and settles like a dropped item and is claimed by a
 * marine who touches it.
 */
public class DoomPickup extends Entity {

    /**
     * Holds the Kind ordinal; kind() wraps any out-of-range stored value back into the enum with
     * floorMod, so a bad number picks some kind rather than throwing.
     */
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(DoomPickup.class, EntityDataSerializers.INT);

    /**
     * What kind of thing is lying around.
     */
    public enum Kind {
        /**
         * Arguments are sprite name, frame letters, a fullbright bitmask where bit i marks frame
         * i, the pickup sound group, and the suffix of the pickup message key.
         */
        CLIP              ("clip", "a", 0, Sound.ITEM,  "clip"),
        SHELLS            ("shel", "a", 0, Sound.ITEM,  "shells"),
        ROCKET            ("rock", "a", 0, Sound.ITEM,  "rocket"),
        CELL              ("cell", "a", 0, Sound.ITEM,  "cell"),
        BULLET_BOX        ("ammo", "a", 0, Sound.ITEM,  "bullet_box"),
        SHELL_BOX         ("sbox", "a", 0, Sound.ITEM,  "shell_box"),
        ROCKET_BOX        ("brok", "a", 0, Sound.ITEM,  "rocket_box"),
        CELL_PACK         ("celp", "a", 0, Sound.ITEM,  "cell_pack"),
        STIMPACK          ("stim", "a", 0, Sound.ITEM,  "stimpack"),
        MEDIKIT           ("medi", "a", 0, Sound.ITEM,  "medikit"),
        HEALTH_BONUS      ("bon1", "abcdcb", 0, Sound.ITEM, "health_bonus"),
        ARMOR_BONUS       ("bon2", "abcdcb", 0, Sound.ITEM, "armor_bonus"),
        /**
         * Explicit tics replace the default of 6 per frame, so this two-frame cycle lasts 13
         * ticks: frame a for 6, then frame b for 7.
         */
        GREEN_ARMOR       ("arm1", "ab", 0b10,  Sound.ITEM, "green_armor", new int[]{6, 7}),
        MEGAARMOR         ("arm2", "ab", 0b10,  Sound.ITEM, "megaarmor"),
        /**
         * Six frames with all six bits set, so every frame of abcdcb is fullbright; a repeated
         * letter still gets its own bit by position.
         */
        SOULSPHERE        ("soul", "abcdcb", 0b111111, Sound.POWER, "soulsphere"),
        MEGASPHERE        ("mega", "abcd", 0b1111,     Sound.POWER, "megasphere"),
        BACKPACK          ("bpak", "a", 0, Sound.ITEM,  "backpack"),
        SHOTGUN           ("shot", "a", 0, Sound.WEAPON, "shotgun"),
        SUPER_SHOTGUN     ("sgn2", "a", 0, Sound.WEAPON, "super_shotgun"),
        CHAINGUN          ("mgun", "a", 0, Sound.WEAPON, "chaingun"),
        CHAINSAW          ("csaw", "a", 0, Sound.WEAPON, "chainsaw"),
        ROCKET_LAUNCHER   ("laun", "a", 0, Sound.WEAPON, "rocket_launcher"),
        PLASMA_RIFLE      ("plas", "a", 0, Sound.WEAPON, "plasma_rifle"),
        BFG9000           ("bfug", "a", 0, Sound.WEAPON, "bfg9000");

        public final String sprite;
        /** Animation frame letters, cycled by {@link #frameAt}. */
        public final char[] frames;
        /** Ticks each frame is held, parallel to {@link #frames}. */
        public final int[] tics;
        /** Bitmask bit per frame marking it fullbright. */
        public final int brightMask;
        public final Sound sound;
        public final String message;
        /**
         * Cached once because values() builds a new array on each call and kind() looks this up
         * often.
         */
        static final Kind[] VALUES = values();

        Kind(String sprite, String frames, int brightMask, Sound sound, String message) {
            this(sprite, frames, brightMask, sound, message, null);
        }

        /**
         * With null tics every frame is held 6 ticks; a supplied array needs at least one entry
         * per frame, since frameAt reads tics[i] alongside frames[i].
         */
        Kind(String sprite, String frames, int brightMask, Sound sound, String message, int[] tics) {
            this.sprite = sprite;
            this.frames = frames.toCharArray();
            this.brightMask = brightMask;
            this.sound = sound;
            this.message = message;
            if (tics == null) {
                tics = new int[this.frames.length];
                Arrays.fill(tics, 6);
            }
            this.tics = tics;
        }

        /** Ticks for one full animation cycle. */
        public int totalTics() {
            int t = 0;
            for (int x : tics) t += x;
            return t;
        }

        /** Which frame to show at world tick {@code tic}. */
        public int frameAt(int tic) {
            // A single-frame kind returns frame 0 without summing tics.
            if (frames.length == 1) return 0;
            // floorMod keeps negative tics in range. For GREEN_ARMOR, tic 20 gives t = 20 mod 13 =
            // 7; subtracting 6 leaves 1, subtracting 7 goes negative, so frame 1 is shown.
            int t = Math.floorMod(tic, totalTics());
            for (int i = 0; i < frames.length; i++) {
                t -= tics[i];
                if (t < 0) return i;
            }
            return frames.length - 1;
        }

        public boolean bright(int frameIndex) {
            // For example ARMOR_BONUS has mask 0, so no frame is bright, while the armors' 0b10
            // lights only frame 1.
            return ((brightMask >> frameIndex) & 1) != 0;
        }
    }

    public enum Sound { ITEM, POWER, WEAPON }

    /**
     * Places the entity and sets its kind but does not add it to the level; the caller has to
     * spawn it.
     */
    public static DoomPickup of(ServerLevel level, Kind kind, Vec3 at) {
        DoomPickup p = new DoomPickup(DoomMonsters.PICKUP, level);
        p.setPos(at.x, at.y, at.z);
        p.entityData.set(KIND, kind.ordinal());
        return p;
    }

    private int rounds;      // ammo carried by an ammo pickup; 0 means the kind's default amount
    /**
     * Entities built through of() and saves without the key start at 2; toss sets 0, so a thrown
     * weapon carries no ammo.
     */
    private int clips = 2;   // clips of ammo given along with a weapon
    /**
     * Counted down once per server tick; while it is positive touch is skipped entirely.
     */
    private int delay;       // dropped items can't be picked up immediately
    /**
     * Advances only while the despawn rule is on and the pickup isn't persistent, because ++age
     * sits last in the && chain.
     */
    private int age;         // so legions of dropped items can't clog the world
    private boolean persistent;

    private static final int DESPAWN_TICKS = 6000;      // 5 minutes
    /**
     * The touch zone is a square of 1.125 blocks on X and Z, not a circle, and vertically spans
     * from 0.25 below to 1.75 above the player's feet.
     */
    private static final double TOUCH_BLOCKS = 1.125;   // horizontal touch reach
    private static final double TOUCH_BELOW = 0.25;
    private static final double TOUCH_ABOVE = 1.75;

    public DoomPickup(EntityType<? extends DoomPickup> type, Level level) {
        super(type, level);
    }

    /**
     * Zero or a negative value makes give fall back to the kind's default amount.
     */
    public DoomPickup rounds(int n) { rounds = n; return this; }

    /**
     * Multiplied by the ammo type's clip size in weapon; 0 hands over the weapon alone.
     */
    public DoomPickup clips(int n) { clips = n; return this; }

    /**
     * DoomPickups uses 40 ticks for thrown stacks.
     */
    public DoomPickup delay(int ticks) { delay = ticks; return this; }

    /**
     * Persistent pickups never despawn.
     */
    public DoomPickup persistent() { persistent = true; return this; }

    public Kind kind() {
        return Kind.VALUES[Math.floorMod(entityData.get(KIND), Kind.VALUES.length)];
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Ordinal 0 (CLIP) until of() or a loaded save sets the real kind.
        builder.define(KIND, 0);
    }

    @Override
    public void tick() {
        super.tick();

        // Falls until it settles on the ground.
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        // At rest on the ground it only moves every 4th tick.
        if (!onGround() || getDeltaMovement().horizontalDistanceSqr() > 1.0E-5D || (tickCount + getId()) % 4 == 0)
            move(MoverType.SELF, getDeltaMovement());
        // Landing zeroes all velocity so the pickup stops dead instead of sliding; in the air the
        // motion shrinks by 2% per tick as drag.
        if (onGround()) setDeltaMovement(Vec3.ZERO);
        else setDeltaMovement(getDeltaMovement().scale(0.98));

        // Client copies stop after moving; despawn, delay and touch run only on the server.
        if (!(level() instanceof ServerLevel level)) return;
        if (!persistent && level.getGameRules().get(MarineRules.SPRITE_DESPAWN)
            && ++age >= DESPAWN_TICKS) {
            discard();
            return;
        }
        // The delay is counted after the despawn check, so a delayed pickup still ages.
        if (delay > 0) {
            delay--;
            return;
        }

        touch(level);
    }

    private void touch(ServerLevel level) {
        if (!MarineRules.doomItems(level)) return; // Doom items disabled: nothing can be picked up
        // Several marines may be in reach; the closest tries first (ties broken by UUID), and the
        // next one gets a chance if the first can't take it.
        List<ServerPlayer> reach = null;
        // The cheap axis checks run first; only players inside the box are tested for being alive,
        // not spectating and in marine mode.
        for (ServerPlayer p : level.players()) {
            if (Math.abs(p.getX() - getX()) >= TOUCH_BLOCKS || Math.abs(p.getZ() - getZ()) >= TOUCH_BLOCKS) continue;

            // Positive dz means the pickup is above the player's feet.
            double dz = getY() - p.getY();
            if (dz > TOUCH_ABOVE || dz < -TOUCH_BELOW) continue;

            if (p.isAlive() && !p.isSpectator() && MarineMode.isMarine(p)) {
                // The list is created only on a hit, so a tick with nobody in reach allocates
                // nothing.
                if (reach == null) reach = new ArrayList<>(2);
                reach.add(p);
            }
        }
        if (reach == null) return;
        if (reach.size() > 1) reach.sort(Comparator
                .comparingDouble((ServerPlayer p) -> p.distanceToSqr(getX(), getY(), getZ()))
                .thenComparing(Entity::getUUID));
        for (ServerPlayer p : reach) {
            // Medikit taken at very low health gets its own message
            boolean reallyNeeded = kind() == Kind.MEDIKIT && p.getHealth() < 5f;
            // reallyNeeded has to be read before this call because give raises health. When give
            // returns false the pickup stays and the next marine in order is tried.
            if (!give(p)) continue;

            SoundEvent sound = switch(kind().sound) {
                case ITEM -> DoomSounds.ITEMUP;
                case POWER -> DoomSounds.GETPOW;
                case WEAPON -> DoomSounds.WPNUP;
            };
            DoomSounds.start(level, p, sound, SoundSource.PLAYERS, 1f);
            // The key is pickup.jalvalix. plus the kind's message, e.g. pickup.jalvalix.stimpack,
            // or medikit_really for a medikit taken below 5 hp.
            p.sendOverlayMessage(Component.translatable("pickup.jalvalix."
                    + (reallyNeeded ? "medikit_really" : kind().message)));
            BonusFlashPayload.send(p);
            // Returning right after discard means at most one marine receives the pickup.
            discard();
            return;
        }
    }

    /** False leaves it lying when the marine can't use it. */
    private boolean give(ServerPlayer p) {
        return switch (kind()) {
            // Ammo kinds use the carried rounds when positive, else the default: a thrown clip
            // holding 7 bullets gives 7, a placed clip gives 10.
            case CLIP          -> ammo(p, Ammo.BULLETS, rounds > 0 ? rounds : 10);
            case SHELLS        -> ammo(p, Ammo.SHELLS,  rounds > 0 ? rounds : 4);
            case ROCKET        -> ammo(p, Ammo.ROCKETS, rounds > 0 ? rounds : 1);
            case CELL          -> ammo(p, Ammo.CELLS,   rounds > 0 ? rounds : 20);
            case BULLET_BOX    -> ammo(p, Ammo.BULLETS, rounds > 0 ? rounds : 50);
            case SHELL_BOX     -> ammo(p, Ammo.SHELLS,  rounds > 0 ? rounds : 20);
            case ROCKET_BOX    -> ammo(p, Ammo.ROCKETS, rounds > 0 ? rounds : 5);
            case CELL_PACK     -> ammo(p, Ammo.CELLS,   rounds > 0 ? rounds : 100);

            case STIMPACK      -> body(p, 10);
            case MEDIKIT       -> body(p, 25);
            // Both bonuses yield true unconditionally, so they are consumed even when nothing more
            // fits.
            case HEALTH_BONUS  -> { overheal(p, 1); yield true; }
            case ARMOR_BONUS   -> { DoomArmor.addBonus(p, 1, DoomArmor.MAX); yield true; }
            // Armor returns DoomArmor.give's result, so a refused armor stays on the ground.
            case GREEN_ARMOR   -> DoomArmor.give(p, DoomArmor.GREEN, 100);
            case MEGAARMOR     -> DoomArmor.give(p, DoomArmor.BLUE, 200);

            case SOULSPHERE    -> { overheal(p, 100); yield true; }
            case MEGASPHERE    -> {
                // Health and absorption are set to 20 outright rather than added, and the sphere
                // is taken even if the armor is refused.
                p.setHealth(20f);
                p.setAbsorptionAmount(20f);
                DoomArmor.give(p, DoomArmor.BLUE, 200);
                yield true;
            }

            // Taken only if the inventory accepts the backpack stack.
            case BACKPACK      -> p.addItem(new ItemStack(DoomItems.BACKPACK));

            case SHOTGUN       -> weapon(p, DoomItems.SHOTGUN, Ammo.SHELLS);
            case SUPER_SHOTGUN -> weapon(p, DoomItems.SUPER_SHOTGUN, Ammo.SHELLS);
            case CHAINGUN      -> weapon(p, DoomItems.CHAINGUN, Ammo.BULLETS);
            case CHAINSAW      -> weapon(p, DoomItems.CHAINSAW, Ammo.NONE);
            case ROCKET_LAUNCHER -> weapon(p, DoomItems.ROCKET_LAUNCHER, Ammo.ROCKETS);
            case PLASMA_RIFLE  -> weapon(p, DoomItems.PLASMA_RIFLE, Ammo.CELLS);
            case BFG9000       -> weapon(p, DoomItems.BFG9000, Ammo.CELLS);
        };
    }

    private static boolean ammo(ServerPlayer p, Ammo ammo, int amount) {
        return DoomAmmo.pickup(p, ammo, amount);
    }

    /**
     * Heals {@code n} Doom health points (0.2 hp each) up to 20 hp; refused at full health.
     */
    public static boolean body(ServerPlayer p, int n) {
        // Refused at 20 hp or more so the pickup stays for someone else; otherwise the sum is
        // clamped to 20.
        if (p.getHealth() >= 20f) return false;
        p.setHealth(Math.min(20f, p.getHealth() + n * DoomFeel.DAMAGE_SCALE));
        return true;
    }

    /**
     * Heals {@code n} Doom health points (0.2 hp each); whatever doesn't fit under 20 hp becomes
     * absorption, capped at 20.
     */
    private static void overheal(ServerPlayer p, int n) {
        // Health fills to 20 first and only the remainder spills into absorption, itself capped at
        // 20. At 18 hp with 5 hp worth of points, health becomes 20 and absorption gains 3.
        float left = n * DoomFeel.DAMAGE_SCALE;
        float room = 20f - p.getHealth();
        if (room > 0f) {
            float up = Math.min(room, left);
            p.setHealth(p.getHealth() + up);
            left -= up;
        }
        if (left > 0f) p.setAbsorptionAmount(Math.min(20f, p.getAbsorptionAmount() + left));
    }

    /** Gives the weapon if missing plus {@code clips} clips of its ammo; taken if either was given. */
    private boolean weapon(ServerPlayer p, Item item, Ammo ammo) {
        // The weapon is added only when missing; with no copy and a full inventory the pickup is
        // refused.
        boolean hasIt = p.getInventory().contains(new ItemStack(item));
        if (!hasIt && !p.addItem(new ItemStack(item))) return false;
        // Ammo given is the type's clip size times clips; Ammo.NONE or zero clips short-circuit,
        // so DoomAmmo isn't called at all.
        boolean gaveAmmo = ammo != Ammo.NONE && clips > 0 && ammo(p, ammo, DoomAmmo.clipOf(ammo) * clips);
        // A marine who already owns the weapon takes it only if ammo went in; otherwise the new
        // weapon alone is enough.
        return !hasIt || gaveAmmo;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage is ignored, so attacks never destroy a pickup.
        return false;
    }

    @Override
    public boolean isPickable() {
        // Together with the overrides below, players aren't blocked or targeted by it; contact is
        // detected only through touch.
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith(Entity other) {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        // Missing keys fall back to the field defaults, and an absent kind loads as ordinal 0.
        entityData.set(KIND, in.getIntOr("kind", 0));
        rounds = in.getIntOr("rounds", 0);
        clips = in.getIntOr("clips", 2);
        age = in.getIntOr("age", 0);
        delay = in.getIntOr("delay", 0);
        persistent = in.getBooleanOr("persistent", false);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Kind is saved as its ordinal, so reordering the Kind constants changes what existing
        // saves load as.
        out.putInt("kind", entityData.get(KIND));
        out.putInt("rounds", rounds);
        out.putInt("clips", clips);
        out.putInt("age", age);
        out.putInt("delay", delay);
        out.putBoolean("persistent", persistent);
    }
}
