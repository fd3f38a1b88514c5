package net.minecraft.world.entity;

/**
 * Stand-in for Minecraft's LivingEntity: health and absorption, attributes with modifiers,
 * damage with invulnerability time and Fabric's damage and death events, death, equipment and
 * hands, effects, and a plain fall-and-slide travel (for non-player mobs on the server, and the
 * client's own player, whose input steers it).
 */

import it.unimi.dsi.fastutil.doubles.DoubleDoubleImmutablePair;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import standin.Report;

public abstract class LivingEntity extends Entity {
	private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class,
			EntityDataSerializers.FLOAT);
	private static final AttributeSupplier BASE = AttributeSupplier.builder().build();

	private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
	private final AttributeSupplier supplier;
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
	private float absorptionAmount;
	private float lastHurt;
	private float lastDamageTaken;
	private DamageSource lastDamageSource;
	protected boolean dead;
	public int deathTime;
	public int hurtTime;
	public int invulnerableTime;
	public float yBodyRot;
	public float yHeadRot;
	public boolean swinging;
	public int swingTime;
	public InteractionHand swingingArm;
	private ItemStack useItem = ItemStack.EMPTY;
	private InteractionHand useHand = InteractionHand.MAIN_HAND;
	private int useItemRemaining;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		AttributeSupplier own = DefaultAttributes.getSupplier(type);
		this.supplier = own != null ? own : BASE;
		entityData.set(DATA_HEALTH_ID, getMaxHealth());
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(DATA_HEALTH_ID, 1.0F);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		setHealth(input.getFloatOr("Health", getMaxHealth()));
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		output.putFloat("Health", getHealth());
	}

	// ---- attributes ----

	/** This entity's instance of the attribute, made from its type's supplier (or the default) on first use. */
	public AttributeInstance getAttribute(Holder<Attribute> attribute) {
		return attributes.computeIfAbsent(attribute, supplier::createInstance);
	}

	public double getAttributeValue(Holder<Attribute> attribute) {
		return getAttribute(attribute).getValue();
	}

	public double getAttributeBaseValue(Holder<Attribute> attribute) {
		return getAttribute(attribute).getBaseValue();
	}

	/** A client mirror takes the server entity's attributes, base values and modifiers, as the game sends them. */
	public void standin$mirrorAttributes(LivingEntity from) {
		for (Map.Entry<Holder<Attribute>, AttributeInstance> e : from.attributes.entrySet()) {
			AttributeInstance mine = getAttribute(e.getKey()), theirs = e.getValue();
			mine.setBaseValue(theirs.getBaseValue());
			if (List.copyOf(mine.getModifiers()).equals(List.copyOf(theirs.getModifiers())))
				continue;
			for (AttributeModifier modifier : List.copyOf(mine.getModifiers()))
				mine.removeModifier(modifier.id());
			theirs.getModifiers().forEach(mine::addTransientModifier);
		}
	}

	// ---- health ----

	public float getHealth() {
		return entityData.get(DATA_HEALTH_ID);
	}

	public void setHealth(float health) {
		entityData.set(DATA_HEALTH_ID, Math.clamp(health, 0.0F, getMaxHealth()));
	}

	public float getMaxHealth() {
		return (float) getAttributeValue(Attributes.MAX_HEALTH);
	}

	public void heal(float amount) {
		if (getHealth() > 0.0F)
			setHealth(getHealth() + amount);
	}

	public float getAbsorptionAmount() {
		return absorptionAmount;
	}

	public void setAbsorptionAmount(float amount) {
		absorptionAmount = Math.clamp(amount, 0.0F, getMaxAbsorption());
	}

	public float getMaxAbsorption() {
		return (float) getAttributeValue(Attributes.MAX_ABSORPTION);
	}

	@Override
	public boolean isAlive() {
		return !isRemoved() && getHealth() > 0.0F;
	}

	@Override
	public boolean isPickable() {
		return !isRemoved();
	}

	@Override
	public boolean isPushable() {
		return isAlive() && !isSpectator();
	}

	public boolean isDeadOrDying() {
		return getHealth() <= 0.0F;
	}

	public DamageSource getLastDamageSource() {
		return lastDamageSource;
	}

	/** A client mirror takes over what the server's entity shows but does not sync as data (the host's client). */
	public void standin$mirror(LivingEntity from) {
		absorptionAmount = from.absorptionAmount;
		lastDamageSource = from.lastDamageSource;
		hurtTime = from.hurtTime;
		deathTime = from.deathTime;
		swinging = from.swinging;
		swingTime = from.swingTime;
		swingingArm = from.swingingArm;
		yBodyRot = from.yBodyRot;
		yHeadRot = from.yHeadRot;
	}

	// ---- damage and death ----

	/**
	 * Takes damage: refused while dead or when a listener refuses it; within the invulnerability
	 * time only the part above the last hit lands. Knocks back from the direct entity, dies at 0
	 * health and fires AFTER_DAMAGE.
	 */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (isRemoved() || dead || isDeadOrDying())
			return false;
		if (isInvulnerable() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY))
			return false;
		if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount))
			return false;
		float base = amount;
		lastDamageTaken = 0.0F;
		if (invulnerableTime > 10) {
			if (amount <= lastHurt)
				return false;
			actuallyHurt(level, source, amount - lastHurt);
			lastHurt = amount;
		} else {
			lastHurt = amount;
			invulnerableTime = 20;
			actuallyHurt(level, source, amount);
			hurtTime = 10;
			Entity direct = source.getDirectEntity();
			if (direct != null) {
				DoubleDoubleImmutablePair away = direct.calculateHorizontalHurtKnockbackDirection(this, source);
				knockback(0.4, -away.leftDouble(), -away.rightDouble());
			}
		}
		lastDamageSource = source;
		if (isDeadOrDying())
			die(source);
		ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, base, lastDamageTaken, false);
		return true;
	}

	/** Lowers absorption, then health, by the amount. */
	protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
		lastDamageTaken = amount;
		float left = Math.max(amount - getAbsorptionAmount(), 0.0F);
		setAbsorptionAmount(getAbsorptionAmount() - (amount - left));
		if (left != 0.0F)
			setHealth(getHealth() - left);
	}

	/** Pushes the entity away from x, z (a direction toward the attacker), less its knockback resistance. */
	public void knockback(double strength, double x, double z) {
		strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
		if (strength <= 0.0 || x * x + z * z < 1.0E-5)
			return;
		Vec3 motion = getDeltaMovement();
		Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
		setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
				motion.z / 2.0 - push.z);
		hurtMarked = true;
	}

	/** Dies once: drops what it carries, fires AFTER_DEATH and takes the dying pose. */
	public void die(DamageSource source) {
		if (isRemoved() || dead)
			return;
		dead = true;
		if (level() instanceof ServerLevel server) {
			dropEquipment(server);
			ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
		}
		setPose(Pose.DYING);
	}

	/** Drops the items it carries on death; a mob keeps its equipment here. */
	protected void dropEquipment(ServerLevel level) {
	}

	/** Counts the dying ticks and removes the body after 20. */
	protected void tickDeath() {
		deathTime++;
		if (deathTime >= 20 && !level().isClientSide() && !isRemoved())
			remove(RemovalReason.KILLED);
	}

	// ---- ticking and movement ----

	@Override
	public void baseTick() {
		super.baseTick();
		if (hurtTime > 0)
			hurtTime--;
		if (invulnerableTime > 0)
			invulnerableTime--;
		if (swinging && ++swingTime >= 6) {
			swinging = false;
			swingTime = 0;
		}
		if (isDeadOrDying())
			tickDeath();
	}

	/** Ticks, then (for a non-player on the server) travels: falls and slides with plain drag. */
	@Override
	public void tick() {
		super.tick();
		if (!isRemoved() && !level().isClientSide() && !(this instanceof Player))
			travel(Vec3.ZERO);
		if (!isRemoved() && isUsingItem())
			updateUsingItem();
	}

	/** Falls and slides; on the ground a sprint goes 0.13 a tick where a walk goes 0.1. */
	protected void travel(Vec3 input) {
		moveRelative(onGround() ? (isSprinting() ? 0.13F : 0.1F) : 0.02F, input);
		move(MoverType.SELF, getDeltaMovement());
		Vec3 v = getDeltaMovement();
		double y = v.y;
		if (!isNoGravity())
			y -= getAttributeValue(Attributes.GRAVITY);
		float friction = onGround() ? 0.6F * 0.91F : 0.91F;
		setDeltaMovement(v.x * friction, y * 0.98, v.z * friction);
	}

	/** Step height: the STEP_HEIGHT attribute (a mixin target). */
	@Override
	public float maxUpStep() {
		return (float) getAttributeValue(Attributes.STEP_HEIGHT);
	}

	@Override
	public EntityDimensions getDimensions(Pose pose) {
		return getDefaultDimensions(pose);
	}

	public EntityDimensions getDefaultDimensions(Pose pose) {
		return getType().getDimensions();
	}

	public void setYBodyRot(float rot) {
		yBodyRot = rot;
	}

	public void setYHeadRot(float rot) {
		yHeadRot = rot;
	}

	public float getYHeadRot() {
		return yHeadRot;
	}

	public boolean isFallFlying() {
		return false;
	}

	public boolean isScoping() {
		return false;
	}

	public boolean onClimbable() {
		return false;
	}

	public void swing(InteractionHand hand, boolean updateSelf) {
		swinging = true;
		swingTime = 0;
		swingingArm = hand;
	}

	// ---- using an item ----

	public boolean isUsingItem() {
		return !useItem.isEmpty();
	}

	public ItemStack getUseItem() {
		return useItem;
	}

	public int getUseItemRemainingTicks() {
		return useItemRemaining;
	}

	/** Starts using the item in the hand for its use duration (nothing when it has none). */
	public void startUsingItem(InteractionHand hand) {
		ItemStack stack = getItemInHand(hand);
		if (stack.isEmpty() || isUsingItem())
			return;
		useItem = stack;
		useHand = hand;
		useItemRemaining = stack.getItem().getUseDuration(stack, this);
		reportUse("start", stack.getItem());
	}

	/** The hand let go of the item before its use time ran out. */
	public void releaseUsingItem() {
		if (isUsingItem())
			stopUsingItem("stop");
	}

	/** Counts down the use time; the item leaving the hand stops the use, the end finishes it. */
	private void updateUsingItem() {
		if (!ItemStack.isSameItem(getItemInHand(useHand), useItem)) {
			stopUsingItem("stop");
			return;
		}
		if (--useItemRemaining > 0)
			return;
		Item item = useItem.getItem();
		ItemStack left = item.finishUsingItem(useItem, level(), this);
		if (left != getItemInHand(useHand))
			setItemInHand(useHand, left);
		useItem = ItemStack.EMPTY;
		reportUse("finish", item);
	}

	private void stopUsingItem(String how) {
		reportUse(how, useItem.getItem());
		useItem = ItemStack.EMPTY;
		useItemRemaining = 0;
	}

	/** Prints `use <name> start|stop|finish <item>` on the server. */
	private void reportUse(String how, Item item) {
		if (!level().isClientSide())
			Report.line("use " + getName().getString() + " " + how + " " + item);
	}

	// ---- effects ----

	public boolean hasEffect(Holder<MobEffect> effect) {
		return activeEffects.containsKey(effect);
	}

	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return activeEffects.get(effect);
	}

	public boolean addEffect(MobEffectInstance instance) {
		activeEffects.put(instance.getEffect(), instance);
		return true;
	}

	public boolean removeEffect(Holder<MobEffect> effect) {
		return activeEffects.remove(effect) != null;
	}

	// ---- equipment ----

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return equipment.getOrDefault(slot, ItemStack.EMPTY);
	}

	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		equipment.put(slot, stack);
	}

	public ItemStack getMainHandItem() {
		return getItemBySlot(EquipmentSlot.MAINHAND);
	}

	public ItemStack getOffhandItem() {
		return getItemBySlot(EquipmentSlot.OFFHAND);
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
	}

	/** Whether the slot can hold an item at all (a mixin target). */
	public boolean canUseSlot(EquipmentSlot slot) {
		return true;
	}

	/** A slot by number: 98 main hand, 99 off hand, 100 + index for armour (a mixin target). */
	public SlotAccess getSlot(int slot) {
		for (EquipmentSlot s : EquipmentSlot.values()) {
			int number = s.isArmor() ? 100 + s.getIndex() : 98 + s.getIndex();
			if (number == slot)
				return SlotAccess.forEquipmentSlot(this, s);
		}
		return SlotAccess.NULL;
	}

	/**
	 * Drops a stack as an item entity in front of the eyes, tossed along the look or at random,
	 * and adds it to the level (a mixin target).
	 */
	public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
		if (stack.isEmpty())
			return null;
		ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
		item.setPickUpDelay(40);
		if (retainOwnership)
			item.setThrower(this);
		if (throwRandomly) {
			double speed = level().getRandom().nextFloat() * 0.5;
			double angle = level().getRandom().nextFloat() * Math.PI * 2.0;
			item.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
		} else {
			Vec3 look = getLookAngle();
			item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
		}
		if (!level().isClientSide())
			level().addFreshEntity(item);
		return item;
	}
}
