package com.jalvalix;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * DOOM's impact effects as particle types. The server sends them by hand,
 * only to players within {@link #PARTICLE_RADIUS} of the point.
 */
public final class DoomParticles {

    /** The bullet puff. */
    public static final SimpleParticleType PUFF = FabricParticleTypes.simple();
    /** The melee puff. */
    public static final SimpleParticleType PUFF_MELEE = FabricParticleTypes.simple();
    /** Full-size blood. */
    public static final SimpleParticleType BLOOD = FabricParticleTypes.simple();
    /** Mid-size blood. */
    public static final SimpleParticleType BLOOD_MID = FabricParticleTypes.simple();
    /** Small blood. */
    public static final SimpleParticleType BLOOD_SMALL = FabricParticleTypes.simple();
    /** Item/teleport fog. */
    public static final SimpleParticleType IFOG = FabricParticleTypes.simple();

    /** Players farther than this from a particle don't receive it. */
    private static final double PARTICLE_RADIUS = 96.0;

    /**
     * The types already exist from class load, but until this runs they are not in the registry
     * and cannot be sent. It must run during mod initialisation.
     */
    public static void init() {
        register("puff", PUFF);
        register("puff_melee", PUFF_MELEE);
        register("blood", BLOOD);
        register("blood_mid", BLOOD_MID);
        register("blood_small", BLOOD_SMALL);
        register("ifog", IFOG);
    }

    /**
     * Blood size by Doom damage: full at 13 and above, mid at 9 to 12,
     * small below that.
     */
    public static SimpleParticleType bloodFor(int doomHp) {
        // For example, 13 or 40 gives BLOOD, 9 or 12 gives BLOOD_MID, and 8, 0 or a negative value
        // gives BLOOD_SMALL.
        if (doomHp >= 13) return BLOOD;
        return doomHp >= 9 ? BLOOD_MID : BLOOD_SMALL;
    }

    /**
     * Send one particle at {@code at}, with no spread or speed, to every
     * player within {@link #PARTICLE_RADIUS}.
     */
    public static void broadcast(ServerLevel level, SimpleParticleType type, Vec3 at) {
        // Built once and shared by every recipient. A count of 0 with zero offsets and speed puts
        // one motionless particle exactly at the point.
        ClientboundLevelParticlesPacket packet = new ClientboundLevelParticlesPacket(
                type, true, false, at.x, at.y, at.z, 0f, 0f, 0f, 0f, 0);
        for (ServerPlayer player : level.players()) {
            // Distance runs from the centre of the player's block, not the eyes, and must be
            // strictly under 96.
            if (player.blockPosition().closerToCenterThan(at, PARTICLE_RADIUS)) {
                player.connection.send(packet);
            }
        }
    }

    private static void register(String path, SimpleParticleType type) {
        Registry.register(BuiltInRegistries.PARTICLE_TYPE,
                Identifier.fromNamespaceAndPath(JalvaLix.MOD_ID, path), type);
    }

    private DoomParticles() {
    }
}
