/*
 * Defines the armor station block: its printing kind, horizontal facing and flash flag, a thin
 * slab shape, and placement that turns its front toward the player. A server-only ticker hands
 * each tick to the block entity, which is what switches MAKING and FLASH. The static light method
 * turns those two values into a brightness. Right-clicking opens the block entity's menu, but only
 * for marines.
 */
package com.jalvalix.block;

import com.jalvalix.MarineMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A low station that prints armor plates for marines. Its block entity runs the print clock and
 * dispenses the finished plates on top of the block.
 */
public class ArmorStationBlock extends Block implements EntityBlock {

    /** What the station is printing right now: nothing, green plate, or blue plate. */
    public enum Making implements StringRepresentable {
        /**
         * The block entity saves and syncs these constants by ordinal and reads them back with
         * floorMod(value, 3), so reordering or adding a constant changes what stored and synced
         * numbers mean.
         */
        OFF("off"),
        GREEN("green"),
        BLUE("blue");

        private final String name;

        Making(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public static final EnumProperty<Making> MAKING = EnumProperty.create("making", Making.class);
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    /** Set while the short flash after a dispensed plate is showing. */
    public static final BooleanProperty FLASH = BooleanProperty.create("flash");

    /**
     * Covers the full 16 by 16 footprint but is only 4 pixels high, a quarter block, which matches
     * the y + 0.25 height where the block entity spawns plates.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 4, 16);

    public ArmorStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(MAKING, Making.OFF)
                .setValue(FACING, Direction.NORTH)
                .setValue(FLASH, false));
    }

    /**
     * Light level for a station state: bright while a dispense flash shows, mild while printing,
     * dark when off.
     */
    public static int light(BlockState state) {
        // FLASH is checked before MAKING, so a flash shows at 15 even after the station has
        // switched itself OFF.
        if (state.getValue(FLASH)) {
            return 15;
        }
        return state.getValue(MAKING) == Making.OFF ? 0 : 7;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MAKING, FACING, FLASH);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces back toward the placer: a player looking north places a station with FACING south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ArmorStationBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The block entity ticks only on the server, and only for the station's own entity type;
        // the cast below relies on that type check.
        if (level.isClientSide() || type != DoomBlocks.ARMOR_STATION_ENTITY) {
            return null;
        }
        return (lvl, pos, st, be) -> ArmorStationBlockEntity.serverTick(lvl, pos, st, (ArmorStationBlockEntity) be);
    }

    /**
     * Only marines can open the station's menu.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Non-marines get PASS, so the click falls through to other handling instead of being
        // consumed.
        if (!MarineMode.isMarine(player)) {
            return InteractionResult.PASS;
        }
        // On the client the player is not a ServerPlayer, so it reaches SUCCESS below without
        // opening anything; the server opens the menu itself.
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof ArmorStationBlockEntity station) {
            serverPlayer.openMenu(station);
            return InteractionResult.SUCCESS_SERVER;
        }
        return InteractionResult.SUCCESS;
    }
}
