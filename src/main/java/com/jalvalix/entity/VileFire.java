package com.jalvalix.entity;

import com.jalvalix.DoomSounds;
import com.jalvalix.doom.DoomClock;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The Archvile's flame on its target: steps through {@link #FRAMES} at {@link #FRAME_TICS}
 * tics a frame, with {@code flamst} at the start and {@code flame} at frames 4 and 18; after
 * the last frame it is gone. It follows the victim while the vile can see it, and cannot be
 * hurt, picked, pushed or collided with.
 */
public class VileFire extends Entity {

    /**
     * Clients cannot see frame, so they draw from this synced value.
     */
    private static final EntityDataAccessor<Integer> FRAME =
            SynchedEntityData.defineId(VileFire.class, EntityDataSerializers.INT);

    /** Sprite frame letters, one per state. */
    private static final char[] FRAMES = "ababcbcbcdcdcdededefefefghghgh".toCharArray();
    private static final int FRAME_TICS = 2;
    /** How far in front of the victim the flame stands, in blocks. */
    private static final double LEAD_BLOCKS = 0.75;

    private final DoomClock.TicAccumulator clock = new DoomClock.TicAccumulator();
    /** Current frame index; -1 until the first tick lands it. */
    private int frame = -1;
    /**
     * Tics left in the current frame; when it reaches 0 the next frame begins.
     */
    private int tics;
    private DoomMonster vile;
    private LivingEntity victim;

    public VileFire(EntityType<? extends VileFire> type, Level level) {
        super(type, level);
        // The fire is moved only by setPos, never by motion or collision.
        this.noPhysics = true;
    }

    /** Bind the flame to its vile and its victim. */
    public void light(DoomMonster vile, LivingEntity victim) {
        this.vile = vile;
        this.victim = victim;
    }

    /** The sprite letter to draw; clients read the synced frame. */
    public char frameChar() {
        // On the server, -1 before the first tick is drawn as frame 0.
        int i = level().isClientSide() ? entityData.get(FRAME) : Math.max(0, frame);
        return FRAMES[Math.min(i, FRAMES.length - 1)];
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FRAME, 0);
    }

    @Override
    public void tick() {
        super.tick();
        // Clients only animate from the synced frame; all stepping happens on the server.
        if (level().isClientSide()) return;
        // The first server tick enters frame 0, which plays the start sound.
        if (frame < 0) enter(0);
        int n = clock.advance();
        // The loop stops once the last frame has discarded the entity.
        for (int i = 0; i < n && !isRemoved(); i++) {
            if (--tics <= 0) {
                enter(frame + 1);
            }
        }
    }

    /** {@code P_SetMobjState}: enter the next frame, or remove past the last one. */
    private void enter(int next) {
        if (next >= FRAMES.length) {
            discard();
            return;
        }
        frame = next;
        tics = FRAME_TICS;
        // Every frame change is pushed to clients.
        entityData.set(FRAME, next);
        if (next == 0) {
            playHere(DoomSounds.FLAMST);
        } else if (next == 4 || next == 18) {
            playHere(DoomSounds.FLAME);
        }
        // The flame re-places itself on every frame change, not on every game tick.
        follow();
    }

    /**
     * While the victim lives and the vile can see it, the flame stands {@link #LEAD_BLOCKS}
     * in front of the victim's facing; otherwise it stays where it burns.
     */
    public void follow() {
        // Missing links, a dead victim or lost sight leave the flame where it is.
        if (vile == null || victim == null || !victim.isAlive()
                || !MonsterAi.checkSight(vile, victim)) {
            return;
        }
        double rad = Math.toRadians(victim.getYRot());
        setPos(victim.getX() - Math.sin(rad) * LEAD_BLOCKS, victim.getY(),
                victim.getZ() + Math.cos(rad) * LEAD_BLOCKS);
    }

    private void playHere(SoundEvent sound) {
        DoomSounds.start((ServerLevel) level(), this, sound, SoundSource.HOSTILE, 1.0F);
    }

    // --- untouchable --------------------------------------------------------------------

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Always refuses damage, so blasts and hits never remove it.
        return false;
    }

    @Override
    public boolean isPickable() {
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

    /**
     * Nothing is saved, so a reloaded flame has no vile or victim, never follows, and replays from
     * frame 0.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        // Transient: nothing is saved.
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
    }
}
