package com.jalvalix.client;

import com.jalvalix.ManualDeniedPayload;
import com.jalvalix.MarineColor;
import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;
import com.jalvalix.MarineStatusPayload;
import com.jalvalix.MarineStatusRequestPayload;
import com.jalvalix.RulesPayload;
import com.jalvalix.doom.DoomAmmo;
import com.jalvalix.inv.MarineBackpack;
import com.jalvalix.inv.MarineBackpackPayload;
import com.jalvalix.inv.client.MarineHotbar;
import com.jalvalix.inv.client.MarineHud;
import com.jalvalix.inv.client.MarinePanel;
import com.jalvalix.inv.client.MarineSealedPlate;
import com.jalvalix.weapons.WeaponSpec;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

/** Client setup for JalvaLix: network receivers, session lifecycle and HUD hooks, plus queries about the local player. */
public final class MarineClient {

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(MarineStatusPayload.TYPE, (payload, context) ->
            context.client().execute(() -> {
                // Only a change in marine state triggers the entity size refresh below; a
                // colour-only update leaves dimensions alone.
                boolean changed = MarineMode.clientSetMarine(payload.entityId(), payload.uuid(), payload.marine());
                // A changed colour refreshes the manual for the local player and frees the old sprite family once nobody wears it.
                int before = MarineMode.clientSetColour(payload.entityId(), payload.uuid(), payload.colour());
                if (before != payload.colour()) {
                    if (context.client().player != null && payload.uuid().equals(context.client().player.getUUID())) {
                        ManualScreen.stateChanged();
                    }
                    // A negative previous colour has no family to release. The family is kept
                    // while any other mirrored player still wears that colour.
                    if (before >= 0 && !MarineMode.clientColourInUse(before)) MarineFamilies.release(before);
                }
                if (changed && context.client().level != null) {
                    // The entity may not be loaded on this client yet, so the refresh is skipped
                    // when the lookup finds nothing.
                    Entity e = context.client().level.getEntity(payload.entityId());
                    if (e != null) e.refreshDimensions();
                }
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(RulesPayload.TYPE, (payload, context) ->
            context.client().execute(() -> {
                MarineRules.clientSet(payload);
                ManualScreen.stateChanged();
                // Re-init an open inventory so its layout follows the new rules.
                // Calling init again rebuilds the open inventory's widgets at its current size.
                if (context.client().gui.screen() instanceof InventoryScreen screen) screen.init(screen.width, screen.height);
            })
        );

        // The server refused to open the manual.
        ClientPlayNetworking.registerGlobalReceiver(ManualDeniedPayload.TYPE, (payload, context) ->
            context.client().execute(ManualScreen::denied)
        );

        // Mirror a player's backpack.
        ClientPlayNetworking.registerGlobalReceiver(MarineBackpackPayload.TYPE, (payload, context) ->
            context.client().execute(() -> MarineBackpack.clientSet(payload.entityId(), payload.backpack()))
        );

        // Request marine status on join, and again once the local player entity has loaded.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // The join request goes out right here, so any earlier pending flag is already served.
            // The entity-load event below arms a second request.
            requestPending = false;
            sender.sendPacket(MarineStatusRequestPayload.INSTANCE);
        });
        ClientEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // Other LocalPlayer instances are ignored, and so is any entity load that isn't the
            // current player.
            if (entity instanceof LocalPlayer && entity == Minecraft.getInstance().player) requestPending = true;
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The request waits until a tick has both a player and a connection, and is sent once
            // per arming.
            if (!requestPending || client.player == null || client.getConnection() == null) return;
            requestPending = false;
            ClientPlayNetworking.send(MarineStatusRequestPayload.INSTANCE);
        });
        // Clear all per-session client state on disconnect.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Every session mirror is cleared here so that nothing from the last server carries
            // into the next one.
            MidiPlayer.stop();
            requestPending = false;
            MarineMode.clientClearMirror();
            MarineFamilies.releaseAll();
            MarineBackpack.clientClear();
            MarineRules.clientReset();
            MarineSprite.clearAttacks();
        });

        // Replace the vanilla hotbar whenever the marine hotbar applies.
        HudElementRegistry.replaceElement(VanillaHudElements.HOTBAR, vanilla ->
            (graphics, delta) -> {
                // The check runs each frame, so switching between the marine and vanilla hotbars
                // needs no re-registration.
                if (MarineHotbar.applies()) MarineHotbar.extract(graphics, delta);
                else vanilla.extractRenderState(graphics, delta);
            }
        );
        MarineHud.init();
        SoundChannels.init();
        MarinePanel.init();
        MarineSealedPlate.init();
    }

    /** The local player's marine colour, green without a player. */
    public static int localColour() {
        Minecraft mc = Minecraft.getInstance();
        // With no player, green is returned rather than a lookup by UUID.
        return mc.player == null ? MarineColor.GREEN : MarineMode.clientColour(mc.player.getUUID());
    }

    /** Whether the current world's rules ask for compatibility mode. */
    public static boolean compatibility() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null && MarineRules.compatibility(mc.level);
    }

    /** Whether the Doom screens stand in for vanilla ones: a marine outside compatibility mode. */
    public static boolean doomScreens() {
        return localIsMarine() && !compatibility();
    }

    /** Whether the current world's rules ask for the vanilla HUD. */
    public static boolean vanillaHud() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null && MarineRules.vanillaHud(mc.level);
    }

    /** Whether the Doom HUD is shown: a marine on a world that doesn't ask for the vanilla HUD. */
    public static boolean doomHud() {
        return localIsMarine() && !vanillaHud();
    }

    /** True when the local player is a marine. */
    public static boolean localIsMarine() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && MarineMode.isMarine(mc.player);
    }

    /** The local player's count of an ammo type, 0 without a player. */
    public static int ammo(WeaponSpec.Ammo ammo) {
        Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? 0 : DoomAmmo.get(mc.player, ammo);
    }

    /** Whether the local player has the ammo for one shot; weapons without ammo, creative mode and a missing player always can. */
    public static boolean canFire(WeaponSpec spec) {
        Minecraft mc = Minecraft.getInstance();
        // Creative mode, ammo-less weapons and a missing player skip the ammo check entirely.
        if (spec.ammo() == WeaponSpec.Ammo.NONE || mc.player == null || mc.player.isCreative()) return true;
        // One shot needs at least ammoPerShot units. For example, 2 per shot with 1 left cannot
        // fire.
        return DoomAmmo.get(mc.player, spec.ammo()) >= spec.ammoPerShot();
    }

    /**
     * Set by the join and entity-load events, and cleared by the first client tick that sends the
     * request.
     */
    private static volatile boolean requestPending;

    private MarineClient() {
    }
}
