package com.jalvalix.entity;

import com.jalvalix.DoomSounds;
import com.jalvalix.doom.DoomBounty;
import com.jalvalix.doom.DoomClock;
import com.jalvalix.doom.DoomPressure;
import com.jalvalix.doom.DoomRandom;
import com.jalvalix.doom.MobjInfo;
import com.jalvalix.doom.MobjState;
import com.jalvalix.doom.Mobjs;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A Doom monster: its {@link MobjInfo} state table runs at 35 tics a second and the table's
 * actions ({@link MonsterAi}, {@link MonsterAttacks}) do all the thinking and moving, so no
 * vanilla goal runs. Damage, pain and death follow Doom's rules; the corpse stays.
 */
public class DoomMonster extends Monster {

    /** The state index and the Doom facing, which clients draw from. */
    private static final EntityDataAccessor<Integer> STATE =
            SynchedEntityData.defineId(DoomMonster.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> YAW =
            SynchedEntityData.defineId(DoomMonster.class, EntityDataSerializers.FLOAT);

    /** A full-volume cry carries over the whole 40-block earshot. */
    private static final float FULL_VOLUME = 2.5F;

    public final MobjInfo info;

    int threshold;
    LivingEntity soundTarget;
    boolean ambush;
    int reactionTime = MobjInfo.REACTION_TIME;
    int moveDir = MonsterAi.DI_NODIR;
    int moveCount;
    boolean justAttacked;
    boolean justHit;
    int forgetTics;
    boolean solid = true;
    int lastLook;
    int triedDirs;
    boolean inFloat;
    Vec3 skullVel = Vec3.ZERO;
    boolean skullFly;
    VileFire fire;

    private final DoomClock.TicAccumulator clock = new DoomClock.TicAccumulator();
    /** Tics left in the current state; -1 stays forever. */
    private int tics;
    /** Set by the blow that kills: it went past minus the spawn health. */
    private boolean overkill;

    public DoomMonster(EntityType<? extends DoomMonster> type, Level level) {
        super(type, level);
        this.info = DoomMonsters.infoOf(type);
        // Floaters move only through MonsterAi, never by gravity.
        setNoGravity(info.floats());
        // Doom starts each player search at a random player; client copies draw nothing.
        if (!level.isClientSide()) lastLook = DoomRandom.GAME.pRandom() % 4;
        entityData.set(STATE, info.spawn());
        tics = info.states()[info.spawn()].tics();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(STATE, 0);
        builder.define(YAW, 0.0F);
    }

    public MobjState state() {
        return info.states()[entityData.get(STATE)];
    }

    /**
     * P_SetMobjState: enter the state, run its action and go straight on through states of 0
     * tics. {@link MobjState#NULL} removes the monster.
     */
    public void setState(int index) {
        do {
            if (index == MobjState.NULL) {
                discard();
                return;
            }
            MobjState st = info.states()[index];
            entityData.set(STATE, index);
            tics = st.tics();
            // The action may set another state itself; its tics then end this loop.
            if (st.action() != null) st.action().run(this);
            if (isRemoved()) return;
            index = st.next();
        } while (tics == 0);
    }

    /** The corpse frame: a state that lasts forever. */
    public boolean inTerminalState() {
        return tics == -1;
    }

    public boolean solid() {
        return solid;
    }

    public void play(SoundEvent s) {
        if (s != null) DoomSounds.start((ServerLevel) level(), this, s, SoundSource.HOSTILE, 1.0F);
    }

    /** Sight and death cries; the bosses' are heard at full volume. */
    public void cry(SoundEvent s) {
        if (s != null) DoomSounds.start((ServerLevel) level(), this, s, SoundSource.HOSTILE,
                info.fullVolume() ? FULL_VOLUME : 1.0F);
    }

    public static float wrap(float deg) {
        return Mth.wrapDegrees(deg);
    }

    public void snapYaw(float yaw) {
        setYRot(yaw);
        yRotO = yaw;
        setYBodyRot(yaw);
        setYHeadRot(yaw);
        entityData.set(YAW, yaw);
    }

    public float yawTo(double x, double z) {
        return (float) Math.toDegrees(Math.atan2(-(x - getX()), z - getZ()));
    }

    public float syncedYaw() {
        return entityData.get(YAW);
    }

    /** P_RaiseMobj: the archvile brings the corpse back. */
    public void revive() {
        setState(info.raise());
        setHealth(getMaxHealth());
        solid = true;
        setTarget(null);
        setNoGravity(info.floats());
        dead = false;
        deathTime = 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        int n = clock.advance();
        for (int i = 0; i < n && !isRemoved(); i++) {
            if (skullFly) {
                MonsterAi.skullFlyTic(this);
            } else if (info.floats() && isAlive()) {
                MonsterAi.floatTic(this);
            }
            forgetTics++;
            if (tics != -1 && --tics <= 0) setState(state().next());
        }
    }

    /** P_DamageMobj: pain by chance, a quicker reaction, and the attacker as the new target. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (skullFly) skullVel = Vec3.ZERO;
        overkill = getHealth() - amount < -getMaxHealth();
        if (!super.hurtServer(level, source, amount)) return false;
        if (!isAlive()) return true;
        if (DoomRandom.GAME.pRandom() < info.painChance() && !skullFly) {
            justHit = true;
            setState(info.pain());
        }
        reactionTime = 0;
        // The archvile is never chased in revenge, and chases whoever hurts it.
        if ((threshold == 0 || info == Mobjs.ARCHVILE) && source.getEntity() instanceof LivingEntity attacker
                && attacker != this && !(attacker instanceof DoomMonster d && d.info == Mobjs.ARCHVILE)) {
            setTarget(attacker);
            threshold = MobjInfo.BASE_THRESHOLD;
            if (entityData.get(STATE) == info.spawn() && info.see() >= 0) setState(info.see());
        }
        return true;
    }

    /** P_KillMobj: the death states, the drop, and the kill paid to the bounty and pressure. */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (!(level() instanceof ServerLevel level)) return;
        skullFly = false;
        setNoGravity(false);
        setState(overkill && info.xdeath() >= 0 ? info.xdeath() : info.death());
        if (info.drop() != MobjInfo.Drop.NONE) {
            level.addFreshEntity(DoomPickup.of(level, DoomPickup.Kind.valueOf(info.drop().name()), position()));
        }
        LivingEntity killer = source.getEntity() instanceof LivingEntity l ? l : null;
        DoomPressure.onKill(level, this, killer);
        DoomBounty.onKill(level, this, killer);
    }

    /** The corpse stays in the world, where the archvile can find it. */
    @Override
    protected void tickDeath() {
    }
}
