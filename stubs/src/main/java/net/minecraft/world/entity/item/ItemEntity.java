package net.minecraft.world.entity.item;

/**
 * Stand-in for Minecraft's ItemEntity: a stack lying in the level; it falls, waits out its pickup
 * delay, goes into a touching player's inventory (only its target's, when it has one) and
 * despawns after five minutes.
 */

import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
	private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemEntity.class,
			EntityDataSerializers.ITEM_STACK);
	private static final int LIFETIME = 6000;
	private int age;
	private int pickupDelay;
	private UUID target;
	private Entity thrower;

	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
		super(type, level);
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		this(EntityType.ITEM, level);
		setPos(x, y, z);
		setItem(stack);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(DATA_ITEM, ItemStack.EMPTY);
	}

	public ItemStack getItem() {
		return entityData.get(DATA_ITEM);
	}

	public void setItem(ItemStack stack) {
		entityData.set(DATA_ITEM, stack);
	}

	public void setPickUpDelay(int ticks) {
		pickupDelay = ticks;
	}

	public void setNoPickUpDelay() {
		pickupDelay = 0;
	}

	public boolean hasPickUpDelay() {
		return pickupDelay > 0;
	}

	/** Only this player may pick the item up. */
	public void setTarget(UUID target) {
		this.target = target;
	}

	public void setThrower(Entity thrower) {
		this.thrower = thrower;
	}

	public Entity getOwner() {
		return thrower;
	}

	@Override
	public void tick() {
		super.tick();
		if (getItem().isEmpty()) {
			discard();
			return;
		}
		if (pickupDelay > 0)
			pickupDelay--;
		Vec3 v = getDeltaMovement();
		if (!isNoGravity())
			v = v.add(0, -0.04, 0);
		setDeltaMovement(v);
		move(MoverType.SELF, v);
		// Ground friction uses a fixed 0.6, unlike Minecraft, which uses the friction of the block
		// below.
		double friction = onGround() ? 0.6 * 0.98 : 0.98;
		v = getDeltaMovement();
		setDeltaMovement(v.x * friction, onGround() ? 0.0 : v.y * 0.98, v.z * friction);
		if (level().isClientSide())
			return;
		if (++age >= LIFETIME) {
			discard();
			return;
		}
		// Pickup runs from the item's own tick here, and nearby stacks never merge, while in
		// Minecraft pickup goes through the player touching the item.
		if (pickupDelay == 0)
			for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> e instanceof Player)) {
				Player player = (Player) e;
				if (!player.isAlive() || player.isSpectator() || (target != null && !target.equals(player.getUUID())))
					continue;
				player.getInventory().add(getItem());
				if (getItem().isEmpty()) {
					discard();
					return;
				}
			}
	}

	/**
	 * Never takes damage, unlike Minecraft, where fire, lava and explosions destroy an item
	 * entity.
	 */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		return false;
	}

	/** Reads the stack (its item and count), the age and the pickup delay. */
	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		NonNullList<ItemStack> item = NonNullList.withSize(1, ItemStack.EMPTY);
		ContainerHelper.loadAllItems(input, item);
		setItem(item.get(0));
		age = input.getIntOr("Age", 0);
		pickupDelay = input.getIntOr("PickupDelay", 0);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		ContainerHelper.saveAllItems(output, NonNullList.of(ItemStack.EMPTY, getItem()));
		output.putInt("Age", age);
		output.putInt("PickupDelay", pickupDelay);
	}
}
