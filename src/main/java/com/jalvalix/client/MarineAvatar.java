package com.jalvalix.client;

import com.jalvalix.MarineMode;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

/** Draws an entity's marine sprite in a screen box, turned toward the mouse. */
public final class MarineAvatar {

    /** The distance that turns the mouse's offset from the box's centre into an angle. */
    private static final float REACH = 40.0f;

    private MarineAvatar() {}

    /**
     * Draws the marine clipped to the box, facing the mouse, in its pain
     * frame while hurt.
     * @return whether a sprite was drawn (false when none resolves for the entity's colour)
     */
    public static boolean draw(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2,
                               float xMouse, LivingEntity entity) {
        // The angle from the box's centre to the mouse picks the rotation.
        float centreX = (x1 + x2) / 2.0f;
        // atan keeps the turn within -90..90 degrees: a mouse 40 pixels right of centre gives 45.
        float turn = (float) Math.toDegrees(Math.atan((xMouse - centreX) / REACH));
        int rotation = MarineSprite.rotationFor(turn);

        // Pain frame while hurt.
        boolean hurt = entity.hurtTime > 0;
        char frame = hurt ? 'g' : 'a';
        // The marine wears the entity's colour.
        String prefix = MarineFamilies.prefix(MarineMode.clientColour(entity.getUUID()));
        String sprite = DoomSprites.resolve(prefix, frame, rotation);
        if (sprite == null) {
            return false;
        }

        int[] meta = DoomSprites.meta(sprite);
        int left = x1 - 26;
        int top = y1 - 8;

        // Clip to the box; the sprite is placed by its own offsets.
        graphics.enableScissor(x1, y1, x2, y2);
        // The sprite's offsets are subtracted, so its anchor lands at left + 50, top + 68, that is
        // x1 + 24, y1 + 60.
        new MarineScreenPaint(graphics, left, top).sprite(sprite, MarineScreenArt.AVATAR_ORIGIN_X - meta[2], MarineScreenArt.AVATAR_ORIGIN_Y - meta[3]);
        // Pairs with enableScissor above; left on, it would clip everything drawn afterwards.
        graphics.disableScissor();
        return true;
    }
}
