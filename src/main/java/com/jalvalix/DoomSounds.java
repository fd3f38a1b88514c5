/*
 * Registers the mod's Doom sound events and sends them to nearby players by a compact index
 * instead of by registry id. Each static field calls register, which appends the lump name to
 * LUMPS and the event to EVENTS at the same position. A sound's index is therefore its place in
 * declaration order, and lumpNames().get(i) names the sound that byIndex(i) returns. The start
 * methods look up a sound's index and pack it with its origin into an OriginSoundPayload. send
 * then walks the level's players and delivers the payload to those within earshot.
 */
package com.jalvalix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * DOOM's sound effects as sound events, named after their lumps. A sound is
 * started from an origin and sent as an {@link OriginSoundPayload} only to
 * players within {@link #EARSHOT_BLOCKS}.
 */
public final class DoomSounds {

    /** Registration order is the wire index -- append, never insert. */
    private static final List<String> LUMPS = new ArrayList<>();
    /**
     * Both lists are declared above the sound fields because static initializers run in textual
     * order; if they were moved below them, register would add to a still-null list and class
     * loading would fail.
     */
    private static final List<SoundEvent> EVENTS = new ArrayList<>();

    /** Players farther than this from the origin don't receive the sound. */
    private static final double EARSHOT_BLOCKS = 40.0;

    /**
     * The first registered sound has index 0: STNMOV is 0, PISTOL 1, and so on down to BDCLS at
     * 90, giving 91 indices in all.
     */
    public static final SoundEvent STNMOV = register("dsstnmov");
    public static final SoundEvent PISTOL = register("dspistol");
    public static final SoundEvent SHOTGN = register("dsshotgn");
    public static final SoundEvent DSHTGN = register("dsdshtgn");
    public static final SoundEvent DBOPN = register("dsdbopn");
    public static final SoundEvent DBLOAD = register("dsdbload");
    public static final SoundEvent DBCLS = register("dsdbcls");
    public static final SoundEvent PUNCH = register("dspunch");
    public static final SoundEvent SAWUP = register("dssawup");
    public static final SoundEvent SAWIDL = register("dssawidl");
    public static final SoundEvent SAWFUL = register("dssawful");
    public static final SoundEvent SAWHIT = register("dssawhit");
    public static final SoundEvent RLAUNC = register("dsrlaunc");
    public static final SoundEvent BAREXP = register("dsbarexp");
    public static final SoundEvent PLASMA = register("dsplasma");
    public static final SoundEvent FIRXPL = register("dsfirxpl");
    public static final SoundEvent BFG = register("dsbfg");
    public static final SoundEvent RXPLOD = register("dsrxplod");
    public static final SoundEvent NOWAY = register("dsnoway");
    public static final SoundEvent PLPAIN = register("dsplpain");
    public static final SoundEvent POSIT1 = register("dsposit1");
    public static final SoundEvent POSIT2 = register("dsposit2");
    public static final SoundEvent POSIT3 = register("dsposit3");
    public static final SoundEvent POPAIN = register("dspopain");
    public static final SoundEvent PODTH1 = register("dspodth1");
    public static final SoundEvent PODTH2 = register("dspodth2");
    public static final SoundEvent PODTH3 = register("dspodth3");
    public static final SoundEvent POSACT = register("dsposact");
    public static final SoundEvent SLOP = register("dsslop");
    public static final SoundEvent SSSIT = register("dssssit");
    public static final SoundEvent SSDTH = register("dsssdth");
    public static final SoundEvent BGSIT1 = register("dsbgsit1");
    public static final SoundEvent BGSIT2 = register("dsbgsit2");
    public static final SoundEvent BGDTH1 = register("dsbgdth1");
    public static final SoundEvent BGDTH2 = register("dsbgdth2");
    public static final SoundEvent BGACT = register("dsbgact");
    public static final SoundEvent CLAW = register("dsclaw");
    public static final SoundEvent FIRSHT = register("dsfirsht");
    public static final SoundEvent SGTSIT = register("dssgtsit");
    public static final SoundEvent SGTATK = register("dssgtatk");
    public static final SoundEvent SGTDTH = register("dssgtdth");
    public static final SoundEvent DMPAIN = register("dsdmpain");
    public static final SoundEvent DMACT = register("dsdmact");
    public static final SoundEvent CACSIT = register("dscacsit");
    public static final SoundEvent CACDTH = register("dscacdth");
    public static final SoundEvent SKLATK = register("dssklatk");
    public static final SoundEvent PESIT = register("dspesit");
    public static final SoundEvent PEPAIN = register("dspepain");
    public static final SoundEvent PEDTH = register("dspedth");
    public static final SoundEvent BRSSIT = register("dsbrssit");
    public static final SoundEvent BRSDTH = register("dsbrsdth");
    public static final SoundEvent KNTSIT = register("dskntsit");
    public static final SoundEvent KNTDTH = register("dskntdth");
    public static final SoundEvent SKESIT = register("dsskesit");
    public static final SoundEvent SKEATK = register("dsskeatk");
    public static final SoundEvent SKEDTH = register("dsskedth");
    public static final SoundEvent SKEACT = register("dsskeact");
    public static final SoundEvent SKESWG = register("dsskeswg");
    public static final SoundEvent SKEPCH = register("dsskepch");
    public static final SoundEvent MANSIT = register("dsmansit");
    public static final SoundEvent MANATK = register("dsmanatk");
    public static final SoundEvent MNPAIN = register("dsmnpain");
    public static final SoundEvent MANDTH = register("dsmandth");
    public static final SoundEvent BSPSIT = register("dsbspsit");
    public static final SoundEvent BSPDTH = register("dsbspdth");
    public static final SoundEvent BSPACT = register("dsbspact");
    public static final SoundEvent BSPWLK = register("dsbspwlk");
    public static final SoundEvent VILSIT = register("dsvilsit");
    public static final SoundEvent VIPAIN = register("dsvipain");
    public static final SoundEvent VILDTH = register("dsvildth");
    public static final SoundEvent VILACT = register("dsvilact");
    public static final SoundEvent VILATK = register("dsvilatk");
    public static final SoundEvent FLAMST = register("dsflamst");
    public static final SoundEvent FLAME = register("dsflame");
    public static final SoundEvent CYBSIT = register("dscybsit");
    public static final SoundEvent CYBDTH = register("dscybdth");
    public static final SoundEvent SPISIT = register("dsspisit");
    public static final SoundEvent SPIDTH = register("dsspidth");
    public static final SoundEvent HOOF = register("dshoof");
    public static final SoundEvent METAL = register("dsmetal");
    public static final SoundEvent ITEMUP = register("dsitemup");
    public static final SoundEvent GETPOW = register("dsgetpow");
    public static final SoundEvent WPNUP = register("dswpnup");
    public static final SoundEvent ITMBK = register("dsitmbk");
    public static final SoundEvent SWTCHN = register("dsswtchn");
    public static final SoundEvent SWTCHX = register("dsswtchx");
    public static final SoundEvent PSTOP = register("dspstop");
    public static final SoundEvent PLDETH = register("dspldeth");
    public static final SoundEvent OOF = register("dsoof");
    public static final SoundEvent BDOPN = register("dsbdopn");
    public static final SoundEvent BDCLS = register("dsbdcls");

    /**
     * The name and the event are appended together, so both lists keep equal length and matching
     * positions.
     */
    private static SoundEvent register(String name) {
        LUMPS.add(name);
        // For example, "dspistol" registers as jalvalix:doom.dspistol.
        Identifier id = Identifier.fromNamespaceAndPath(JalvaLix.MOD_ID, "doom." + name);
        // A variable-range event, so no fixed range is stored with it.
        SoundEvent event = Registry.register(BuiltInRegistries.SOUND_EVENT, id,
                SoundEvent.createVariableRangeEvent(id));
        EVENTS.add(event);
        return event;
    }

    /** The sound's wire index (its registration order), or -1 if unknown. */
    public static int indexOf(SoundEvent sound) {
        // A linear search using the list's equals check; any sound not registered through this
        // class, such as a vanilla one, yields -1.
        return EVENTS.indexOf(sound);
    }

    /** The inverse of {@link #indexOf} -- null on a bad index. */
    public static SoundEvent byIndex(int index) {
        // Bounds are checked instead of letting get throw: byIndex(1) gives PISTOL, while
        // byIndex(91) or byIndex(-1) gives null.
        return index >= 0 && index < EVENTS.size() ? EVENTS.get(index) : null;
    }

    /**
     * Start a sound from an entity's position, sent to every player within
     * {@link #EARSHOT_BLOCKS}.
     */
    public static void start(
            ServerLevel level, Entity origin, SoundEvent sound, SoundSource source, float volume) {
        // A sound this class did not register is silently dropped rather than sent.
        int index = indexOf(sound);
        if (index < 0) return;
        // The position is read once and used both for the payload, narrowed to float, and for the
        // earshot check in double precision.
        double x = origin.getX(), y = origin.getY(), z = origin.getZ();
        // The false flag goes with an entity's network id, while the block variant sends true with
        // a packed block position, so the boolean marks which kind of id follows. The sound source
        // travels as its enum ordinal in one byte.
        send(level, new OriginSoundPayload(false, origin.getId(), index, (byte) source.ordinal(),
                volume, (float) x, (float) y, (float) z), x, y, z);
    }

    /** Start a sound from the centre of a block. */
    public static void start(
            ServerLevel level, BlockPos origin, SoundEvent sound, SoundSource source, float volume) {
        int index = indexOf(sound);
        if (index < 0) return;
        // Centre of the block, used for both the payload and the range check: for example,
        // BlockPos(10, 64, -3) gives (10.5, 64.5, -2.5).
        Vec3 at = Vec3.atCenterOf(origin);
        // asLong packs the block position into one long, which takes the place of an entity id.
        send(level, new OriginSoundPayload(true, origin.asLong(), index, (byte) source.ordinal(),
                volume, (float) at.x, (float) at.y, (float) at.z), at.x, at.y, at.z);
    }

    private static void send(ServerLevel level, OriginSoundPayload payload, double x, double y, double z) {
        // The radius is squared once so it can be compared with distanceToSqr without a square
        // root: 40 × 40 = 1600. A player exactly 40 blocks away still hears the sound, since the
        // test is <=.
        double earshot = EARSHOT_BLOCKS * EARSHOT_BLOCKS;
        // Only players in the given level are considered. The same payload object goes to each
        // player in range, and nothing is sent if nobody is in range.
        for (ServerPlayer p : level.players()) {
            if (p.distanceToSqr(x, y, z) <= earshot) {
                ServerPlayNetworking.send(p, payload);
            }
        }
    }

    /** The lump names in wire order. */
    public static List<String> lumpNames() {
        // A read-only view over LUMPS, not a copy.
        return Collections.unmodifiableList(LUMPS);
    }

    /** Called from the mod entrypoint. */
    public static void init() {
    }

    /**
     * Never instantiated; everything is static, and calling init only forces the class to load,
     * which runs every register call.
     */
    private DoomSounds() {
    }
}
