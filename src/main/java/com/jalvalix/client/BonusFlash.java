package com.jalvalix.client;

import com.jalvalix.doom.DoomClock;
import com.jalvalix.entity.BonusFlashPayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client-side bonus-count mirror. Each {@link BonusFlashPayload} from the server adds
 * {@value #BONUS_ADD} to the counter, which decrements on the client tic clock so the
 * flash fades back out.
 */
public final class BonusFlash {
    /** Doom's bonus-flash tic weight per pickup. */
    private static final int BONUS_ADD = 6;

    private static int bonusCount;
    private static final DoomClock.TicAccumulator clock = new DoomClock.TicAccumulator();

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(BonusFlashPayload.TYPE,
                (payload, context) -> bonusCount += BONUS_ADD);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            int tics = clock.advance();
            // Subtracts however many tics advance() reports for this tick, clamped at 0.
            bonusCount = Math.max(0, bonusCount - tics);
        });
    }

    /** Current stored bonus count; 0 means no flash. */
    public static int count() { return bonusCount; }

    private BonusFlash() {}
}
