/*
 * Holds an entity's type, level, place, rotation, box, motion, tags, synched data and attachments,
 * and moves its box against the level's block boxes; subclasses declare their synched data and
 * read and write their own save data. Much of Minecraft's Entity is absent or fixed here, such as
 * fluids, fire, riding and custom names.
 */
package net.minecraft.world.entity;

/**
 * Stand-in for Minecraft's Entity: a thing in a level with a position, rotation, a box from its
 * type's dimensions, motion, block collision, tags, synched data and attachments.
 */

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.doubles.DoubleDoubleImmutablePair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements AttachmentTarget {
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final EntityType<?> type;
	private Level level;
	private int id = NEXT_ID.getAndIncrement();
	private UUID uuid = UUID.randomUUID();
	private Vec3 position = Vec3.ZERO;
	private float yRot;
	private float xRot;
	public float yRotO;
	public float xRotO;
	public double xo;
	public double yo;
	public double zo;
	private Vec3 deltaMovement = Vec3.ZERO;
	private AABB bb;
	private EntityDimensions dimensions;
	private Pose pose = Pose.STANDING;
	private boolean onGround;
	public boolean horizontalCollision;
	public boolean verticalCollision;
	public boolean noPhysics;
	public boolean needsSync;
	public boolean hurtMarked;
	public int tickCount;
	protected Vec3 stuckSpeedMultiplier = Vec3.ZERO;
	private boolean noGravity;
	private boolean shiftKeyDown;
	private boolean sprinting;
	private boolean invulnerable;
	private RemovalReason removalReason;
	private final Set<String> tags = new HashSet<>();
	private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
	protected final SynchedEntityData entityData;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		this.dimensions = type.getDimensions();
		this.bb = dimensions.makeBoundingBox(0, 0, 0);
		SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
		defineSynchedData(builder);
		this.entityData = builder.build();
	}

	protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

	protected abstract void readAdditionalSaveData(ValueInput input);

	protected abstract void addAdditionalSaveData(ValueOutput output);

	public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

	// ---- identity ----

	public EntityType<?> getType() {
		return type;
	}

	public Level level() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UUID getUUID() {
		return uuid;
	}

	public void setUUID(UUID uuid) {
		this.uuid = uuid;
	}

	/**
	 * The name is always the type's description and hasCustomName is always false, unlike
	 * Minecraft, where an entity's custom name takes the name's place.
	 */
	public Component getName() {
		return type.getDescription();
	}

	public boolean hasCustomName() {
		return false;
	}

	@Override
	public Map<AttachmentType<?>, Object> standin$attachments() {
		return attachments;
	}

	// ---- saving ----

	/**
	 * Writes the entity as a world save keeps it: place, motion, rotation, UUID, tags, the persistent
	 * attachments through their codecs (under fabric:attachments), then its own data.
	 */
	public void saveWithoutId(ValueOutput output) {
		output.store("Pos", Codec.DOUBLE.listOf(), List.of(position.x, position.y, position.z));
		output.store("Motion", Codec.DOUBLE.listOf(), List.of(deltaMovement.x, deltaMovement.y, deltaMovement.z));
		output.store("Rotation", Codec.FLOAT.listOf(), List.of(yRot, xRot));
		// The UUID is saved here in its text form, while Minecraft saves it under the same key as
		// an array of four ints, so saves of the two forms do not read each other's UUID.
		output.putString("UUID", uuid.toString());
		output.store("Tags", Codec.STRING.listOf(), List.copyOf(tags));
		ValueOutput attached = output.child("fabric:attachments");
		attachments.forEach((type, value) -> store(attached, type, value));
		addAdditionalSaveData(output);
	}

	@SuppressWarnings("unchecked")
	private static <A> void store(ValueOutput output, AttachmentType<A> type, Object value) {
		if (type.persistenceCodec() != null)
			output.store(type.identifier().toString(), type.persistenceCodec(), (A) value);
	}

	/** Reads what saveWithoutId wrote. */
	public void load(ValueInput input) {
		List<Double> pos = input.read("Pos", Codec.DOUBLE.listOf()).orElse(List.of(position.x, position.y, position.z));
		List<Float> rotation = input.read("Rotation", Codec.FLOAT.listOf()).orElse(List.of(yRot, xRot));
		snapTo(pos.get(0), pos.get(1), pos.get(2), rotation.get(0), rotation.get(1));
		input.read("Motion", Codec.DOUBLE.listOf()).ifPresent(m -> setDeltaMovement(m.get(0), m.get(1), m.get(2)));
		uuid = UUID.fromString(input.getStringOr("UUID", uuid.toString()));
		input.read("Tags", Codec.STRING.listOf()).ifPresent(tags::addAll);
		input.child("fabric:attachments").ifPresent(attached -> AttachmentRegistry.types().forEach(type -> read(attached, type)));
		readAdditionalSaveData(input);
	}

	private <A> void read(ValueInput input, AttachmentType<A> type) {
		if (type.persistenceCodec() != null)
			input.read(type.identifier().toString(), type.persistenceCodec()).ifPresent(value -> setAttached(type, value));
	}

	// ---- tags ----

	public Set<String> entityTags() {
		return tags;
	}

	public Set<String> getTags() {
		return tags;
	}

	public boolean addTag(String tag) {
		return tags.add(tag);
	}

	public boolean removeTag(String tag) {
		return tags.remove(tag);
	}

	// ---- synched data ----

	public SynchedEntityData getEntityData() {
		return entityData;
	}

	public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
	}

	// ---- position, rotation and shape ----

	public double getX() {
		return position.x;
	}

	public double getY() {
		return position.y;
	}

	public double getZ() {
		return position.z;
	}

	public Vec3 position() {
		return position;
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(position.x, position.y, position.z);
	}

	public void setPos(double x, double y, double z) {
		position = new Vec3(x, y, z);
		bb = dimensions.makeBoundingBox(x, y, z);
	}

	public void setPos(Vec3 pos) {
		setPos(pos.x, pos.y, pos.z);
	}

	/** Places the entity and turns it, with the old position and rotation the same. */
	public void snapTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		xo = x;
		yo = y;
		zo = z;
		setYRot(yRot);
		setXRot(xRot);
		yRotO = this.yRot;
		xRotO = this.xRot;
	}

	public float getYRot() {
		return yRot;
	}

	public void setYRot(float yRot) {
		if (Float.isFinite(yRot))
			this.yRot = yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public void setXRot(float xRot) {
		if (Float.isFinite(xRot))
			this.xRot = Math.clamp(xRot % 360.0F, -90.0F, 90.0F);
	}

	/** The unit vector the entity looks along (yaw 0 faces +z, pitch positive looks down). */
	public Vec3 getLookAngle() {
		double pitch = Math.toRadians(xRot);
		double yaw = Math.toRadians(-yRot);
		double flat = Math.cos(pitch);
		return new Vec3(Math.sin(yaw) * flat, -Math.sin(pitch), Math.cos(yaw) * flat);
	}

	public AABB getBoundingBox() {
		return bb;
	}

	public void setBoundingBox(AABB bb) {
		this.bb = bb;
	}

	public float getBbWidth() {
		return dimensions.width();
	}

	public float getBbHeight() {
		return dimensions.height();
	}

	public float getEyeHeight() {
		return dimensions.eyeHeight();
	}

	public double getEyeY() {
		return position.y + dimensions.eyeHeight();
	}

	public Vec3 getEyePosition() {
		return new Vec3(position.x, getEyeY(), position.z);
	}

	public Pose getPose() {
		return pose;
	}

	public void setPose(Pose pose) {
		this.pose = pose;
		refreshDimensions();
	}

	public EntityDimensions getDimensions(Pose pose) {
		return type.getDimensions();
	}

	/** Takes the dimensions for the current pose again and rebuilds the box from them. */
	public void refreshDimensions() {
		dimensions = getDimensions(pose);
		bb = dimensions.makeBoundingBox(position.x, position.y, position.z);
	}

	public double distanceToSqr(double x, double y, double z) {
		double dx = position.x - x;
		double dy = position.y - y;
		double dz = position.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distanceToSqr(Entity other) {
		return distanceToSqr(other.position());
	}

	public double distanceToSqr(Vec3 pos) {
		return distanceToSqr(pos.x, pos.y, pos.z);
	}

	public float distanceTo(Entity other) {
		return (float) Math.sqrt(distanceToSqr(other));
	}

	// ---- motion ----

	public Vec3 getDeltaMovement() {
		return deltaMovement;
	}

	public void setDeltaMovement(Vec3 deltaMovement) {
		this.deltaMovement = deltaMovement;
	}

	public void setDeltaMovement(double x, double y, double z) {
		setDeltaMovement(new Vec3(x, y, z));
	}

	/** Adds the input (left, up, forward; longer than 1 made 1) times speed, turned by the yaw, to the motion. */
	public void moveRelative(float speed, Vec3 input) {
		double length = input.lengthSqr();
		if (length < 1.0E-7)
			return;
		Vec3 v = (length > 1.0 ? input.normalize() : input).scale(speed);
		double sin = Math.sin(Math.toRadians(yRot)), cos = Math.cos(Math.toRadians(yRot));
		setDeltaMovement(getDeltaMovement().add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
	}

	/** Adds to the motion (a mixin target: a marine on the server ignores most pushes). */
	public void push(double x, double y, double z) {
		setDeltaMovement(getDeltaMovement().add(x, y, z));
		needsSync = true;
	}

	/** The horizontal direction from this entity to one it hurts (the hurt one is knocked back along it). */
	public DoubleDoubleImmutablePair calculateHorizontalHurtKnockbackDirection(LivingEntity hurt, DamageSource source) {
		return DoubleDoubleImmutablePair.of(hurt.getX() - getX(), hurt.getZ() - getZ());
	}

	public boolean isNoGravity() {
		return noGravity;
	}

	public void setNoGravity(boolean noGravity) {
		this.noGravity = noGravity;
	}

	public boolean onGround() {
		return onGround;
	}

	public void setOnGround(boolean onGround) {
		this.onGround = onGround;
	}

	/** How high a blocked horizontal move may step up. */
	public float maxUpStep() {
		return 0.0F;
	}

	/**
	 * Moves by delta, stopping the box at the level's block boxes (Y, then X, then Z), stepping up
	 * when a horizontal move is blocked on the ground; sets onGround and the collision flags, and
	 * the motion along each blocked axis to 0.
	 */
	public void move(MoverType mover, Vec3 delta) {
		// Unlike Minecraft's move, this ignores the mover type and does none of the block
		// reactions that follow a move, such as fall damage, stepping effects or a slime block's
		// bounce: a vertical hit always sets the vertical motion to 0.
		if (noPhysics) {
			setPos(position.add(delta));
			return;
		}
		if (stuckSpeedMultiplier.lengthSqr() > 1.0E-7) {
			delta = new Vec3(delta.x * stuckSpeedMultiplier.x, delta.y * stuckSpeedMultiplier.y, delta.z * stuckSpeedMultiplier.z);
			stuckSpeedMultiplier = Vec3.ZERO;
		}
		Vec3 moved = collide(bb, delta);
		float step = maxUpStep();
		boolean blockedSideways = moved.x != delta.x || moved.z != delta.z;
		boolean grounded = onGround || (delta.y < 0 && moved.y != delta.y);
		if (step > 0 && blockedSideways && grounded) {
			Vec3 up = collide(bb, new Vec3(delta.x, step, delta.z));
			Vec3 down = collide(bb.move(up), new Vec3(0, -up.y + Math.min(0, delta.y), 0));
			Vec3 stepped = up.add(down);
			if (stepped.horizontalDistanceSqr() > moved.horizontalDistanceSqr())
				moved = stepped;
		}
		setPos(position.add(moved));
		boolean blockedX = Math.abs(delta.x - moved.x) > 1.0E-5, blockedZ = Math.abs(delta.z - moved.z) > 1.0E-5;
		horizontalCollision = blockedX || blockedZ;
		verticalCollision = delta.y != moved.y;
		onGround = verticalCollision && delta.y < 0;
		Vec3 v = deltaMovement;
		setDeltaMovement(blockedX ? 0.0 : v.x, verticalCollision ? 0.0 : v.y, blockedZ ? 0.0 : v.z);
	}

	/** The part of delta the box can move before it meets a block box, axis by axis: Y, X, Z. */
	private Vec3 collide(AABB box, Vec3 delta) {
		// Only block boxes stop the move here, with no world border and no entity collision
		// shapes. X is always clipped before Z, whereas Minecraft clips the larger of the two
		// horizontal moves first.
		List<AABB> blocks = level.getBlockCollisions(this, box.expandTowards(delta));
		double dy = delta.y;
		for (AABB b : blocks)
			dy = clipY(b, box, dy);
		box = box.move(0, dy, 0);
		double dx = delta.x;
		for (AABB b : blocks)
			dx = clipX(b, box, dx);
		box = box.move(dx, 0, 0);
		double dz = delta.z;
		for (AABB b : blocks)
			dz = clipZ(b, box, dz);
		return new Vec3(dx, dy, dz);
	}

	/** Gap below which boxes count as touching, not overlapping. */
	private static final double EPSILON = 1.0E-7;

	private static double clipY(AABB b, AABB box, double d) {
		if (!overlaps(b.minX, b.maxX, box.minX, box.maxX) || !overlaps(b.minZ, b.maxZ, box.minZ, box.maxZ))
			return d;
		return clip(b.minY, b.maxY, box.minY, box.maxY, d);
	}

	private static double clipX(AABB b, AABB box, double d) {
		if (!overlaps(b.minY, b.maxY, box.minY, box.maxY) || !overlaps(b.minZ, b.maxZ, box.minZ, box.maxZ))
			return d;
		return clip(b.minX, b.maxX, box.minX, box.maxX, d);
	}

	private static double clipZ(AABB b, AABB box, double d) {
		if (!overlaps(b.minX, b.maxX, box.minX, box.maxX) || !overlaps(b.minY, b.maxY, box.minY, box.maxY))
			return d;
		return clip(b.minZ, b.maxZ, box.minZ, box.maxZ, d);
	}

	private static boolean overlaps(double bMin, double bMax, double min, double max) {
		return bMax - EPSILON > min && bMin + EPSILON < max;
	}

	/** Shortens a move d along one axis so that [min, max] stops at the block's [bMin, bMax]. */
	private static double clip(double bMin, double bMax, double min, double max, double d) {
		if (d > 0 && bMin >= max - EPSILON)
			return Math.min(d, bMin - max);
		if (d < 0 && bMax <= min + EPSILON)
			return Math.max(d, bMax - min);
		return d;
	}

	// ---- ticking and removal ----

	public void tick() {
		baseTick();
	}

	/**
	 * This only records the old position and rotation and counts the tick; Minecraft's baseTick
	 * also handles fire, fluids, portals and falling out of the world.
	 */
	public void baseTick() {
		xo = position.x;
		yo = position.y;
		zo = position.z;
		yRotO = yRot;
		xRotO = xRot;
		tickCount++;
	}

	public boolean isAlive() {
		return !isRemoved();
	}

	public boolean isRemoved() {
		return removalReason != null;
	}

	public RemovalReason getRemovalReason() {
		return removalReason;
	}

	public void remove(RemovalReason reason) {
		if (removalReason == null)
			removalReason = reason;
	}

	public void discard() {
		remove(RemovalReason.DISCARDED);
	}

	/** Stand-in for Entity.RemovalReason: why an entity left its level. */
	public enum RemovalReason {
		KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false),
		CHANGED_DIMENSION(false, false);

		private final boolean destroy;
		private final boolean save;

		RemovalReason(boolean destroy, boolean save) {
			this.destroy = destroy;
			this.save = save;
		}

		public boolean shouldDestroy() {
			return destroy;
		}

		public boolean shouldSave() {
			return save;
		}
	}

	// ---- state the project asks about ----

	public boolean isSpectator() {
		return false;
	}

	public boolean isPickable() {
		return false;
	}

	public boolean isPushable() {
		return false;
	}

	public boolean canBeCollidedWith(Entity other) {
		return false;
	}

	public boolean isShiftKeyDown() {
		return shiftKeyDown;
	}

	public void setShiftKeyDown(boolean shiftKeyDown) {
		this.shiftKeyDown = shiftKeyDown;
	}

	public boolean isSprinting() {
		return sprinting;
	}

	public void setSprinting(boolean sprinting) {
		this.sprinting = sprinting;
	}

	public boolean isInvulnerable() {
		return invulnerable;
	}

	public void setInvulnerable(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}

	/** Whether this side runs the entity's movement: the server for all but players. */
	public boolean isLocalInstanceAuthoritative() {
		return !level.isClientSide();
	}

	/**
	 * Being in water or lava, swimming and riding are fixed here to false or null, while Minecraft
	 * tracks fluid contact and vehicles.
	 */
	public boolean isInWater() {
		return false;
	}

	public boolean isInLava() {
		return false;
	}

	public boolean isSwimming() {
		return false;
	}

	public boolean isPassenger() {
		return false;
	}

	public Entity getVehicle() {
		return null;
	}

	public boolean hasPassenger(Entity entity) {
		return false;
	}
}
