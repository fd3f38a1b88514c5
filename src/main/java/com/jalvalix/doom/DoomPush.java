/*
 * Applies a horizontal push while a nesting counter reports it as active, then flags the victim so
 * its new motion gets synced.
 */
package com.jalvalix.doom;

import net.minecraft.world.entity.Entity;

public final class DoomPush {
    private static int depth;

    public static void thrust(Entity victim, double x, double z) {
        depth++;
        try {
            victim.push(x, 0.0, z);
        } finally {
            depth--;
        }
        victim.hurtMarked = true;
    }

    public static boolean active() {
        return depth > 0;
    }

    private DoomPush() {}
}
