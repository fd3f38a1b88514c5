package com.jalvalix.client;

import com.jalvalix.JalvaLix;
import com.jalvalix.MarineMode;
import com.jalvalix.doom.DoomClock;
import com.jalvalix.doom.DoomFeel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;

/**
 * The marine, drawn from the WAD's PLAY sprites as a quad turned towards the camera.
 *
 * <p>The quad is tipped over only where the player's body is: lying in bed, swimming,
 * flying, spinning on a trident.</p>
 */
public final class MarineSprite {

    private MarineSprite() {}

    private static boolean warnedNoArt;

    /** How long after a shot the firing frame is still shown. */
    private static final long ATTACK_HOLD_MS = 342;

    private static final Map<Integer, Long> LAST_ATTACK = new HashMap<>();

    private static final float STAND_FRAME_PIXELS = 56f;

    private static final float PILLOW_REACH = 0.5f;

    /**
     * Yaw the sprite faces. In bed the bed's direction decides; otherwise the body's yaw plus the
     * state's yaw.
     */
    private static float facingOf(AvatarRenderState state) {
        Direction bed = state.bedOrientation;
        if (state.pose == Pose.SLEEPING && bed != null) {
            return bed.toYRot();
        }

        // The local player uses his own rotation rather than the render state's.
        LocalPlayer self = Minecraft.getInstance().player;
        // The id check stops another player's state from borrowing the local rotation.
        return self != null && self.getId() == state.id
                ? self.getYRot()
                : state.bodyRot + state.yRot;
    }

    /**
     * How the sprite's quad is bent away from standing upright.
     *
     * @param tipDegrees  how far the body tips over: 0 stands, 90 lies flat
     * @param squash      vertical scale once the tip has been applied
     * @param pivot       height the tip turns about
     * @param lie         0 standing, 1 lying
     * @param anchor      share of the sprite's height it is slid down by while lying
     */
    public record Shape(float tipDegrees, float squash, float pivot, float lie, float anchor) {
        /** Anchor at the middle. */
        public static final float CENTRED = 0.5f;

        /**
         * Tip 0 and squash 1 make submitSprite skip both transforms, so this draws the plain
         * standing quad.
         */
        public static final Shape UPRIGHT = new Shape(0f, 1f, 0f, 0f, CENTRED);
    }

    private static Shape shapeOf(AvatarRenderState state) {
        if (state.pose == Pose.SLEEPING) {
            // Flat in bed, slid along by the part of his height above the lowest half block.
            float body = 1.8f;
            // (1.8 - 0.5) / 1.8 ≈ 0.722 of the sprite's height; the clamp keeps it within 0 to 1.
            float anchor = Mth.clamp((body - 0.5f) / body, 0f, 1f);
            return new Shape(90f, 1f, 0f, 1f, anchor);
        }

        // Sleeping is checked before riding, riding before sneaking, and the tipped poses after,
        // so the first match wins.
        if (state.isPassenger) {
            // Riding: drawn shorter.
            return new Shape(0f, 25f / 30f, 0f, 0f, Shape.CENTRED);
        }

        if (state.pose == Pose.CROUCHING) {
            // Sneaking: drawn shorter.
            return new Shape(0f, 25f / 30f, 0f, 0f, Shape.CENTRED);
        }

        if (state.isAutoSpinAttack) {
            // Spinning on a trident: fully laid out along his pitch.
            float spin = 1f;
            // Tip is 90 plus pitch, so pitch 0 lies flat. The pivot is half the bounding box
            // width.
            return new Shape(spin * (90f + state.xRot), 1f, spin * 0.5f * state.boundingBoxWidth,
                    spin, Shape.CENTRED);
        }

        if (state.isFallFlying) {
            // Gliding: laid out along his pitch as far as the flying scale has reached.
            float flying = state.fallFlyingScale();
            // A flying scale of 0 gives tip 0, pivot 0 and lie 0, the same as upright.
            return new Shape(flying * (90f + state.xRot), 1f, flying * 0.5f * state.boundingBoxWidth,
                    flying, Shape.CENTRED);
        }

        float progress = state.swimAmount;
        // Only a positive swim amount tips him; at 0 the upright shape is returned.
        if (progress > 0.0f) {
            // Swimming: follows his pitch in water, lies flat elsewhere.
            float from = state.isInWater ? 90f + state.xRot : 90f;
            return new Shape(progress * from, 1f, progress * 0.5f * state.boundingBoxWidth,
                    progress, Shape.CENTRED);
        }

        return Shape.UPRIGHT;
    }

