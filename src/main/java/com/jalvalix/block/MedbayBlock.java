package com.jalvalix.block;

import com.jalvalix.MarineMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Medbay — a 2×2 multiblock spanning 4 blocks. Each of the 4 blocks knows its
 * own part and shape; the facing is taken from the placing player.
 *
 * Only Marines can open it with right-click. Tier is stamped from the item when
 * placed.
 */
public class MedbayBlock extends Block implements EntityBlock {
	/** Which cell of the 2×2 grid this block is. */
	public enum Part implements StringRepresentable {
		/**
		 * dx and dz are the cell's offset from the NW cell in world x and z. They do not turn with
		 * FACING, so NW is always the cell with the smallest x and z.
		 */
		NW("nw", 0, 0), NE("ne", 1, 0), SW("sw", 0, 1), SE("se", 1, 1);

		public final String name;
		public final int dx;
		public final int dz;

		Part(String name, int dx, int dz) {
			this.name = name;
			this.dx = dx;
			this.dz = dz;
		}

		@Override
		public String getSerializedName() {
			return name;
		}
	}

	public enum Tier implements StringRepresentable {
		BASIC("basic"), NETHERITE("netherite");

		private final String name;

		Tier(String name) {
			this.name = name;
		}

		@Override
		public String getSerializedName() {
			return name;
		}
	}

