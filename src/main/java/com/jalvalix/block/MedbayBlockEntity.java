package com.jalvalix.block;

import com.jalvalix.DoomSounds;
import com.jalvalix.MarineMode;
import com.jalvalix.entity.BonusFlashPayload;
import com.jalvalix.entity.DoomPickup;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Medbay's block entity. While open it draws living things on its 2x2 pad toward the centre.
 * It opens when a marine comes near and closes once none has been near for a while, heals
 * marines standing on the plate, and takes a Netherite ingot from its slot to upgrade to the
 * faster tier.
 */
public class MedbayBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Ticks the doors take to slide fully open or shut on the client; openTicks runs from 0 up to
     * this.
     */
    public static final int SLIDE_TICKS = 8;
    /** Ticks the zone must stay empty before the doors shut. */
    public static final int CLOSE_DELAY = 20;
    /** Ticks the pad's flash runs after a pulse. */
    public static final int FLASH_TICKS = 6;

    /** Ticks between heals on a basic pad. */
    public static final int BASIC_PERIOD = 6;
    /** Ticks between heals on a Netherite pad. */
    public static final int NETHERITE_PERIOD = 2;
    /** Heals between bonus pulses. */
    public static final int PULSE_HP = 10;

    /** Pull strength per block of distance from the centre, up to one block. */
    public static final double PULL = 0.03;
    /**
     * Most the pull may push in one tick. With PULL at 0.03 and distance capped at one block the
     * product peaks at 0.03, so this cap only binds if PULL is raised.
     */
    public static final double PULL_CAP = 0.04;
    /** Inside this radius of the centre nothing is pulled. */
    public static final double DEAD_ZONE = 0.3;

    /** Menu data index for the tier, 1 when Netherite. */
    public static final int DATA_TIER = 0;
    /**
     * Number of synced menu ints; the client menu sizes its data from this.
     */
    public static final int DATA_COUNT = 1;

    /**
     * Save buffer only. The live item sits in slot and is copied in on load and out on save.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
    private final SimpleContainer slot = new SimpleContainer(1) {
        // Forwards to the block entity so a change made through the menu marks it for saving.
        @Override
        public void setChanged() {
            super.setChanged();
            MedbayBlockEntity.this.setChanged();
        }
    };

    /** Starts at the delay so a pad loaded open with no marine near closes at once. */
    private int zoneEmptyTicks = MedbayBlockEntity.CLOSE_DELAY;
    /** Non zero while the pad is flashing. Ticked, and saved, on the server. */
    private int flashTicks;

    /** Heals and standing ticks, per marine. */
    private final Map<UUID, int[]> standing = new HashMap<>();

    /** Client only. How far the doors are through a 0..SLIDE_TICKS slide, for the renderer. */
    public int openTicks;
    public int prevOpenTicks;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return index == MedbayBlockEntity.DATA_TIER && netherite() ? 1 : 0;
        }

        @Override
        public void set(int index, int value) {
            // The block state owns the tier. Nothing writes it through the menu.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public MedbayBlockEntity(BlockPos pos, BlockState state) {
        super(DoomBlocks.MEDBAY_ENTITY, pos, state);
    }

    public boolean netherite() {
        return getBlockState().hasProperty(MedbayBlock.TIER)
                && getBlockState().getValue(MedbayBlock.TIER) == MedbayBlock.Tier.NETHERITE;
    }

    public boolean open() {
        return getBlockState().hasProperty(MedbayBlock.OPEN)
                && getBlockState().getValue(MedbayBlock.OPEN);
    }

    /** Centre of the 2x2 pad. */
    private Vec3 centre() {
        // The pad spans two blocks on x and z from worldPosition, so the centre is one block in on
        // each.
        return new Vec3(worldPosition.getX() + 1.0, worldPosition.getY() + 0.25, worldPosition.getZ() + 1.0);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, MedbayBlockEntity be) {
        be.pull(level);
        if (level instanceof ServerLevel server) {
            be.serverTick(server, pos, state);
            return;
        }
        // Kept one tick behind so the renderer can blend between the two.
        be.prevOpenTicks = be.openTicks;
        if (be.open() && be.openTicks < SLIDE_TICKS) {
            be.openTicks++;
        } else if (!be.open() && be.openTicks > 0) {
            be.openTicks--;
        }
    }

    /**
     * Draws living things on the open pad toward its centre. Sneaking ones are left alone.
     */
    private void pull(Level level) {
        if (!open()) {
            return;
        }
        Vec3 c = centre();
        // The pad's footprint, 2x2 and 2.5 high.
        AABB zone = new AABB(worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                worldPosition.getX() + 2,
                worldPosition.getY() + 2.5,
                worldPosition.getZ() + 2);

        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, zone)) {
            // Only entities this side is authoritative for are pushed, so the local player moves
            // on its own client and mobs on the server.
            if (!e.isLocalInstanceAuthoritative() || e.isShiftKeyDown()) {
                continue;
            }
            // Only entities whose position lies inside the footprint, not ones merely touching it.
            if (e.getX() < zone.minX || e.getX() > zone.maxX || e.getZ() < zone.minZ || e.getZ() > zone.maxZ) {
                continue;
            }
            double dx = c.x - e.getX();
            double dz = c.z - e.getZ();
            double r = Math.sqrt(dx * dx + dz * dz);
            // Also keeps r away from zero before the division below.
            if (r < DEAD_ZONE) {
                continue;
            }
            // Full pull from a block out, weaker closer to the middle.
            double k = Math.min(PULL_CAP, PULL * Math.min(1.0, r));
            // Horizontal only: the unit vector toward the centre scaled by k, e.g. r of 0.5 gives
            // 0.015 per tick, r of 2 gives 0.03.
            e.push(dx / r * k, 0, dz / r * k);
        }
    }

    private void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Clears the pad's flash on the tick the count reaches zero; a count already at zero is
        // left alone.
        if (flashTicks > 0 && --flashTicks == 0) {
            MedbayBlock.setAll(level, pos, MedbayBlock.FLASH, false);
        }

        // Marines within two blocks of the pad keep it open.
        AABB zone = new AABB(pos.getX() - 2, pos.getY(), pos.getZ() - 2,
                pos.getX() + 4, pos.getY() + 2,
                pos.getZ() + 4);
        boolean anyone = false;
        for (ServerPlayer p : level.getEntitiesOfClass(ServerPlayer.class, zone)) {
            if (MarineMode.isMarine(p) && p.isAlive() && !p.isSpectator()) {
                anyone = true;
                break;
            }
        }

        // Read before the writes below; open() is read again afterwards since they may change the
        // state.
        boolean open = open();
        if (anyone) {
            zoneEmptyTicks = 0;
            if (!open) {
                MedbayBlock.setAll(level, pos, MedbayBlock.OPEN, true);
                DoomSounds.start(level, pos, DoomSounds.BDOPN, SoundSource.BLOCKS, 1f);
            }
        } else if (open && ++zoneEmptyTicks >= CLOSE_DELAY) {
            MedbayBlock.setAll(level, pos, MedbayBlock.OPEN, false);
            DoomSounds.start(level, pos, DoomSounds.BDCLS, SoundSource.BLOCKS, 1f);
            // Heal counts start over each time the pad closes.
            standing.clear();
        }

        if (open()) {
            heal(level, pos);
        }
        upgrade(level, pos);
    }

    /**
     * Heals marines standing on the plate once every period ticks, with a pulse every tenth heal
     * or on reaching full health.
     */
    private void heal(ServerLevel level, BlockPos pos) {
        int period = netherite() ? NETHERITE_PERIOD : BASIC_PERIOD;
        // The pad's plate. Feet between 0.2 and 0.6 above the base count as standing on it.
        AABB plate = new AABB(pos.getX(), pos.getY() + 0.2, pos.getZ(),
                pos.getX() + 2, pos.getY() + 0.6,
                pos.getZ() + 2);

        Map<UUID, int[]> seen = new HashMap<>();
        // The search is a block looser vertically; the feet test below decides who stands on the
        // plate.
        for (ServerPlayer p : level.getEntitiesOfClass(ServerPlayer.class, plate.inflate(0, 1, 0))) {
            if (!MarineMode.isMarine(p) || !p.isAlive() || !p.onGround()) {
                continue;
            }
            if (p.getY() - pos.getY() < 0.2 || p.getY() - pos.getY() > 0.6) {
                continue;
            }
            // [0] is heals since the last pulse, [1] ticks stood. The first heal comes on tick
            // period, e.g. tick 6 on a basic pad.
            int[] acc = standing.computeIfAbsent(p.getUUID(), u -> new int[2]);
            seen.put(p.getUUID(), acc);
            acc[1]++;
            if (acc[1] % period != 0 || p.getHealth() >= 20.0F) {
                continue;
            }
            // Only a heal for which body returns true counts toward the pulse.
            if (DoomPickup.body(p, 1)) {
                acc[0]++;
                // Pulse on the tenth counted heal, or at once when health reaches 20; the count
                // then restarts.
                if (acc[0] < PULSE_HP && p.getHealth() < 20.0F) {
                    continue;
                }
                pulse(level, pos, p);
                acc[0] = 0;
            }
        }
        // Anyone not standing this tick loses both counts, so stepping off restarts them.
        standing.keySet().retainAll(seen.keySet());
    }

    /** The pickup sound, the player's screen flash and the pad's own flash. */
    private void pulse(ServerLevel level, BlockPos pos, ServerPlayer p) {
        DoomSounds.start(level, p, DoomSounds.ITEMUP, SoundSource.PLAYERS, 1f);
        BonusFlashPayload.send(p);
        // A new pulse restarts the flash rather than adding to it.
        flashTicks = FLASH_TICKS;
        MedbayBlock.setAll(level, pos, MedbayBlock.FLASH, true);
    }

    /** A Netherite ingot in the slot upgrades the pad and is consumed. */
    private void upgrade(ServerLevel level, BlockPos pos) {
        ItemStack in = slot.getItem(0);
        // Only a basic pad takes an ingot; on Netherite any ingot stays in the slot.
        if (!in.is(Items.NETHERITE_INGOT) || netherite()) {
            return;
        }
        in.shrink(1);
        // Goes through the override above so the block entity is saved too.
        slot.setChanged();
        MedbayBlock.setTier(level, pos, MedbayBlock.Tier.NETHERITE);
        DoomSounds.start(level, pos, DoomSounds.GETPOW, SoundSource.BLOCKS, 1f);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.jalvalix.medbay");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new MedbayMenu(id, inventory, slot, data,
                ContainerLevelAccess.create(level, worldPosition));
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        items.clear();
        ContainerHelper.loadAllItems(in, items);
        // The flash carries on across a reload.
        flashTicks = in.getIntOr("flash", 0);
        slot.setItem(0, items.get(0));
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        // Copies the live item in first, as items is not kept in step otherwise.
        items.set(0, slot.getItem(0));
        ContainerHelper.saveAllItems(out, items);
        out.putInt("flash", flashTicks);
    }
}