    /** Marks the local player as having just fired. */
    public static void noteLocalShot() {
        LocalPlayer self = Minecraft.getInstance().player;
        if (self != null) {
            LAST_ATTACK.put(self.getId(), System.currentTimeMillis());
        }
    }

    public static void clearAttacks() {
        LAST_ATTACK.clear();
    }

    private static boolean firing(AvatarRenderState state) {
        long now = System.currentTimeMillis();
        // A live swing refreshes the timestamp, so the firing frame holds until ATTACK_HOLD_MS
        // after the last swing seen.
        if (state.attackTime > 0.01f) {
            LAST_ATTACK.put(state.id, now);
            return true;
        }

        Long last = LAST_ATTACK.get(state.id);
        if (last == null) {
            return false;
        }
        // Inside the hold window the frame stays. Past it the entry is dropped, so the map only
        // keeps recent shooters.
        if (now - last <= ATTACK_HOLD_MS) {
            return true;
        }
        LAST_ATTACK.remove(state.id);
        return false;
    }

    private static char frameOf(AvatarRenderState state) {
        // Seven death frames, H to N, spread over the twenty ticks of dying.
        if (state.deathTime > 0) {
            // deathTime 10 gives 10 * 7 / 20 = 3.5, which truncates to 3 ('k'). At 20 it would be
            // 7; the cap keeps it at 'n'.
            return "hijklmn".charAt(Math.min(6, (int) (state.deathTime * 7f / 20f)));
        }

        // Priority runs dying, then firing, then hurt, then walking, then standing.
        if (firing(state)) {
            return 'e';
        }

        if (state.hasRedOverlay) {
            return 'g';
        }

        if (state.walkAnimationSpeed > 0.05f) {
            // The frame moves on every four tics and cycles a to d; 13 tics gives 3.25, so 3, so
            // 'd'.
            return "abcd".charAt((int) (DoomClock.tics(state.ageInTicks) / 4f) % 4);
        }

        return 'a';
    }

    /** Draws the player as the marine; false when there is no sprite to draw. */
    public static boolean submit(
            AvatarRenderState state,
            PoseStack pose,
            SubmitNodeCollector collector,
            CameraRenderState camera) {
        String prefix = MarineFamilies.prefix(MarineMode.clientColour(state.id));

        boolean drawn = submitSprite(pose, collector, camera,
                state.x, state.z, facingOf(state), shapeOf(state), prefix, frameOf(state), state.lightCoords, true);

        // Every failed frame comes here, but only the first one logs.
        if (!drawn) {
            warnOnce();
        }

        return drawn;
    }

    /**
     * Draws one sprite frame, fully opaque.
     *
     * @param grounded true to lift the sprite by its family's ground offset
     */
    public static boolean submitSprite(
            PoseStack pose,
            SubmitNodeCollector collector,
            CameraRenderState camera,
            double x,
            double z,
            float yaw,
            Shape shape,
            String prefix,
            char frame,
            int light,
            boolean grounded) {
        return submitSprite(pose, collector, camera, x, z, yaw, shape, prefix,
                frame, light, grounded, 255);
    }