	public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);
	public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
	public static final EnumProperty<Tier> TIER = EnumProperty.create("tier", Tier.class);
	/** Open state; raises the light level. */
	public static final BooleanProperty OPEN = BooleanProperty.create("open");
	/** Flash state; gives full light. */
	public static final BooleanProperty FLASH = BooleanProperty.create("flash");

	/** Item data-tag; a value of 1 places a Netherite medbay. */
	public static final String TIER_TAG = "medbay_tier";

	/** Body shape per part, pre-rotated for each facing. Coordinates are 0-16
	 *  within the part block. */
	private static final VoxelShape[][] SHAPES = new VoxelShape[4][4];

	static {
		// Whole multiblock in controller coordinates (x 0-32, z 0-32 → two blocks each way).
		double[][] unit = new double[][]{
			{0, 0, 0, 32, 4, 32},          // base slab
			{0, 4, 0, 8, 8, 32},           // west side rail
			{24, 4, 0, 32, 8, 32},         // east side rail
			{0, 8, 0, 4, 16, 4},           // corner posts
			{28, 8, 0, 32, 16, 4},
			{0, 8, 28, 4, 16, 32},
			{28, 8, 28, 32, 16, 32},
			{8, 4, 0, 24, 6, 2},           // north end rail
			{8, 4, 30, 24, 6, 32},         // south end rail
		};
		// SHAPES is indexed by [FACING.get2DDataValue()][PART.ordinal()], and both indexes run
		// 0-3. Each box is rotated within the 32×32 footprint first, then clipped to a fixed world
		// cell. For example, clipping the west rail (x 0-8) for NE (dx 1) gives x0 = max(0,16)-16
		// = 0 and x1 = min(8,32)-16 = -8, so the rail is skipped, while the base slab gives NE a
		// full 0-16.
		for (Direction facing : Direction.Plane.HORIZONTAL) {
			for (Part part : Part.values()) {
				VoxelShape shape = Shapes.empty();
				for (double[] b : unit) {
					double[] r = rotate(b, facing);
					// Clip each box to this part's block and shift it into local
					// coordinates; skip boxes that don't reach this block.
					double x0 = Math.max(r[0], part.dx * 16) - part.dx * 16;
					double z0 = Math.max(r[2], part.dz * 16) - part.dz * 16;
					double x1 = Math.min(r[3], part.dx * 16 + 16) - part.dx * 16;
					double z1 = Math.min(r[5], part.dz * 16 + 16) - part.dz * 16;
					if (x1 <= x0 || z1 <= z0) {
						continue;
					}
					shape = Shapes.or(shape, Block.box(x0, r[1], z0, x1, r[4], z1));
				}
				SHAPES[facing.get2DDataValue()][part.ordinal()] = shape;
			}
		}
	}

	/** Pre-rotate a unit box for a facing; the vertical band (1,4) is unchanged. */
	private static double[] rotate(double[] b, Direction facing) {
		// clockwise quarter-turns of the horizontal plane about the 2×2 centre
		double[] p = {b[0], b[2], b[3], b[5]};      // minX, minZ, maxX, maxZ in 0-32
		// Turn counts start from NORTH, and any non-horizontal facing also falls to the default of
		// 0.
		int turns = switch (facing) {
			case EAST -> 1;
			case SOUTH -> 2;
			case WEST -> 3;
			default -> 0;
		};
		for (int i = 0; i < turns; i++) {
			// CW on screen (x→right, z→down): (x, z) → (32 - z, x)
			double ax = 32 - p[1];
			double az = p[0];
			double bx = 32 - p[3];
			double bz = p[2];
			// The min/max re-sort is needed because 32 - z reverses the order along x. For
			// example, the west rail (x 0-8, z 0-32) becomes x 0-32, z 0-8 after one turn, which
			// is a rail along the north edge.
			p = new double[]{Math.min(ax, bx), Math.min(az, bz), Math.max(ax, bx), Math.max(az, bz)};
		}
		// The output order matches Block.box: minX, minY, minZ, maxX, maxY, maxZ.
		return new double[]{p[0], b[1], p[1], p[2], b[4], p[3]};
	}

	public MedbayBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any()
				.setValue(PART, Part.NW)
				.setValue(FACING, Direction.NORTH)
				.setValue(TIER, Tier.BASIC)
				.setValue(OPEN, false)
				.setValue(FLASH, false));
	}

	/**
	 * FLASH takes priority over OPEN, giving 15, then 12 when open and 7 when closed.
	 */
	public static int light(BlockState state) {
		if (state.getValue(FLASH)) {
			return 15;
		}
		return state.getValue(OPEN) ? 12 : 7;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(PART, FACING, TIER, OPEN, FLASH);
	}

	/** The NW cell of a medbay, given any of its parts. */
	public static BlockPos controller(BlockPos pos, BlockState state) {
		Part part = state.getValue(PART);
		// For example, an SE cell at (10, 64, 10) gives the controller (9, 64, 9).
		return pos.offset(-part.dx, 0, -part.dz);
	}

	/**
	 * The order is NW, NE, SW, SE, the same as Part.values().
	 */
	private static BlockPos[] cells(BlockPos controller) {
		return new BlockPos[]{
			controller,
			controller.east(),
			controller.south(),
			controller.south().east()
		};
	}

	private static BlockPos controllerFor(BlockPlaceContext context) {
		BlockPos clicked = context.getClickedPos();
		Direction look = context.getHorizontalDirection();
		Direction right = look.getClockWise();
		// the 2×2 spans from the clicked cell one step ahead and one to the right
		BlockPos far = clicked.relative(look).relative(right);
		// Taking the minimum x and z picks the NW corner. For example, looking north (right is
		// east) and clicking (5, y, 5) gives far (6, y, 4) and controller (5, y, 4), so the
		// clicked cell becomes SW.
		return new BlockPos(Math.min(clicked.getX(), far.getX()), clicked.getY(), Math.min(clicked.getZ(), far.getZ()));
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		BlockPos controller = controllerFor(context);
		Level level = context.getLevel();
		for (BlockPos cell : cells(controller)) {
			if (!level.getWorldBorder().isWithinBounds(cell)) {
				// Returning null cancels the whole placement, so no cell is placed unless all four
				// fit.
				return null;
			}
			// the clicked cell is being placed into; the rest must be free space
			if (!cell.equals(context.getClickedPos()) && !level.getBlockState(cell).canBeReplaced(context)) {
				return null;
			}
		}
		Tier tier = Tier.BASIC;
		ItemStack item = context.getItemInHand();
		CustomData data = item.get(DataComponents.CUSTOM_DATA);
		// Only an int value of exactly 1 gives NETHERITE. A missing tag or any other value stays
		// BASIC.
		if (data != null && data.copyTag().getIntOr(TIER_TAG, 0) == 1) {
			tier = Tier.NETHERITE;
		}
		BlockPos clicked = context.getClickedPos();
		Part part = partAt(clicked, controller);
		return defaultBlockState()
				.setValue(FACING, context.getHorizontalDirection())
				.setValue(TIER, tier)
				.setValue(PART, part);
	}

	private static Part partAt(BlockPos cell, BlockPos controller) {
		int dx = cell.getX() - controller.getX();
		int dz = cell.getZ() - controller.getZ();
		for (Part part : Part.values()) {
			if (part.dx == dx && part.dz == dz) {
				return part;
			}
		}
		// An offset outside the 2×2 falls back to NW.
		return Part.NW;
	}

	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity by, ItemStack stack) {
		// fill in the other three cells (the clicked cell already holds ours)
		BlockPos controller = controller(pos, state);
		for (BlockPos cell : cells(controller)) {
			if (!cell.equals(pos)) {
				// The copies keep the placed state's FACING, TIER, OPEN and FLASH and change only
				// PART.
				level.setBlock(cell, state.setValue(PART, partAt(cell, controller)),
						Block.UPDATE_ALL);
			}
		}
	}

	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
		super.affectNeighborsAfterRemoval(state, level, pos, moved);
		BlockPos controller = controller(pos, state);
		for (BlockPos cell : cells(controller)) {
			// Clearing a cell runs this method again for that cell. The is(this) check skips cells
			// that are already cleared, so the cascade stops. Drops are suppressed so that only
			// the broken cell yields loot.
			if (!cell.equals(pos) && level.getBlockState(cell).is(this)) {
				level.setBlock(cell, Blocks.AIR.defaultBlockState(),
						Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
			}
		}
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return SHAPES[state.getValue(FACING).get2DDataValue()][state.getValue(PART).ordinal()];
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// only the NW cell holds the block entity
		return state.getValue(PART) == Part.NW ? new MedbayBlockEntity(pos, state) : null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// The other cells have no block entity, so they get no ticker.
		if (type == DoomBlocks.MEDBAY_ENTITY && state.getValue(PART) == Part.NW) {
			return (BlockEntityTicker<T>) (BlockEntityTicker<MedbayBlockEntity>) MedbayBlockEntity::tick;
		}
		return null;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		if (!MarineMode.isMarine(player)) {
			// Non-Marines get PASS, so the click is handled as if the block had no action.
			return InteractionResult.PASS;
		}
		if (player instanceof ServerPlayer serverPlayer) {
			BlockPos controller = controller(pos, state);
			if (level.getBlockEntity(controller) instanceof MedbayBlockEntity medbay) {
				serverPlayer.openMenu(medbay);
				return InteractionResult.SUCCESS_SERVER;
			}
		}
		// On the client, and on a server with no block entity at the controller, this reports
		// SUCCESS without opening anything.
		return InteractionResult.SUCCESS;
	}

	/** Sets one flag across all four cells; cells already at the value are left alone. */
	public static void setAll(ServerLevel level, BlockPos controller, BooleanProperty property, boolean value) {
		// controller must be the NW cell. A cell that no longer holds a medbay lacks the property
		// and is skipped, and cells already at the value are not rewritten, so no needless updates
		// fire.
		for (BlockPos cell : cells(controller)) {
			BlockState now = level.getBlockState(cell);
			if (now.hasProperty(property) && now.getValue(property) != value) {
				level.setBlock(cell, now.setValue(property, value), Block.UPDATE_ALL);
			}
		}
	}

	/** Keeps every cell's TIER in step. */
	public static void setTier(ServerLevel level, BlockPos controller, Tier tier) {
		for (BlockPos cell : cells(controller)) {
			BlockState now = level.getBlockState(cell);
			if (now.hasProperty(TIER) && now.getValue(TIER) != tier) {
				level.setBlock(cell, now.setValue(TIER, tier), Block.UPDATE_ALL);
			}
		}
	}
}
