package com.jalvalix.client;

import com.jalvalix.MarineMode;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Who the player is looking out of: predicates read by
 * the marine client's presentation.
 */
public final class MarineView {
    private MarineView() {}

    /** The player the in-game presentation is keyed to: the camera's player, or yourself. */
    public static Player subject() {
        Minecraft mc = Minecraft.getInstance();
        Entity view = mc.getCameraEntity();
        // A camera on a non-player entity falls back to the local player, which may itself be
        // null.
        return (view instanceof Player p) ? p : mc.player;
    }

    /**
     * The in-game presentation follows its viewpoint ({@code subject}); a free
     * camera shows it while any marine is in the level.
     */
    public static boolean marine() {
        Player subject = MarineView.subject();
        // A free camera has no marine of its own, so it shows the presentation when any player in
        // the level is a marine.
        return (subject != null && MarineMode.isMarine(subject)) || (free() && anyMarine());
    }

    /** {@code true} when the subject is a free camera: a negative id, or not in the player list. */
    public static boolean free() {
        Player subject = MarineView.subject();
        if (subject == null) return false;
        // Players with a negative entity id count as free cameras.
        if (subject.getId() < 0) return true;
        var mc = Minecraft.getInstance();
        // With no connection the subject is never counted as free.
        return mc.getConnection() != null && mc.getConnection().getPlayerInfo(subject.getUUID()) == null;
    }

    private static boolean anyMarine() {
        var mc = Minecraft.getInstance();
        // With no level loaded there are no marines.
        if (mc.level == null) return false;
        for (Player p : mc.level.players()) if (MarineMode.isMarine(p)) return true;
        return false;
    }
}
