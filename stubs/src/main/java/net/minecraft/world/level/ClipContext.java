package net.minecraft.world.level;

/** Stand-in for Minecraft's ClipContext: a ray from one point to another and which block shapes stop it. */

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
	private final Vec3 from;
	private final Vec3 to;
	private final Block block;
	private final Fluid fluid;
	private final CollisionContext collisionContext;

	public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
		this.from = from;
		this.to = to;
		this.block = block;
		this.fluid = fluid;
		this.collisionContext = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
	}

	public Vec3 getFrom() {
		return from;
	}

	public Vec3 getTo() {
		return to;
	}

	public Fluid fluid() {
		return fluid;
	}

	/** The shape of this state that the ray meets. */
	public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
		return block == Block.COLLIDER ? state.getCollisionShape(level, pos, collisionContext)
				: state.getShape(level, pos, collisionContext);
	}

	/** Stand-in for ClipContext.Block: collision boxes or outline boxes. */
	public enum Block {
		COLLIDER,
		OUTLINE,
		VISUAL
	}

	/** Stand-in for ClipContext.Fluid: which fluids stop the ray (the stand-in world has none). */
	public enum Fluid {
		NONE,
		SOURCE_ONLY,
		ANY,
		WATER
	}
}
