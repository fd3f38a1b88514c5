package net.minecraft.world.entity.player;

/**
 * Stand-in for Minecraft's Player: a named avatar with an inventory (its hands and armour are
 * inventory slots), abilities, item cooldowns and menus; the game mode answers isCreative and
 * isSpectator in the subclasses.
 */

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import standin.Report;

public abstract class Player extends Avatar {
	private final String name;
	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	private final ItemCooldowns cooldowns = new ItemCooldowns();
	public final InventoryMenu inventoryMenu;
	public AbstractContainerMenu containerMenu;
	private int attackStrengthTicker;
	public int experienceLevel;
	public float experienceProgress;

	protected Player(Level level, String name) {
		super(EntityType.PLAYER, level);
		this.name = name;
		this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
		this.containerMenu = inventoryMenu;
	}

	public abstract boolean isCreative();

	@Override
	public abstract boolean isSpectator();

	@Override
	public Component getName() {
		return Component.literal(name);
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Abilities getAbilities() {
		return abilities;
	}

	public ItemCooldowns getCooldowns() {
		return cooldowns;
	}

	public boolean hasInfiniteMaterials() {
		return abilities.instabuild;
	}

	public boolean canUseGameMasterBlocks() {
		return abilities.instabuild;
	}

	/** Whether this player may hurt another (no teams here, so always). */
	public boolean canHarmPlayer(Player other) {
		return true;
	}

	/** Adventure and spectator players may not break or place blocks. */
	public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
		return gameType == GameType.ADVENTURE || gameType == GameType.SPECTATOR;
	}

	/** Adds experience points: the progress fills the level's need and runs over into new levels (or back). */
	public void giveExperiencePoints(int points) {
		double have = experienceProgress * getXpNeededForNextLevel() + points;
		while (have >= getXpNeededForNextLevel()) {
			have -= getXpNeededForNextLevel();
			experienceLevel++;
		}
		while (have < 0 && experienceLevel > 0) {
			experienceLevel--;
			have += getXpNeededForNextLevel();
		}
		experienceProgress = (float) Math.max(0, have) / getXpNeededForNextLevel();
	}

	/** Adds levels (none below 0). */
	public void giveExperienceLevels(int levels) {
		experienceLevel = Math.max(0, experienceLevel + levels);
	}

	/** The points the current level needs to the next: 7 + 2 a level up to 15, 5 a level up to 30, then 9. */
	public int getXpNeededForNextLevel() {
		if (experienceLevel >= 30)
			return 112 + (experienceLevel - 30) * 9;
		return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
	}

	/** Whether the player may sprint (a mixin target). */
	public boolean canSprint() {
		return true;
	}

	/** Reads the health, then the inventory (item and count of each slot) and the selected slot. */
	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		NonNullList<ItemStack> items = NonNullList.withSize(inventory.getContainerSize(), ItemStack.EMPTY);
		input.child("Inventory").ifPresent(saved -> ContainerHelper.loadAllItems(saved, items));
		for (int i = 0; i < items.size(); i++)
			inventory.setItem(i, items.get(i));
		inventory.setSelectedSlot(input.getIntOr("SelectedItemSlot", 0));
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		NonNullList<ItemStack> items = NonNullList.withSize(inventory.getContainerSize(), ItemStack.EMPTY);
		for (int i = 0; i < items.size(); i++)
			items.set(i, inventory.getItem(i));
		ContainerHelper.saveAllItems(output.child("Inventory"), items);
		output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
	}

	/** Counts the ticks since the last swing, for the attack strength, and runs down item cooldowns. */
	@Override
	public void tick() {
		super.tick();
		attackStrengthTicker++;
		cooldowns.tick();
	}

	@Override
	public void swing(InteractionHand hand, boolean updateSelf) {
		super.swing(hand, updateSelf);
		attackStrengthTicker = 0;
	}

	/** How recharged an attack is, 0 to 1, over the attack delay (20 / attack speed 4 = 5 ticks). */
	public float getAttackStrengthScale(float partialTick) {
		return Math.clamp((attackStrengthTicker + partialTick) / 5.0F, 0.0F, 1.0F);
	}

	/** Shows a message above the hotbar. */
	public void sendOverlayMessage(Component message) {
		Report.line("overlay: " + message.getString());
	}

	// ---- health and damage ----

	/** Reports a server player's health changes. */
	@Override
	public void setHealth(float health) {
		float old = getHealth();
		super.setHealth(health);
		if (!level().isClientSide() && getHealth() != old)
			Report.line("health " + name + " " + old + " -> " + getHealth());
	}

	/** Invulnerable abilities refuse damage that does not bypass invulnerability. */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY))
			return false;
		return super.hurtServer(level, source, amount);
	}

	/** Lowers absorption, then health (a mixin target: the amount is weighed for a marine at HEAD). */
	@Override
	protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
		super.actuallyHurt(level, source, amount);
	}

	/** Drops the whole inventory on death unless the keepInventory rule is on (a mixin target). */
	@Override
	protected void dropEquipment(ServerLevel level) {
		if (level.getGameRules().get(GameRules.KEEP_INVENTORY))
			return;
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			ItemStack stack = inventory.getItem(i);
			if (!stack.isEmpty()) {
				inventory.setItem(i, ItemStack.EMPTY);
				drop(stack, true, false);
			}
		}
	}

	// ---- items ----

	/** Puts the stack into the inventory; false when it did not all fit. */
	public boolean addItem(ItemStack stack) {
		return inventory.add(stack);
	}

	/** Drops the stack in front of the player (added to the level). */
	public ItemEntity drop(ItemStack stack, boolean retainOwnership) {
		return drop(stack, false, retainOwnership);
	}

	@Override
	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return inventory.getItem(inventorySlot(slot));
	}

	@Override
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		inventory.setItem(inventorySlot(slot), stack);
	}

	/** The inventory slot of an equipment slot: the selected hotbar slot, 40 for the off hand, 36 + index for armour. */
	private int inventorySlot(EquipmentSlot slot) {
		return switch (slot) {
			case MAINHAND -> inventory.getSelectedSlot();
			case OFFHAND -> Inventory.SLOT_OFFHAND;
			default -> 36 + slot.getIndex();
		};
	}
}
