/*
 * Item form of a pickup that a marine uses by hand. Non-marines get vanilla handling, and the
 * client side returns success without acting. Under compatibility rules the pack heals on the
 * spot. Otherwise it is thrown into the world as a pickup entity.
 */
package com.jalvalix.item;

import com.jalvalix.DoomSounds;
import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;
import com.jalvalix.entity.BonusFlashPayload;
import com.jalvalix.entity.DoomPickup;
import com.jalvalix.entity.DoomPickups;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PackItem extends Item {
    private final DoomPickup.Kind kind;

    public PackItem(Properties properties, DoomPickup.Kind kind) {
        super(properties);
        this.kind = kind;
    }

    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        if (!MarineMode.isMarine(user)) {
            return InteractionResult.PASS;
        }
        // Only the server acts. The client reports success, so the use goes through without
        // changing anything locally.
        if (!(world instanceof ServerLevel level) || !(user instanceof ServerPlayer player)) {
            return InteractionResult.SUCCESS_SERVER;
        }

        ItemStack stack = user.getItemInHand(hand);
        if (MarineRules.compatibility(world)) {
            // Read before body() heals, because the "really" message depends on health as it was
            // below 5 before the pack is used.
            boolean needed = kind == DoomPickup.Kind.MEDIKIT && player.getHealth() < 5.0F;
            // Stimpacks heal 10 and every other kind heals 25. When body() refuses, FAIL is
            // returned before the sound, message or consume, so the stack is kept.
            if (!DoomPickup.body(player, kind == DoomPickup.Kind.STIMPACK ? 10 : 25)) {
                return InteractionResult.FAIL;
            }
            DoomSounds.start(level, player, DoomSounds.ITEMUP, SoundSource.PLAYERS, 1.0F);
            player.sendOverlayMessage(Component.translatable(
                    "pickup.jalvalix." + (needed ? "medikit_really" : kind.message)));
            BonusFlashPayload.send(player);
            stack.consume(1, player);
            return InteractionResult.SUCCESS_SERVER;
        }

        // Spawns the pack as a thrown pickup with a delay of 10, then puts the item on a 25-tick
        // cooldown before consuming one.
        level.addFreshEntity(DoomPickups.toss(level, player, kind, 0).delay(10));
        user.getCooldowns().addCooldown(stack, 25);
        stack.consume(1, player);
        return InteractionResult.SUCCESS_SERVER;
    }
}
