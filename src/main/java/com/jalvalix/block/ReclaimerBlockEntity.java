package com.jalvalix.block;

import com.jalvalix.DoomItems;
import com.jalvalix.DoomParticles;
import com.jalvalix.DoomSounds;
import com.jalvalix.doom.DoomClock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * The reclaimer's working state: a feed hopper, a point bank, the shelf of
 * packs and a sulfur dust slot. Feed items are dissolved one at a time into
 * the bank; each full bank of {@link #PACK_COST} points is cooked for
 * {@link #CLOCK_TICKS} ticks into one stimpack.
 *
 * <p>Every {@link #DUST_POINTS} points eaten also yield one sulfur dust, until
 * the dust slot holds a full stack.
 *
 * <p>Everything held spills when the block is removed.
 */
public class ReclaimerBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * FEED is the number of hopper slots (0..4); OUTPUT, one past them, is the index of the pack
     * shelf slot.
     */
    public static final int FEED   = 5;
    public static final int OUTPUT = 5;
    public static final int DUST_OUT = 7;
    public static final int SLOTS  = 8;

    // The tank stops making packs once this many are waiting on the shelf.
    public static final int OUTPUT_MAX = 16;

    // Slot used by older tanks; anything still sitting there is dropped.
    private static final int LEGACY_POWDER = 6;

    // Bank points per pack.
    public static final int PACK_COST = 10;

    // Ticks to cook one pack.
    public static final int CLOCK_TICKS = 600;

    // Ticks between eating one feed item.
    public static final int DISSOLVE_TICKS = 10;

    /** Points eaten per sulfur dust. */
    public static final int DUST_POINTS = 5;

    // Tics per frame of the pool animation.
    public static final int FRAME_TICS = 8;

    /**
     * Indices into the ContainerData synced to the menu; DATA_COUNT must stay one past the last.
     */
    public static final int DATA_STATUS = 0;
    public static final int DATA_POINTS = 1;
    public static final int DATA_CLOCK  = 2;
    public static final int DATA_DUST   = 3;
    public static final int DATA_COUNT  = 4;

    /**
     * Values of status, sent to the menu through DATA_STATUS.
     */
    public static final int IDLE    = 0;
    public static final int RUNNING = 1;
    public static final int STARVED = 2;
    public static final int FULL    = 3;

    /**
     * Points each feed item is worth; items missing here are worth 0 and are refused by accepts().
     * Map.ofEntries throws at class load if an item is listed twice.
     */
    private static final java.util.Map<Item, Integer> JUNK = java.util.Map.ofEntries(
            // 2-point filth: the heavy, nasty stuff
            java.util.Map.entry(Items.ROTTEN_FLESH, 2),
            java.util.Map.entry(Items.BONE, 2),
            java.util.Map.entry(Items.SPIDER_EYE, 2),
            java.util.Map.entry(Items.FERMENTED_SPIDER_EYE, 2),
            java.util.Map.entry(Items.PHANTOM_MEMBRANE, 2),
            java.util.Map.entry(Items.PUFFERFISH, 2),
            java.util.Map.entry(Items.POISONOUS_POTATO, 2),
            // 1-point scrap: the rest of the graveyard, the sea floor, and
            // the garden
            java.util.Map.entry(Items.STRING, 1),
            java.util.Map.entry(Items.ARROW, 1),
            java.util.Map.entry(Items.FEATHER, 1),
            java.util.Map.entry(Items.LEATHER, 1),
            java.util.Map.entry(Items.RABBIT_HIDE, 1),
            java.util.Map.entry(Items.SLIME_BALL, 1),
            java.util.Map.entry(Items.INK_SAC, 1),
            java.util.Map.entry(Items.GLOW_INK_SAC, 1),
            java.util.Map.entry(Items.EGG, 1),
            java.util.Map.entry(Items.BONE_MEAL, 1),
            java.util.Map.entry(Items.KELP, 1),
            java.util.Map.entry(Items.SEAGRASS, 1),
            java.util.Map.entry(Items.DEAD_BUSH, 1),
            java.util.Map.entry(Items.WHEAT_SEEDS, 1),
            java.util.Map.entry(Items.SPORE_BLOSSOM, 1),
            // 2-point: shells and scutes
            java.util.Map.entry(Items.NAUTILUS_SHELL, 2),
            java.util.Map.entry(Items.TURTLE_SCUTE, 2),
            java.util.Map.entry(Items.ARMADILLO_SCUTE, 2),
            // 1-point: honeycomb and fish
            java.util.Map.entry(Items.HONEYCOMB, 1),
            java.util.Map.entry(Items.COD, 1),
            java.util.Map.entry(Items.SALMON, 1),
            java.util.Map.entry(Items.TROPICAL_FISH, 1));

    public static boolean accepts(ItemStack stack) {
        return JUNK.containsKey(stack.getItem());
    }

    // Slots 0..4 are the feed hopper, then OUTPUT, LEGACY_POWDER and DUST_OUT.
    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
    private final Tray tray = new Tray();

    // Converts server ticks to Doom tics for the pool animation.
    private final DoomClock.TicAccumulator stirTics = new DoomClock.TicAccumulator();

    private int bank;
    private int clock;       // ticks left on the running pack
    private int dustBank;
    private int dissolve;    // ticks since the last feed item was eaten
    private int status = IDLE;
    private int frame;
    private int frameTics;

    /**
     * Exposes the tick state to the menu; any index outside 0..3 reads as 0 and ignores writes.
     */
    private final ContainerData data = new ContainerData() {
        @Override public int get(int i) {
            return switch (i) {
                case DATA_STATUS -> status;
                case DATA_POINTS -> bank;
                case DATA_CLOCK  -> clock;
                case DATA_DUST   -> dustBank;
                default -> 0;
            };
        }
        @Override public void set(int i, int v) {
            switch (i) {
                case DATA_STATUS -> status = v;
                case DATA_POINTS -> bank = v;
                case DATA_CLOCK  -> clock = v;
                case DATA_DUST   -> dustBank = v;
                default -> {
                }
            }
        }
        @Override public int getCount() {
            return DATA_COUNT;
        }
    };

    public ReclaimerBlockEntity(BlockPos pos, BlockState state) {
        super(DoomBlocks.RECLAIMER_ENTITY, pos, state);
    }

    /**
     * Total points still in the hopper. Example: 3 bones and 2 string give 3*2 + 2*1 = 8.
     */
    private int feedPoints() {
        int sum = 0;
        for (int i = 0; i < FEED; i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty()) sum += JUNK.getOrDefault(s.getItem(), 0) * s.getCount();
        }
        return sum;
    }

    /**
     * Eats one item from the first hopper slot holding something listed in JUNK; unlisted items
     * are skipped and stay in the hopper forever.
     */
    private boolean eatOne() {
        for (int i = 0; i < FEED; i++) {
            ItemStack s = items.get(i);
            Integer pts = s.isEmpty() ? null : JUNK.get(s.getItem());
            if (pts != null) {
                s.shrink(1);
                bank += pts;
                dust(pts);
                return true;
            }
        }
        return false;
    }

    /** Turns eaten points into sulfur dust, until the dust slot holds a full
     *  stack. */
    private void dust(int pts) {
        // Once the dust slot is full, eaten points no longer build up in dustBank.
        if (dustFull()) return;
        dustBank += pts;
        // Leftover points carry over. Example: dustBank 4 plus a 2-point bone gives 6, one dust is
        // made and 1 point stays.
        while (dustBank >= DUST_POINTS && !dustFull()) {
            dustBank -= DUST_POINTS;
            ItemStack out = items.get(DUST_OUT);
            items.set(DUST_OUT, out.isEmpty() ? new ItemStack(DoomItems.SULFUR_DUST)
                    : out.copyWithCount(out.getCount() + 1));
        }
    }

    private boolean dustFull() {
        ItemStack out = items.get(DUST_OUT);
        return !out.isEmpty() && out.getCount() >= out.getMaxStackSize();
    }

    private void spillLegacy(ServerLevel level, BlockPos pos) {
        ItemStack stale = items.get(LEGACY_POWDER);
        if (stale.isEmpty()) return;
        items.set(LEGACY_POWDER, ItemStack.EMPTY);
        Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, stale);
        setChanged();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  ReclaimerBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) return;

        // Anything left in the old slot is dropped above the tank on every tick until that slot is
        // empty.
        be.spillLegacy(sl, pos);

        int before = be.status;

        // A shelf of OUTPUT_MAX packs stops both feeding and cooking; a pack already cooking keeps
        // its remaining clock until packs are taken.
        boolean full = be.items.get(OUTPUT).getCount() >= OUTPUT_MAX;
        // Feeding stops once the bank reaches PACK_COST, and the bank is only drained when a pack
        // finishes, so the hopper is not touched during a cook. A 2-point item eaten at 9 points
        // leaves the bank at 11, and the extra point carries into the next pack.
        if (!full && be.bank < PACK_COST && be.feedPoints() > 0) {
            // One item per DISSOLVE_TICKS, so ten 1-point items take 100 ticks to fill a bank.
            if (++be.dissolve >= DISSOLVE_TICKS) {
                be.dissolve = 0;
                if (be.eatOne()) {
                    DoomSounds.start(sl, pos, DoomSounds.SLOP, SoundSource.BLOCKS, 1.0f);
                }
            }
        } else {
            be.dissolve = 0;
        }

        if (full) {
            be.status = FULL;
        } else if (be.clock > 0) {
            if (--be.clock == 0) {
                // A finished pack: bank drained, one more pack on the shelf.
                be.bank -= PACK_COST;
                ItemStack out = be.items.get(OUTPUT);
                be.items.set(OUTPUT, out.isEmpty() ? new ItemStack(DoomItems.STIMPACK)
                        : out.copyWithCount(out.getCount() + 1));
                DoomParticles.broadcast(sl, DoomParticles.IFOG,
                        new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5));
                DoomSounds.start(sl, pos.above(), DoomSounds.ITMBK, SoundSource.BLOCKS, 1.0f);
            }
            be.status = RUNNING;
        } else if (be.bank >= PACK_COST) {
            // Cooking starts on the same tick the bank fills and finishes CLOCK_TICKS decrements
            // later.
            be.clock = CLOCK_TICKS;
            be.status = RUNNING;
        } else {
            // STARVED means points are on hand but not enough for a pack; IDLE means bank and
            // hopper are both empty.
            be.status = be.bank + be.feedPoints() > 0 ? STARVED : IDLE;
        }

        if (before != be.status) {
            // The start sound plays only when leaving IDLE; STARVED to RUNNING is silent. The stop
            // sound plays on any change into IDLE.
            if (before == IDLE && be.status == RUNNING) {
                DoomSounds.start(sl, pos, DoomSounds.SWTCHN, SoundSource.BLOCKS, 1.0f);
            } else if (be.status == IDLE) {
                DoomSounds.start(sl, pos, DoomSounds.SWTCHX, SoundSource.BLOCKS, 1.0f);
            }
        }

        be.stir();
        be.light(sl, pos, state);

        // A vat that was idle and stays idle is not marked changed.
        if (be.status != IDLE || before != IDLE) be.setChanged();
    }

    private void stir() {
        frameTics += stirTics.advance();
        if (frameTics >= FRAME_TICS) {
            frameTics -= FRAME_TICS;
            // Wraps over 0..2, the range of the FRAME property; leftover tics carry into the next
            // frame.
            frame = (frame + 1) % 3;
        }
    }

    /**
     * Sets the pool, frame, lamps and full properties of both halves to match
     * the current status and pack shelf.
     *
     * <p>Cooking shows the cook pool with white lamps; otherwise packs waiting
     * on the shelf show the still pool with green lamps, and an empty shelf
     * the idle pool with dark lamps.
     */
    private void light(ServerLevel level, BlockPos pos, BlockState state) {
        boolean cooking = status == RUNNING;
        int stock = items.get(OUTPUT).getCount();
        ReclaimerBlock.Pool pool  = cooking ? ReclaimerBlock.Pool.COOK
                : stock > 0 ? ReclaimerBlock.Pool.STILL : ReclaimerBlock.Pool.IDLE;
        ReclaimerBlock.Lamps lamps    = cooking ? ReclaimerBlock.Lamps.WHITE
                : stock > 0 ? ReclaimerBlock.Lamps.GREEN : ReclaimerBlock.Lamps.DARK;
        boolean full       = status == FULL;
        Direction dir = state.getValue(ReclaimerBlock.FACING);
        // The tank and the pump get the same state.
        for (BlockPos half : new BlockPos[]{pos, pos.relative(dir.getCounterClockWise())}) {
            BlockState now = level.getBlockState(half);
            // Skips a half that is no longer a reclaimer, such as a pump already broken.
            if (!now.hasProperty(ReclaimerBlock.POOL)) continue;
            BlockState want = now.setValue(ReclaimerBlock.POOL, pool)
                                 .setValue(ReclaimerBlock.FRAME, frame)
                                 .setValue(ReclaimerBlock.LAMPS, lamps)
                                 .setValue(ReclaimerBlock.FULL, full);
            // Block states are shared instances, so identity shows nothing changed and the
            // per-tick block update is skipped.
            if (want != now) {
                level.setBlock(half, want, Block.UPDATE_ALL);
            }
        }
    }

    /** Moves the whole pack stack to the player's inventory. */
    public boolean takePacks(Player player) {
        ItemStack out = items.get(OUTPUT);
        if (out.isEmpty()) return false;
        // A copy is handed to the inventory and the shelf is emptied outright.
        player.getInventory().placeItemBackInInventory(out.copy());
        items.set(OUTPUT, ItemStack.EMPTY);
        setChanged();
        return true;
    }

    /** Drops everything the vat holds at its position. */
    public void spill() {
        // No-op without a level or with nothing held; clearing afterwards makes repeat calls drop
        // nothing.
        if (level == null || tray.isEmpty()) return;
        Containers.dropContents(level, worldPosition, items);
        items.clear();
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        spill();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.jalvalix.reclaimer");
    }

    @Override
    public AbstractContainerMenu createMenu(int id,
            Inventory inventory,
            Player player) {
        return new ReclaimerMenu(id, inventory, tray, data,
                ContainerLevelAccess.create(level, worldPosition));
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // Clearing first leaves any slot missing from the saved data empty. status, dissolve and
        // the animation are not saved and restart from their defaults.
        items.clear();
        ContainerHelper.loadAllItems(in, items);
        bank = in.getIntOr("bank", 0);
        clock = in.getIntOr("clock", 0);
        dustBank = in.getIntOr("dustbank", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        ContainerHelper.saveAllItems(out, items);
        out.putInt("bank", bank);
        out.putInt("clock", clock);
        out.putInt("dustbank", dustBank);
    }

    /** Container view over the vat's slots, used by the menu. */
    private final class Tray implements Container {
        @Override public int getContainerSize() {
            return SLOTS;
        }

        @Override public boolean isEmpty() {
            for (ItemStack s : items) if (!s.isEmpty()) return false;
            return true;
        }

        @Override public ItemStack getItem(int slot) {
            return items.get(slot);
        }

        @Override public ItemStack removeItem(int slot, int n) {
            ItemStack taken = ContainerHelper.removeItem(items, slot, n);
            if (!taken.isEmpty()) setChanged();
            return taken;
        }

        @Override public ItemStack removeItemNoUpdate(int slot) {
            return ContainerHelper.takeItem(items, slot);
        }

        @Override public void setItem(int slot, ItemStack stack) {
            items.set(slot, stack);
            setChanged();
        }

        @Override public void setChanged() {
            ReclaimerBlockEntity.this.setChanged();
        }

        @Override public boolean stillValid(Player player) {
            return Container.stillValidBlockEntity(ReclaimerBlockEntity.this, player);
        }

        @Override public void clearContent() {
            items.clear();
        }
    }
}
