package com.jalvalix.block;

import com.jalvalix.DoomSounds;
import com.jalvalix.MarineMode;
import com.jalvalix.entity.BonusFlashPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The recycling vat: eats junk, makes stimpacks. Two halves: the tank, which
 * holds the block entity, and the pump beside it.
 *
 * <p>{@code part} is which half this is, {@code facing} points the way the tank
 * faces — the pump is the one counter-clockwise of it.
 *
 * <p>{@code pool} is the tank's picture and {@code frame} its animation frame,
 * both set by the controller. {@code lamps} are the gauge lights, and
 * {@code full} is set while the pack shelf is full.
 */
public class ReclaimerBlock extends Block implements EntityBlock {

    public enum Part  implements StringRepresentable {
        TANK("tank"),
        PUMP("pump");

        private final String name;

        Part(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public enum Pool  implements StringRepresentable {
        IDLE("idle"),
        COOK("cook"),
        STILL("still");

        private final String name;

        Pool(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public enum Lamps implements StringRepresentable {
        DARK("dark"),
        WHITE("white"),
        GREEN("green");

        private final String name;

        Lamps(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public static final EnumProperty<Part>       PART   = EnumProperty.create("part", Part.class);
    public static final EnumProperty<Direction>  FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<Pool> POOL   =
            EnumProperty.create("pool", Pool.class);
    public static final IntegerProperty            FRAME  = IntegerProperty.create("frame", 0, 2);
    public static final EnumProperty<Lamps> LAMPS =
            EnumProperty.create("lamps", Lamps.class);
    public static final BooleanProperty            FULL   = BooleanProperty.create("full");

    // A little lower than a full block.
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 14, 16);

    public ReclaimerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(PART, Part.TANK)
                .setValue(FACING, Direction.NORTH)
                .setValue(POOL, Pool.IDLE)
                .setValue(FRAME, 0)
                .setValue(LAMPS, Lamps.DARK)
                .setValue(FULL, false));
    }

    /**
     * Light level: the vat glows while its gauge lamps are lit.
     */
    public static int light(BlockState state) {
        // Any lit lamp, white or green, gives light level 7.
        return state.getValue(LAMPS) != Lamps.DARK ? 7 : 0;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART, FACING, POOL, FRAME, LAMPS, FULL);
    }

    /**
     * Where the pump sits: counter-clockwise of the tank (as seen from above).
     */
    private static BlockPos pumpOf(BlockPos tank, Direction facing) {
        // Example: a tank facing north has its pump to the west.
        return tank.relative(facing.getCounterClockWise());
    }

    /**
     * The tank half, from any half: ourselves for a tank, clockwise of us for
     * a pump. Only the tank holds the block entity.
     */
    public static BlockPos controller(BlockPos pos, BlockState state) {
        // Inverse of pumpOf for the same facing: from a north-facing pump, clockwise is east,
        // which leads back to the tank.
        return state.getValue(PART) == Part.TANK ? pos
                : pos.relative(state.getValue(FACING).getClockWise());
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The tank faces back toward the placing player.
        Direction facing  = context.getHorizontalDirection().getOpposite();
        BlockPos  pumpPos = pumpOf(context.getClickedPos(), facing);
        Level     level   = context.getLevel();
        // Returning null cancels the placement when the pump's square is outside the world border
        // or can't be replaced, so a tank is never placed without room for its pump.
        if (!level.getWorldBorder().isWithinBounds(pumpPos)
                || !level.getBlockState(pumpPos).canBeReplaced(context)) {
            return null;
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity by,
                            ItemStack stack) {
        // The pump copies the tank's whole state, facing included, so controller() can find the
        // tank from it. UPDATE_ALL updates neighbours and sends the change to clients.
        level.setBlock(pumpOf(pos, state.getValue(FACING)),
                state.setValue(PART, Part.PUMP), Block.UPDATE_ALL);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos,
                                               boolean moved) {
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
        // The other half of the pair, whichever half is being removed.
        BlockPos other = state.getValue(PART) == Part.TANK
                ? pumpOf(pos, state.getValue(FACING)) : controller(pos, state);
        // Losing the pump spills the tank's contents before the tank goes too.
        if (state.getValue(PART) == Part.PUMP
                && level.getBlockEntity(other) instanceof ReclaimerBlockEntity vat) {
            // Spilling here drops the tank's items while the tank still exists; spill() empties
            // the list, so the tank's own removal later drops nothing twice.
            vat.spill();
        }
        // The is(this) check stops the recursion: when the other half runs this method, this
        // square is already gone.
        if (level.getBlockState(other).is(this)) {
            // UPDATE_SUPPRESS_DROPS on top of UPDATE_ALL makes the partner half vanish without
            // dropping its own loot.
            level.setBlock(other, Blocks.AIR.defaultBlockState(),
                    Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
        }
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
                                  CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the tank gets a block entity; the pump's state is driven from the tank.
        return state.getValue(PART) == Part.TANK ? new ReclaimerBlockEntity(pos, state) : null;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Ticks only on the server, only for the tank and only for the reclaimer's own entity
        // type.
        if (level.isClientSide() || type != DoomBlocks.RECLAIMER_ENTITY
                || state.getValue(PART) != Part.TANK) {
            return null;
        }
        return (lvl, pos, st, be) ->
                ReclaimerBlockEntity.serverTick(lvl, pos, st, (ReclaimerBlockEntity) be);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Non-marines fall through to default handling.
        if (!MarineMode.isMarine(player)) {
            return InteractionResult.PASS;
        }
        // On the client, or with no tank entity behind this half, the click is still consumed but
        // nothing happens.
        if (!(player instanceof ServerPlayer sp)
                || !(level.getBlockEntity(controller(pos, state)) instanceof ReclaimerBlockEntity vat)) {
            return InteractionResult.SUCCESS;
        }
        // Sneak-use takes the pack shelf instead of opening the menu; the sounds and flash play
        // only when there was something to take.
        if (player.isShiftKeyDown()) {
            if (vat.takePacks(player)) {
                DoomSounds.start(sp.level(), sp, DoomSounds.ITEMUP,
                        SoundSource.PLAYERS, 1.0f);
                sp.sendOverlayMessage(Component.translatable("pickup.jalvalix.stimpack"));
                BonusFlashPayload.send(sp);
            }
            return InteractionResult.SUCCESS_SERVER;
        }
        // Either half opens the tank's menu; the sound plays at the tank.
        DoomSounds.start(sp.level(), vat.getBlockPos(), DoomSounds.BDOPN, SoundSource.BLOCKS, 1.0f);
        sp.openMenu(vat);
        return InteractionResult.SUCCESS_SERVER;
    }

}
