/*
 * Bakes Medikits from food on the server tick and keeps 13 item slots: a 12-slot food tray and one
 * output slot. Each idle tick, pay() eats tray food into a point bank and keeps a running quality
 * average; once the bank holds PACK_COST points, a bake starts whose length comes from that
 * quality. When the bake ends, one Medikit is added to the output slot. The tray is exposed
 * through the Tray container and the status and progress values through the ContainerData;
 * MedkitStationMenu receives both.
 */
package com.jalvalix.block;

import com.jalvalix.DoomItems;
import com.jalvalix.DoomParticles;
import com.jalvalix.DoomSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Turns food into Medikits.
 *
 * <pre>  [tray 12 slots] ── → [ FINISHED PACKS ]</pre>
 *
 * Food goes in the tray. One Medikit costs {@code PACK_COST} points of food
 * (a golden apple pays for one pack by itself). Points bank here; the averaged
 * quality sets how long each pack takes ({@code 60 - 50 × quality} seconds).
 * Food whose likely effects include a harmful status effect cannot be fed.
 */
public class MedkitStationBlockEntity extends BlockEntity implements MenuProvider {

	/**
	 * TRAY is both the tray size and the output slot's index, so the tray is slots 0–11 and the
	 * output is slot 12.
	 */
	public static final int TRAY = 12;
	public static final int OUTPUT = 12;
	public static final int SLOTS = TRAY + 1;
	/**
	 * Once the output slot holds 16 packs, serverTick stops baking and reports FULL until the
	 * packs are taken.
	 */
	public static final int OUTPUT_MAX = 16;
	public static final float PACK_COST = 25.0F;
	/** Points beyond this can't improve quality. */
	public static final float QUALITY_CAP = 20.0F;
	/** Bake time in seconds: 60 at zero quality, falling to 10 at full quality. */
	public static final int SECONDS_MAX = 60;
	public static final int SECONDS_MIN = 10;

	/** Menu data slot indices. */
	public static final int DATA_STATUS = 0;
	public static final int DATA_PROGRESS = 1;
	public static final int DATA_TARGET = 2;
	public static final int DATA_POINTS = 3;
	public static final int DATA_NEED = 4;
	public static final int DATA_COUNT = 5;

	public static final int IDLE = 0;
	public static final int RUNNING = 1;
	public static final int STARVED = 2;
	/** Output slot is full; the packs have to be taken out. */
	public static final int FULL = 3;

	private final NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
	/** Container view over all slots, handed to the menu. */
	private final Container tray = new Tray();

	/**
	 * Food points already eaten from the tray but not yet spent on a pack; whatever is left after
	 * a pack is paid carries over to the next one.
	 */
	private float bankPoints;
	/**
	 * Average quality of the banked points, weighted by points; it sets the bake time of the next
	 * pack.
	 */
	private float bankQuality;
	private int progress;
	/** Ticks the pack baking right now takes; 0 when none is baking. */
	private int target;
	/**
	 * Not saved with the block; serverTick works it out again on its first tick after loading.
	 */
	private int status = IDLE;

	private final ContainerData data = new ContainerData() {
		@Override
		public int get(int i) {
			return switch (i) {
				case DATA_STATUS -> status;
				case DATA_PROGRESS -> progress;
				case DATA_TARGET -> target;
				// Bank plus everything still in the tray, rounded and clamped to Short.MAX_VALUE
				// because menu data slots are sent as shorts.
				case DATA_POINTS -> Math.min(Short.MAX_VALUE, Math.round(bankPoints + trayPoints()));
				/* Points until the next pack bakes, quoted only while short. */
				case DATA_NEED -> status == STARVED ? (int) Math.ceil(PACK_COST - bankPoints - trayPoints()) : 0;
				default -> 0;
			};
		}

		@Override
		public void set(int i, int value) {
			switch (i) {
				case DATA_STATUS -> status = value;
				case DATA_PROGRESS -> progress = value;
				case DATA_TARGET -> target = value;
				case DATA_POINTS -> bankPoints = value;
				default -> {}
			}
		}

		@Override
		public int getCount() {
			return DATA_COUNT;
		}
	};

	public MedkitStationBlockEntity(BlockPos pos, BlockState state) {
		super(DoomBlocks.MEDKIT_STATION_ENTITY, pos, state);
	}