    /**
     * Draws one sprite frame: cutout when fully opaque, translucent otherwise.
     */
    public static boolean submitSprite(
            PoseStack pose,
            SubmitNodeCollector collector,
            CameraRenderState camera,
            double x,
            double z,
            float yaw,
            Shape shape,
            String prefix,
            char frame,
            int light,
            boolean grounded,
            int alpha) {
        double dx = camera.pos.x - x;
        double dz = camera.pos.z - z;

        // Bearing from the sprite to the camera, relative to the way the sprite faces.
        float bearing = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // The result is wrapped to -180..180 before it picks a rotation.
        float rel = Mth.wrapDegrees(bearing - yaw);
        int rot = rotationFor(rel);

        String sprite = DoomSprites.resolve(prefix, frame, rot);
        // This returns before pushPose, so a missing sprite leaves the pose stack untouched.
        if (sprite == null) {
            return false;
        }

        int[] meta = DoomSprites.meta(sprite);
        // meta holds width, height, then the x and y offsets, all in source pixels.
        float w = meta[0], h = meta[1], ox = meta[2], oy = meta[3];

        final float px = 1f / 32f;                 // one source pixel, in world units
        final float vs = 72f / 70f;                // vertical stretch
        final float hs = DoomFeel.SPRITE_HSQUEEZE; // horizontal stretch
        // Popped at the end, so none of the turns and scales below leak to later draws.
        pose.pushPose();

        // Turn the quad to face the camera about the vertical axis.
        pose.mulPose(Axis.YP.rotationDegrees(180f - camera.yRot));

        if (shape.tipDegrees() != 0f) {
            float tip = shape.tipDegrees() * (float) (Math.PI / 180f);
            // tip 90 and rel 90 give screenX 1 and screenY 0, so along is 1 and the roll is -90
            // degrees. tip 90 and rel 0 give along 0, which is end-on.
            float screenX = Mth.sin(tip) * Mth.sin(rel * (float) (Math.PI / 180f));
            float screenY = Mth.cos(tip);
            float along = Mth.sqrt(screenX * screenX + screenY * screenY);

            /*
             * The tipped body as seen on screen: rolled towards where it points and shortened
             * to its projected length. Near end-on the roll fades out and the length stops at
             * the floor, since the direction is undefined there.
             */
            float floor = 0.3f;
            // along 0.15 gives confidence 0.5, so half the roll; at 0.3 or more the full roll
            // applies.
            float confidence = Math.min(1f, along / floor);
            // The origin moves up by the pivot before the roll and stretch, so both act about that
            // height.
            pose.translate(0f, shape.pivot(), 0f);
            pose.mulPose(Axis.ZP.rotation((float) Math.atan2(-screenX, screenY) * confidence));
            // The floor keeps the scale from reaching zero and collapsing the quad end-on.
            pose.scale(1f, Math.max(along, floor), 1f);
        }

        // Applied after the tip, so it squashes along the tipped body.
        if (shape.squash() != 1f) {
            pose.scale(1f, shape.squash(), 1f);
        }

        // The ground lift comes in source pixels and is scaled like the height.
        float lift = grounded ? DoomSprites.groundLift(prefix) * px * vs : 0f;

        // Quad edges from the patch's size and offsets; a lying body slides down by its anchor.
        float x0 = -ox * px * hs;
        // With w 20 and ox 10, x0 = -10 / 32 * 0.857 ≈ -0.268 and x1 ≈ +0.268, centred on the
        // origin.
        float x1 = x0 + w * px * hs;
        // h 56 makes the sprite 56 / 32 * 72 / 70 = 1.8 tall. Lying with anchor 0.722, it slides
        // down about 1.3.
        float slide = shape.lie() * shape.anchor() * h * px * vs;
        float y1 = oy * px * vs + lift - slide;
        float y0 = y1 - h * px * vs;

        // Any alpha below 255 switches to the translucent type; 255 uses cutout.
        collector.submitCustomGeometry(pose,
                alpha < 255 ? RenderTypes.entityTranslucent(DoomSprites.texture(sprite))
                        : RenderTypes.entityCutout(DoomSprites.texture(sprite)),
                (p, vc) -> quad(p, vc, x0, x1, y0, y1, light, alpha));

        pose.popPose();
        return true;
    }

    /** From the angle between facing and camera to a Doom sprite rotation, 1 to 8, in 45-degree steps. */
    public static int rotationFor(float relDegrees) {
        // rel 0 gives 1, -45 gives 2, 90 gives 7, and ±180 gives 5. At ±22.5, Math.round rounds
        // half up, so 22.5 gives 1 and -22.5 gives 2.
        return 1 + Math.floorMod(Math.round(-relDegrees / 45f), 8);
    }

    private static void quad(
            PoseStack.Pose p,
            VertexConsumer vc,
            float x0,
            float x1,
            float y0,
            float y1,
            int light,
            int alpha) {
        // v 1 sits at the bottom edge y0 and v 0 at the top y1, so texture row 0 is drawn at the
        // top.
        vertex(p, vc, x0, y0, 0, 1, light, alpha);
        vertex(p, vc, x1, y0, 1, 1, light, alpha);
        vertex(p, vc, x1, y1, 1, 0, light, alpha);
        vertex(p, vc, x0, y1, 0, 0, light, alpha);
    }

    private static void vertex(
            PoseStack.Pose p,
            VertexConsumer vc,
            float x,
            float y,
            float u,
            float v,
            int light,
            int alpha) {
        // Every vertex is white, so the texture shows unchanged except for alpha.
        vc.addVertex(p, x, y, 0f)
                .setColor(255, 255, 255, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0f, 1f, 0f);
    }

    private static void warnOnce() {
        if (warnedNoArt) {
            return;
        }
        warnedNoArt = true;
        // The message depends on whether any sprite art loaded at all.
        JalvaLix.LOGGER.error(DoomSprites.loaded()
                ? "No PLAY sprite for that frame — this WAD is missing part of the marine."
                : "No marine art: put your own DOOM2.WAD in the mods folder. Rendering as a player.");
    }
}
