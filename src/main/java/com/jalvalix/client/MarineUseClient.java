package com.jalvalix.client;

import com.jalvalix.MarineUse;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.HitResult;

/**
 * Tells the server when a marine's use click targets something but nothing happened.
 */
public final class MarineUseClient {
    /** One report per press: re-armed once the use key is released. */
    private static boolean armed = true;
    
    public static void init() {
        // Re-armed only at the end of a tick in which the use key is not held, so holding it down
        // sends one report.
        ClientTickEvents.END_CLIENT_TICK.register(client -> armed = !client.options.keyUse.isDown());
    }

    /** The "nothing happened" fallback for a use press. */
    public static void nothingHappened(Minecraft client) {
        if (!armed) return; 
        LocalPlayer player = client.player; 
        if (player == null || player.isSpectator() || !MarineClient.localIsMarine()) return;
        var hit = client.hitResult; 
        // A miss neither sends nor disarms. Only a press that targets a block or entity uses up
        // the report.
        if (hit != null && hit.getType() != HitResult.Type.MISS) {
            // Disarmed before sending, so further calls in the same press are dropped.
            armed = false;
            ClientPlayNetworking.send(MarineUse.NoWay.INSTANCE);
        }
    }

    private MarineUseClient() {}
}