	/** Feedable: edible, and no effect with at least even odds is harmful. */
	public static boolean accepts(ItemStack stack) {
		FoodProperties food = stack.get(DataComponents.FOOD);
		Consumable consumable = stack.get(DataComponents.CONSUMABLE);
		if (food == null || consumable == null) {
			return false;
		}
		// Only effects applied with a probability of at least 0.5 are checked, so a harmful effect
		// at 0.3 does not block the food.
		for (var effect : consumable.onConsumeEffects()) {
			if (effect instanceof ApplyStatusEffectsConsumeEffect apply && apply.probability() >= 0.5F) {
				for (MobEffectInstance instance : apply.effects()) {
					if (instance.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/** Nutrition plus saturation; golden apples get fixed values. */
	public static float points(ItemStack stack) {
		// Worth two packs; a plain golden apple is worth exactly one.
		if (stack.is(Items.ENCHANTED_GOLDEN_APPLE)) {
			return 50.0F;
		}
		if (stack.is(Items.GOLDEN_APPLE)) {
			return PACK_COST;
		}
		FoodProperties food = stack.get(DataComponents.FOOD);
		return food == null ? 0.0F : food.nutrition() + food.saturation();
	}

	/** Quality from 0 to 1: points capped at {@code QUALITY_CAP}, golden apples always 1. */
	public static float quality(ItemStack stack) {
		if (stack.is(Items.ENCHANTED_GOLDEN_APPLE) || stack.is(Items.GOLDEN_APPLE)) {
			return 1.0F;
		}
		// For example, 10 points give 0.5, and 30 points are capped to 20 and give 1.0.
		float cappedPoints = Math.min(points(stack), QUALITY_CAP);
		return cappedPoints / QUALITY_CAP;
	}

	/** Bake time in ticks at the given quality. */
	public static int ticksFor(float quality) {
		// Quality 0 gives 20 × 60 = 1200 ticks, quality 0.5 gives 20 × 35 = 700, and quality 1
		// gives 20 × 10 = 200.
		return Math.round(20.0F * (SECONDS_MAX - (SECONDS_MAX - SECONDS_MIN) * quality));
	}

	/**
	 * Counts every item in each tray stack, so three items of 8 points add 24; the output slot is
	 * skipped.
	 */
	private float trayPoints() {
		float sum = 0.0F;
		for (int i = 0; i < TRAY; i++) {
			ItemStack s = items.get(i);
			if (!s.isEmpty()) {
				sum += points(s) * s.getCount();
			}
		}
		return sum;
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, MedkitStationBlockEntity be) {
		if (!(level instanceof ServerLevel server)) {
			return;
		}
		{
			int before = be.status;
			ItemStack out = be.items.get(OUTPUT);
			// Checked before progress advances, so a finished pack never pushes the output past
			// OUTPUT_MAX, and a running bake pauses rather than resets.
			if (out.getCount() >= OUTPUT_MAX) {
				be.status = FULL;
			} else {
				if (be.target > 0) {
					// The pack is added only when progress reaches target; target then goes back
					// to 0, so the next tick takes the paying branch.
					if (++be.progress >= be.target) {
						be.items.set(OUTPUT, out.isEmpty()
								? new ItemStack(DoomItems.MEDIKIT) : out.copyWithCount(out.getCount() + 1));
						be.progress = 0;
						be.target = 0;
						DoomParticles.broadcast(server, DoomParticles.IFOG,
								new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5));
						DoomSounds.start(server, pos.above(), DoomSounds.ITMBK, SoundSource.BLOCKS, 1.0F);
					}
					// Stays RUNNING on the tick a pack finishes, so no start or stop sound plays
					// between back-to-back packs.
					be.status = RUNNING;
				} else {
					be.pay();
					if (be.bankPoints >= PACK_COST) {
						be.bankPoints -= PACK_COST;
						// Quality is read when the bake starts; the bank keeps its average for the
						// leftover points.
						be.target = ticksFor(be.bankQuality);
						be.progress = 0;
						be.status = RUNNING;
					} else {
						// STARVED means food is present but worth less than a pack; IDLE means
						// neither bank nor tray holds points.
						be.status = (be.bankPoints + be.trayPoints()) > 0 ? STARVED : IDLE;
					}
				}
			}
			if (before != be.status) {
				// Only a start from IDLE plays the switch-on sound, and only entering IDLE plays
				// the switch-off sound; moves between RUNNING, STARVED and FULL are silent.
				if (before == IDLE && be.status == RUNNING) {
					DoomSounds.start(server, pos, DoomSounds.SWTCHN, SoundSource.BLOCKS, 1.0F);
				} else if (be.status == IDLE) {
					DoomSounds.start(server, pos, DoomSounds.SWTCHX, SoundSource.BLOCKS, 1.0F);
				}
			}
			be.light(server, pos);
			// Marks the entity dirty while active and on the tick it drops to IDLE, so that final
			// state is saved too.
			if (be.status != IDLE || before != IDLE) {
				be.setChanged();
			}
		}
	}

	/** Eat from the tray into the bank until the pack is paid for or the tray runs dry. */
	private void pay() {
		// Eats nothing unless bank plus tray can cover a whole pack, so the food stays in the tray
		// while the station is STARVED.
		if (bankPoints + trayPoints() < PACK_COST) {
			return;
		}
		// Walks the tray in slot order and stops as soon as the bank reaches PACK_COST, so any
		// food left over stays in its slots.
		for (int i = 0; i < TRAY && bankPoints < PACK_COST; i++) {
			ItemStack s = items.get(i);
			if (s.isEmpty() || points(s) <= 0) {
				continue;
			}
			float pts = points(s);
			float q = quality(s);
			float total = bankPoints + pts;
			// Weighted average: a bank of 10 points at 0.5 plus a 15-point item at 0.75 gives (5 +
			// 11.25) / 25 = 0.65.
			bankQuality = total > 0 ? (bankQuality * bankPoints + q * pts) / total : q;
			bankPoints = total;
			// The crafting remainder is read from the item type, so it can be handed back after
			// the stack shrinks.
			ItemStackTemplate left = s.getItem().getCraftingRemainder();
			s.shrink(1);
			if (left != null) {
				ItemStack remainder = left.create();
				if (!remainder.isEmpty()) {
					giveBack(remainder);
				}
			}
			/* Stay on this slot until it is empty or the pack is paid for. */
			i--;
		}
	}

	/**
	 * Puts the remainder into the first tray slot that is empty or holds a matching, non-full
	 * stack, in slot order, and never into the output slot; if none fits, it pops out above the
	 * block.
	 */
	private void giveBack(ItemStack remainder) {
		for (int i = 0; i < TRAY; i++) {
			ItemStack s = items.get(i);
			if (s.isEmpty()) {
				items.set(i, remainder);
				return;
			}
			if (ItemStack.isSameItemSameComponents(s, remainder) && s.getCount() < s.getMaxStackSize()) {
				s.grow(1);
				return;
			}
		}
		if (level != null) {
			Block.popResource(level, worldPosition.above(), remainder);
		}
	}

	private void light(ServerLevel level, BlockPos pos) {
		BlockState now = level.getBlockState(pos);
		if (!now.hasProperty(MedkitStationBlock.LIT)) {
			return;
		}
		int count = items.get(OUTPUT).getCount();
		// Output count 0 maps to 0, 1–5 to 1, 6–10 to 2, and 11 or more to 3.
		int packs = count == 0 ? 0 : count <= 5 ? 1 : count <= 10 ? 2 : 3;
		boolean lit = status == RUNNING || packs > 0;
		// The block state is set only when LIT or PACKS actually changes, because serverTick calls
		// this every tick.
		if (now.getValue(MedkitStationBlock.LIT) != lit || now.getValue(MedkitStationBlock.PACKS) != packs) {
			level.setBlock(pos, now.setValue(MedkitStationBlock.LIT, lit)
					.setValue(MedkitStationBlock.PACKS, packs), Block.UPDATE_ALL);
		}
	}

	/** Take the output stack (into the operator's inventory, or they're dropped). */
	public boolean takePacks(Player player) {
		ItemStack out = items.get(OUTPUT);
		if (out.isEmpty()) {
			return false;
		}
		player.getInventory().placeItemBackInInventory(out.copy());
		// The slot is cleared after the copy is handed over.
		items.set(OUTPUT, ItemStack.EMPTY);
		setChanged();
		return true;
	}

	@Override
	public void preRemoveSideEffects(BlockPos pos, BlockState state) {
		super.preRemoveSideEffects(pos, state);
		if (level != null) {
			// Drops all 13 slots, finished packs included; banked points and a running bake are
			// not returned.
			Containers.dropContents(level, pos, items);
		}
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("container.jalvalix.medkit_station");
	}

	@Override
	public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
		return new MedkitStationMenu(id, inventory, tray, data,
				ContainerLevelAccess.create(level, worldPosition));
	}

	@Override
	protected void loadAdditional(ValueInput in) {
		super.loadAdditional(in);
		// Cleared first, so slots absent from the saved data load as empty.
		items.clear();
		ContainerHelper.loadAllItems(in, items);
		bankPoints = in.getFloatOr("bank", 0.0F);
		bankQuality = in.getFloatOr("bankq", 0.0F);
		progress = in.getIntOr("progress", 0);
		target = in.getIntOr("target", 0);
	}

	@Override
	protected void saveAdditional(ValueOutput out) {
		super.saveAdditional(out);
		ContainerHelper.saveAllItems(out, items);
		out.putFloat("bank", bankPoints);
		out.putFloat("bankq", bankQuality);
		out.putInt("progress", progress);
		out.putInt("target", target);
	}

	/**
	 * Reads and writes the entity's own item list directly, so menu changes and tick changes act
	 * on the same stacks.
	 */
	private final class Tray implements Container {
		@Override
		public int getContainerSize() {
			return SLOTS;
		}

		@Override
		public boolean isEmpty() {
			for (ItemStack s : items) {
				if (!s.isEmpty()) {
					return false;
				}
			}
			return true;
		}

		@Override
		public ItemStack getItem(int i) {
			return items.get(i);
		}

		@Override
		public ItemStack removeItem(int i, int n) {
			// Marks the entity dirty only when something was actually removed.
			ItemStack taken = ContainerHelper.removeItem(items, i, n);
			if (!taken.isEmpty()) {
				setChanged();
			}
			return taken;
		}

		@Override
		public ItemStack removeItemNoUpdate(int i) {
			return ContainerHelper.takeItem(items, i);
		}

		@Override
		public void setItem(int i, ItemStack stack) {
			items.set(i, stack);
			setChanged();
		}

		@Override
		public void setChanged() {
			MedkitStationBlockEntity.this.setChanged();
		}

		@Override
		public boolean stillValid(Player player) {
			return Container.stillValidBlockEntity(MedkitStationBlockEntity.this, player);
		}

		@Override
		public void clearContent() {
			// Empties the list without calling setChanged.
			items.clear();
		}
	}
}
