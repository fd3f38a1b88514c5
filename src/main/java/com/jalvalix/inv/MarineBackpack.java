package com.jalvalix.inv;

import com.jalvalix.DoomItems;
import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;
import com.jalvalix.doom.DoomAmmo;
import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The backpack. A dead Marine loses it unless the hordes are on, and under
 * hordes a Marine without one is issued one. Carrying it adds nine inventory
 * slots.
 *
 * <p>Persistent + {@code copyOnDeath}; the server announces it to clients via
 * {@link #announce}.
 */
public final class MarineBackpack {

    /** The nine extra main-inventory cells the backpack adds. */
    public static final int EXTRA_SLOTS = 9;

    /**
     * Persistent, so the flag survives saves. copyOnDeath carries it to the respawned player, so
     * outside hordes onDeath must remove it to make death cost the backpack.
     */
    private static final AttachmentType<Boolean> BACKPACK = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("jalvalix", "backpack"),
            b -> b.persistent(Codec.BOOL).copyOnDeath());

    /**
     * The client keeps a single id, so only the player last announced with true reads as a carrier
     * there. Any other entity reads false.
     */
    private static final int NO_ENTITY = -1;

    /** Entity id the client last heard carries the backpack, or {@link #NO_ENTITY}. */
    private static volatile int clientCarrierId = NO_ENTITY;

    /** Registers the payload and the consume-to-equip trigger. */
    public static void init() {
        // Registered before any announce can send it, on the clientbound play channel.
        PayloadTypeRegistry.clientboundPlay().register(MarineBackpackPayload.TYPE, MarineBackpackPayload.CODEC);

        // Right-click consumes the backpack item and equips the carrier.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            ItemStack stack = player.getItemInHand(hand);
            // Checks run from cheapest to most specific. Every refusal returns PASS so the use
            // falls through to normal handling.
            if (stack.getItem() != DoomItems.BACKPACK) return InteractionResult.PASS;
            if (!MarineMode.isMarine(player)) return InteractionResult.PASS;
            // The client never consumes or grants: the flag lives on the server and reaches the
            // client only through announce.
            if (level.isClientSide() || !(player instanceof ServerPlayer marine)) return InteractionResult.PASS;
            // Compatibility keeps the vanilla inventory: no extra nine slots, and
            // no item burned on a flag it never reads.
            if (MarineRules.compatibility(level)) return InteractionResult.PASS;
            // A carrier keeps his item, so a second backpack is never burned for nothing.
            if (has(marine)) return InteractionResult.PASS;
            // Consumed before the grant. Both happen in the same server tick, so nothing can
            // observe one without the other.
            stack.consume(1, marine);
            grant(marine);
            return InteractionResult.SUCCESS_SERVER;
        });
    }

    public static boolean has(Player player) {
        // Client side answers from the last payload, server side from the attachment. A missing
        // attachment counts as no backpack.
        if (player.level().isClientSide()) return player.getId() == clientCarrierId;
        return player.getAttachedOrElse(BACKPACK, false);
    }

    /** Equips the carrier, tells the client and hands over the backpack clips. */
    private static void grant(ServerPlayer marine) {
        marine.setAttached(BACKPACK, true);
        // Sent after setAttached, so has() already reports true in the payload.
        announce(marine);
        DoomAmmo.giveBackpackClips(marine);
    }

    /**
     * Losing the backpack on death. Under hordes the backpack is kept.
     */
    public static void onDeath(ServerPlayer marine) {
        // Hordes keep the flag as copied. Otherwise the attachment is removed.
        if (MarineRules.horde(marine.level())) return;
        marine.removeAttached(BACKPACK);
    }

    /**
     * Issues the marine the backpack while the hordes are on, if he has none.
     */
    public static void ensureUnderHorde(ServerPlayer marine) {
        // has() is tested first; only a Marine without a backpack goes on to the rule checks.
        if (has(marine) || !MarineRules.horde(marine.level())) return;
        // A compatibility marine carries no backpack: the nine slots do not
        // exist in that scheme.
        if (MarineRules.compatibility(marine.level())) return;
        // Goes through grant, so an issued backpack also announces itself and hands over the
        // clips.
        grant(marine);
    }

    /** Tells the client whether {@code player} carries the backpack. */
    public static void announce(ServerPlayer player) {
        // Sent only to the player himself, carrying his own id so clientSet can record it.
        ServerPlayNetworking.send(player, new MarineBackpackPayload(player.getId(), has(player)));
    }

    /** Records the payload on the client. */
    public static void clientSet(int entityId, boolean backpack) {
        // Any false clears the record, whichever entity id it names.
        clientCarrierId = backpack ? entityId : NO_ENTITY;
    }

    /** Leaving a world: drop the stale verdict with it. */
    public static void clientClear() {
        clientCarrierId = NO_ENTITY;
    }

    private MarineBackpack() {}
}
