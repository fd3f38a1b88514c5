package com.jalvalix.block;

import com.jalvalix.DoomSounds;
import com.jalvalix.MarineMode;
import com.jalvalix.entity.BonusFlashPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The station that bakes food into medikits. Its block entity runs the oven; {@code lit} is set
 * while it works or holds packs, and {@code packs} shows how full the output shelf is.
 */
public class MedkitStationBlock extends Block implements EntityBlock {

    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    /** The output shelf: 0 empty, then 1-5, 6-10 and 11 or more packs. */
    public static final IntegerProperty PACKS = IntegerProperty.create("packs", 0, 3);

    public MedkitStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(LIT, false)
                .setValue(PACKS, 0));
    }

    /** Light level: mild while lit, as the other stations glow while they work. */
    public static int light(BlockState state) {
        return state.getValue(LIT) ? 7 : 0;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT, PACKS);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MedkitStationBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server, and only for this entity type, which the cast relies on.
        if (level.isClientSide() || type != DoomBlocks.MEDKIT_STATION_ENTITY) {
            return null;
        }
        return (lvl, pos, st, be) -> MedkitStationBlockEntity.serverTick(lvl, pos, st, (MedkitStationBlockEntity) be);
    }

    /**
     * Only marines use the station: sneak-use takes the packs, any other use opens the menu.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!MarineMode.isMarine(player)) {
            return InteractionResult.PASS;
        }
        if (!(player instanceof ServerPlayer sp) || !(level.getBlockEntity(pos) instanceof MedkitStationBlockEntity station)) {
            return InteractionResult.SUCCESS;
        }
        if (player.isShiftKeyDown()) {
            // The sounds and flash play only when there was something to take.
            if (station.takePacks(player)) {
                DoomSounds.start(sp.level(), sp, DoomSounds.ITEMUP, SoundSource.PLAYERS, 1.0f);
                sp.sendOverlayMessage(Component.translatable("pickup.jalvalix.medikit"));
                BonusFlashPayload.send(sp);
            }
            return InteractionResult.SUCCESS_SERVER;
        }
        // The menu's removed() plays the closing sound.
        DoomSounds.start(sp.level(), pos, DoomSounds.BDOPN, SoundSource.BLOCKS, 1.0f);
        sp.openMenu(station);
        return InteractionResult.SUCCESS_SERVER;
    }
}
