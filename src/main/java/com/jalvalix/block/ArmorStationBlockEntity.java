package com.jalvalix.block;

import com.jalvalix.DoomItems;
import com.jalvalix.DoomParticles;
import com.jalvalix.DoomSounds;
import com.jalvalix.MarineRules;
import com.jalvalix.entity.DoomPickup;
import com.jalvalix.entity.DoomPickups;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The printer's state: a charge clock plus a stock of finished plates.
 *
 * <ul>
 *   <li>A marine pays the price once and starts a batch of {@link #CHARGES} plates.</li>
 *   <li>Each plate takes {@link #ticksPerCharge} server ticks to print.</li>
 *   <li>Finished plates drop one per {@link #DISPENSE_DELAY} ticks: as a pickup entity, or as a
 *       plain chestplate item when doom items are off. A pickup still lying on the station holds
 *       back the next one.</li>
 *   <li>Once all plates are printed and the stock is empty, the station stops itself.</li>
 * </ul>
 */
public class ArmorStationBlockEntity extends BlockEntity implements MenuProvider {

    /** Plates printed per batch. */
    public static final int CHARGES = 20;
    /** Default print time per plate, in ticks. */
    public static final int TICKS_PER_CHARGE = 6000;
    /** Ticks between drops once the station top is clear. */
    public static final int DISPENSE_DELAY = 20 * 2;
    /** Print time per plate currently in use. */
    public static int ticksPerCharge = TICKS_PER_CHARGE;

    // Indices into the synced container data.
    public static final int DATA_KIND = 0;
    public static final int DATA_MADE = 1;
    public static final int DATA_TICKS = 2;
    public static final int DATA_STOCK = 3;
    /**
     * Number of synced slots. The client-side menu data is sized from this, and get() returns 0
     * past the last index.
     */
    public static final int DATA_COUNT = 4;

    /**
     * Saved and synced as an ordinal.
     */
    private ArmorStationBlock.Making making = ArmorStationBlock.Making.OFF;
    /** Plates printed since the last start — capped at {@link #CHARGES}. */
    private int made;
    /** Ticks until the next plate is printed. */
    private int ticksToNext;
    /** Plates printed and waiting to be dispensed. */
    private int stock;
    /** Ticks until the next drop attempt. */
    private int dispenseIn;
    /** Flash ticks left; while they run {@link ArmorStationBlock#FLASH} stays on, then it is switched off. */
    private int flashTicks;

    /**
     * Reads the live fields, so an open menu follows the clock without copying.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int slot) {
            return switch (slot) {
                case DATA_KIND -> making.ordinal();
                case DATA_MADE -> made;
                case DATA_TICKS -> ticksToNext;
                case DATA_STOCK -> stock;
                default -> 0;
            };
        }

        @Override
        public void set(int slot, int value) {
            switch (slot) {
                // floorMod keeps any int within the three kinds. For example, -1 gives BLUE and 4
                // gives GREEN.
                case DATA_KIND -> making = ArmorStationBlock.Making.values()[Math.floorMod(value, 3)];
                case DATA_MADE -> made = value;
                case DATA_TICKS -> ticksToNext = value;
                case DATA_STOCK -> stock = value;
                default -> {
                }
            }
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public ArmorStationBlockEntity(BlockPos pos, BlockState state) {
        super(DoomBlocks.ARMOR_STATION_ENTITY, pos, state);
    }

    /**
     * What a marine pays to start a batch of each kind.
     */
    private static final Map<Item, Integer> GREEN_PRICE = new LinkedHashMap<>();
    /**
     * Insertion order fixes the order in which items are checked and taken. Sulfur dust appears in
     * both prices.
     */
    private static final Map<Item, Integer> BLUE_PRICE = new LinkedHashMap<>();
    static {
        GREEN_PRICE.put(Items.IRON_CHESTPLATE, 1);
        GREEN_PRICE.put(DoomItems.SULFUR_DUST, 4);
        BLUE_PRICE.put(Items.DIAMOND_CHESTPLATE, 1);
        BLUE_PRICE.put(DoomItems.SULFUR_DUST, 4);
        BLUE_PRICE.put(Items.AMETHYST_BLOCK, 1);
    }

    public static Map<Item, Integer> price(ArmorStationBlock.Making kind) {
        return switch (kind) {
            case GREEN -> GREEN_PRICE;
            case BLUE -> BLUE_PRICE;
            // OFF has an empty price, which canAfford treats as affordable. start() rejects OFF
            // separately.
            case OFF -> Map.of();
        };
    }

    /** How many of one item the player has, counting the crafting grid too. */
    public static int owned(Player player, Item item) {
        // A max count of 0 only counts matches and removes nothing.
        return player.getInventory().clearOrCountMatchingItems(s -> s.is(item), 0, player.inventoryMenu.getCraftSlots());
    }

    public static boolean canAfford(Player player, ArmorStationBlock.Making kind) {
        for (var need : price(kind).entrySet()) {
            if (owned(player, need.getKey()) < need.getValue()) {
                return false;
            }
        }
        return true;
    }

    /** Start a batch: take the price from the player, reset the counters, and run the clock. */
    public boolean start(Player player, ArmorStationBlock.Making kind) {
        // Every item is checked before any is taken, so a player who can't cover the full price
        // loses nothing. A start during a running batch is refused.
        if (kind == ArmorStationBlock.Making.OFF || running() || !canAfford(player, kind)) {
            return false;
        }
        for (var need : price(kind).entrySet()) {
            // Removes up to the price, from the inventory and the crafting grid.
            player.getInventory().clearOrCountMatchingItems(s -> s.is(need.getKey()), need.getValue(), player.inventoryMenu.getCraftSlots());
        }
        player.containerMenu.broadcastChanges();
        making = kind;
        made = 0;
        stock = 0;
        // The first plate needs a full print time. At the default 6000 ticks, one plate takes 5
        // minutes at 20 ticks per second, and a 20-plate batch takes 100 minutes.
        ticksToNext = ticksPerCharge;
        setChanged();
        if (level != null) {
            light(level.getBlockState(worldPosition), kind);
            if (level instanceof ServerLevel server) {
                DoomSounds.start(server, worldPosition, DoomSounds.SWTCHX, SoundSource.BLOCKS, 1.0F);
            }
        }
        return true;
    }

    public boolean running() {
        return making != ArmorStationBlock.Making.OFF;
    }

    /** True while the batch still has plates left to print. */
    private boolean clockRunning() {
        return running() && made < CHARGES;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ArmorStationBlockEntity be) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        // turn the dispense flash back off once it has run out
        if (be.flashTicks > 0 && --be.flashTicks == 0) {
            be.flash(false);
        }
        if (!be.running()) {
            return;
        }
        if (be.clockRunning()) {
            if (--be.ticksToNext <= 0) {
                be.made++;
                be.stock++;
                // ticksPerCharge is static and shared by all stations, and it is read anew for
                // each plate. After the last plate the clock parks at 0.
                be.ticksToNext = be.made < ArmorStationBlockEntity.CHARGES ? ticksPerCharge : 0;
                be.setChanged();
            } else if (be.ticksToNext % 20 == 0) {
                be.setChanged(); // mark progress once a second
            }
        }
        if (be.stock > 0) {
            // The box is the station's own block cell, and the drop point sits just above the slab
            // inside it. Any DoomPickup in that cell holds back the drop. Plain chestplates
            // dropped via popResource do not.
            var tray = server.getEntitiesOfClass(DoomPickup.class, new AABB(pos));
            if (!tray.isEmpty()) {
                // The delay restarts while the tray is occupied, so the next drop comes 40 ticks
                // (2 seconds) after the tray clears.
                be.dispenseIn = ArmorStationBlockEntity.DISPENSE_DELAY;
            } else if (--be.dispenseIn <= 0) {
                be.spawn(server, new Vec3(pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5));
                be.flashTicks = 24; // one short blink of light with the drop
                be.flash(true);
                be.stock--;
                be.dispenseIn = ArmorStationBlockEntity.DISPENSE_DELAY;
                be.setChanged();
            }
        }
        // Stops only when all plates are both printed and dispensed.
        if (be.made >= ArmorStationBlockEntity.CHARGES && be.stock == 0) {
            be.making = ArmorStationBlock.Making.OFF;
            // Reads the state fresh instead of using the ticker's argument. flash() may already
            // have changed the block this tick, and the stale state would switch FLASH back.
            be.light(level.getBlockState(pos), ArmorStationBlock.Making.OFF);
            be.setChanged();
        }
    }

    /** Dispense one plate: a pickup entity, or a plain chestplate item when doom items are off. */
    private void spawn(ServerLevel level, Vec3 at) {
        // Anything other than BLUE dispenses green armor.
        DoomPickup.Kind kind = making == ArmorStationBlock.Making.BLUE ? DoomPickup.Kind.MEGAARMOR : DoomPickup.Kind.GREEN_ARMOR;
        if (MarineRules.doomItems(level)) {
            level.addFreshEntity(DoomPickups.placed(level, kind, at));
        } else {
            // no collectible entities: the plate drops in-world as plain gear instead
            Item item = kind == DoomPickup.Kind.MEGAARMOR ? Items.DIAMOND_CHESTPLATE : Items.IRON_CHESTPLATE;
            Block.popResource(level, worldPosition.above(), new ItemStack(item));
        }
        DoomParticles.broadcast(level, DoomParticles.IFOG, at);
        DoomSounds.start(level, worldPosition.above(), DoomSounds.ITMBK, SoundSource.BLOCKS, 1.0F);
    }

    /** Set the block's {@link ArmorStationBlock#MAKING} state if it differs. */
    private void light(BlockState state, ArmorStationBlock.Making making) {
        // The property check skips blocks that no longer carry it. Writing only on change avoids
        // needless block updates.
        if (level != null && state.hasProperty(ArmorStationBlock.MAKING) && state.getValue(ArmorStationBlock.MAKING) != making) {
            level.setBlock(worldPosition, state.setValue(ArmorStationBlock.MAKING, making), Block.UPDATE_ALL);
        }
    }

    /** Set the block's {@link ArmorStationBlock#FLASH} state if it differs. */
    private void flash(boolean on) {
        if (level == null) {
            return;
        }
        // Starts from the current state so that MAKING and FACING are kept.
        BlockState now = level.getBlockState(worldPosition);
        if (now.hasProperty(ArmorStationBlock.FLASH) && now.getValue(ArmorStationBlock.FLASH) != on) {
            level.setBlock(worldPosition, now.setValue(ArmorStationBlock.FLASH, on), Block.UPDATE_ALL);
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.jalvalix.armor_station");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ArmorStationMenu(id, inventory, data, ContainerLevelAccess.create(level, worldPosition));
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // floorMod keeps a corrupt saved value within the three kinds.
        making = ArmorStationBlock.Making.values()[Math.floorMod(in.getIntOr("making", 0), 3)];
        made = in.getIntOr("made", 0);
        ticksToNext = in.getIntOr("ticks", 0);
        stock = in.getIntOr("stock", 0);
        flashTicks = in.getIntOr("flash", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        out.putInt("making", making.ordinal());
        out.putInt("made", made);
        out.putInt("ticks", ticksToNext);
        out.putInt("flash", flashTicks);
        // dispenseIn is not stored.
        out.putInt("stock", stock);
    }
}
