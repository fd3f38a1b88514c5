package com.jalvalix;

import com.jalvalix.block.ArmorStationBlockEntity;
import com.jalvalix.doom.DoomAmmo;
import com.jalvalix.doom.DoomArmor;
import com.jalvalix.entity.BonusFlashPayload;
import com.jalvalix.inv.MarineBackpack;
import com.jalvalix.inv.MarineInventory;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * The marine conversion. Tag {@code jalvalix.marine} on a player and the full set of changes go
 * with it; remove the tag and they are taken off again.
 */
public final class MarineMode {
    public static final String TAG = "jalvalix.marine";

    /** Once a second. */
    private static final int RECONCILE_TICKS = 20;

    /** Once every five seconds. The re-send paints marines back in for the other players. */
    private static final int MIRROR_TICKS = 100;

    /** Starting ammo handed out with the first kit. */
    private static final int INITIAL_BULLETS = 50;

    /** Set once the starting bullets have been given, so they are only ever given once. */
    private static final AttachmentType<Boolean> ARMED = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("jalvalix", "armed"),
            builder -> builder.persistent(Codec.BOOL).copyOnDeath());

    /** The first kit has been handed out. */
    private static final AttachmentType<Boolean> KITTED = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("jalvalix", "kitted"),
            builder -> builder.persistent(Codec.BOOL).copyOnDeath());

    /** Cleared on every join. */
    private static final AttachmentType<Boolean> MANUAL_GIVEN = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("jalvalix", "manual_given"),
            builder -> builder.persistent(Codec.BOOL).copyOnDeath());

    /** Which colour marine they are. The tag only says yes or no. */
    private static final AttachmentType<Integer> COLOUR = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("jalvalix", "colour"),
            builder -> builder.persistent(Codec.INT).copyOnDeath());

    /** Ids unique to the mod, so the reconcile can always find and replace its own rather than stacking them. */
    private static final Identifier STEP_ID = Identifier.fromNamespaceAndPath("jalvalix", "marine_step");
    private static final Identifier HEALTH_ID = Identifier.fromNamespaceAndPath("jalvalix", "marine_health");
    private static final Identifier FALL_ID = Identifier.fromNamespaceAndPath("jalvalix", "marine_fall");
    private static final Identifier BLOCK_REACH_ID = Identifier.fromNamespaceAndPath("jalvalix", "marine_block_reach");
    private static final Identifier ENTITY_REACH_ID = Identifier.fromNamespaceAndPath("jalvalix", "marine_entity_reach");
    private static final Identifier BLAST_SHOVE_ID = Identifier.fromNamespaceAndPath("jalvalix", "marine_blast_shove");
    private static final Identifier SOUL_ID = Identifier.fromNamespaceAndPath("jalvalix", "marine_soul");

    /** Last rule set sent. The tick compares against this so nothing resends until something changed. */
    private static RulesPayload lastRules;

    /** Client-side mirror of who is a marine, by entity id. */
    private static final Set<Integer> CLIENT_MARINES = ConcurrentHashMap.newKeySet();

    /** Same set keyed by uuid, so a player is still known when their entity arrives later. */
    private static final Set<UUID> CLIENT_MARINE_UUIDS = ConcurrentHashMap.newKeySet();

    /** Client-side mirror of marine colours, by entity id. */
    private static final Map<Integer, Integer> CLIENT_COLOURS = new ConcurrentHashMap<>();

    /** The same map but keyed by uuid. */
    private static final Map<UUID, Integer> CLIENT_COLOUR_UUIDS = new ConcurrentHashMap<>();

    public static void init() {
        PayloadTypeRegistry.clientboundPlay().register(MarineStatusPayload.TYPE, MarineStatusPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RulesPayload.TYPE, RulesPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ManualDeniedPayload.TYPE, ManualDeniedPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BonusFlashPayload.TYPE, BonusFlashPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OriginSoundPayload.TYPE, OriginSoundPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(MarineStatusRequestPayload.TYPE, MarineStatusRequestPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ManualActionPayload.TYPE, ManualActionPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(ManualActionPayload.TYPE,
                (payload, context) -> context.server().execute(() -> manualAction(context.player(), payload)));

        ServerPlayNetworking.registerGlobalReceiver(MarineStatusRequestPayload.TYPE,
                (payload, context) -> context.server().execute(() -> sendMirror(context.player())));

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("marine")
                        .executes(ctx -> {
                            toggle(ctx.getSource().getPlayerOrException());
                            return 1;
                        })
                        // How fast armour stations make a piece.
                        .then(Commands.literal("station")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.literal("fast")
                                        .executes(ctx -> {
                                            // 200 ticks at 20 ticks a second is one piece every 10
                                            // seconds.
                                            ArmorStationBlockEntity.ticksPerCharge = 200;
                                            ctx.getSource().sendSuccess(() -> Component.literal(
                                                    "Armour stations on this server now make a piece "
                                                            + "every 10 seconds."), true);
                                            return 1;
                                        }))
                                .then(Commands.literal("normal")
                                        .executes(ctx -> {
                                            // 6000 ticks is five minutes at 20 ticks a second.
                                            ArmorStationBlockEntity.ticksPerCharge = ArmorStationBlockEntity.TICKS_PER_CHARGE;
                                            ctx.getSource().sendSuccess(() -> Component.literal(
                                                    "Armour stations on this server are back to "
                                                            + "their normal clock."), true);
                                            return 1;
                                        })))
                        // Sets the caller's armour points and type directly.
                        .then(Commands.literal("armor")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.argument("points", IntegerArgumentType.integer(0, 200))
                                        .then(Commands.argument("type",
                                                        IntegerArgumentType.integer(0, 2))
                                                .executes(ctx -> {
                                                    DoomArmor.set(ctx.getSource().getPlayerOrException(),
                                                            IntegerArgumentType.getInteger(ctx, "points"),
                                                            IntegerArgumentType.getInteger(ctx, "type"));
                                                    return 1;
                                                }))))));

        // Dying is not becoming somebody else: carry the tag over to the new body.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (!oldPlayer.entityTags().contains(TAG)) {
                return;
            }
            newPlayer.addTag(TAG);
            apply(newPlayer);
            // The inventory is reconciled on every respawn, alive or not; the kit only comes after
            // a death.
            MarineInventory.reconcile(newPlayer);
            if (!alive) {
                // Only after an actual death; a respawn while alive keeps health and kit.
                newPlayer.setHealth(20f);
                equip(newPlayer);
            }
            announceToAll(newPlayer, true);
        });

        // A joining player starts with default attributes, so the tag is re-applied here.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer joiner = handler.getPlayer();
            // Only plain ServerPlayers; subclasses such as fake players are skipped.
            if (joiner.getClass() != ServerPlayer.class) {
                return;
            }
            boolean tagged = joiner.entityTags().contains(TAG);
            if (tagged) {
                apply(joiner);
                MarineInventory.reconcile(joiner);
                learnRecipes(joiner, true);
                announceToAll(joiner, true);
            } else if (joiner.hasAttached(ARMED)) {
                // Strip also runs on untagged joiners who were once marines, because saved health
                // over 20 and absorption outlast a lost tag even though the transient modifiers do not.
                strip(joiner);
            }
            // Clearing this on join makes its flag last only for the current session.
            joiner.removeAttached(MANUAL_GIVEN);
            // Tell the joiner about themselves, every marine on the server and the rules.
            sendMirror(joiner);
        });

        // The attributes are not the tag, so re-apply them after a level change.
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> {
            if (player.entityTags().contains(TAG)) {
                apply(player);
                announceToAll(player, true);
            }
        });

        ServerLifecycleEvents.SERVER_STARTED.register(server -> lastRules = MarineRules.snapshot(server));

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Minecraft runs 20 ticks a second, so 20 means once a second.
            if (server.getTickCount() % RECONCILE_TICKS != 0) {
                return;
            }
            MarineRules.settle(server);
            RulesPayload rules = MarineRules.snapshot(server);
            // lastRules is null until the server has started, and equals then returns false, so
            // the first reconcile always broadcasts.
            if (!rules.equals(lastRules)) {
                broadcastRules(server, rules);
            }
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                boolean tagged = p.entityTags().contains(TAG);
                if (tagged) {
                    MarineInventory.reconcile(p);
                    MarineBackpack.ensureUnderHorde(p);
                }
                // Every player gets their own status every second, marine or not, so a client that
                // missed a packet is corrected soon.
                ServerPlayNetworking.send(p, new MarineStatusPayload(p.getId(), p.getUUID(), tagged, colourOf(p)));
                // Re-apply or remove the modifiers whenever they no longer match the tag,
                // so anything that changed them outside our events is corrected within a second.
                if (tagged ? !stampedAll(p) : stampedAny(p)) {
                    if (tagged) {
                        apply(p);
                    } else {
                        unapply(p);
                        learnRecipes(p, false);
                    }
                    announceToAll(p, tagged);
                }
            }

            // Periodically restate every marine to every other player.
            if (server.getTickCount() % MIRROR_TICKS == 0) {
                List<ServerPlayer> players = server.getPlayerList().getPlayers();
                for (ServerPlayer about : players) {
                    if (!about.entityTags().contains(TAG)) {
                        continue;
                    }
                    MarineStatusPayload status = new MarineStatusPayload(
                            about.getId(), about.getUUID(), true, colourOf(about));
                    // The subject is left out here because the per-second loop above already sends
                    // each player their own status.
                    for (ServerPlayer to : players) {
                        if (to != about) {
                            ServerPlayNetworking.send(to, status);
                        }
                    }
                }
            }
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            ServerPlayer leaving = handler.getPlayer();
            if (!leaving.entityTags().contains(TAG)) {
                return;
            }
            // Colour carries no meaning once the flag is false. GREEN is the same default that
            // colourOf falls back to.
            MarineStatusPayload payload = new MarineStatusPayload(leaving.getId(), leaving.getUUID(), false, MarineColor.GREEN);
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (p != leaving) {
                    ServerPlayNetworking.send(p, payload);
                }
            }
        });
    }

    public static void toggle(ServerPlayer player) {
        setMarine(player, !player.entityTags().contains(TAG));
    }

    /**
     * Sets marine state explicitly rather than flipping it. Does nothing if the player is
     * already in the requested state.
     */
    public static void setMarine(ServerPlayer player, boolean on) {
        // Repeat requests in the current state are ignored, so nothing is re-equipped or
        // re-announced.
        if (player.entityTags().contains(TAG) == on) {
            return;
        }
        if (!on) {
            player.removeTag(TAG);
            unapply(player);
            learnRecipes(player, false);
            announceToAll(player, false);
        } else {
            player.addTag(TAG);
            apply(player);
            // The inventory is reconciled before equip hands out the kit, so the kit lands in the
            // settled layout.
            MarineInventory.reconcile(player);
            equip(player);
            learnRecipes(player, true);
            announceToAll(player, true);
        }
    }

    private static void broadcastRules(MinecraftServer server, RulesPayload rules) {
        // Updating lastRules here as well keeps the next tick from sending the same rules again.
        lastRules = rules;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(p, rules);
        }
    }

    /**
     * Act on a manual button press. Hiding a control on the client is not a check, so the
     * requirements are repeated here for whoever sent the packet.
     */
    private static void manualAction(ServerPlayer player, ManualActionPayload action) {
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }
        // Kind 0 sets marine state, 1 sets a rule and 2 sets the colour. Any other kind is ignored
        // without a denial.
        if (action.kind() == ManualActionPayload.TOGGLE_MARINE) {
            if (!player.isAlive() || player.isSpectator()) {
                deny(player, action.kind());
                return;
            }
            setMarine(player, action.value());
        } else if (action.kind() == ManualActionPayload.SET_RULE) {
            List<GameRule<Boolean>> rules = MarineRules.all();
            // An index out of range is dropped silently, with no denial and no resend.
            if (action.index() < 0 || action.index() >= rules.size()) {
                return;
            }
            if (!Commands.LEVEL_GAMEMASTERS.check(player.permissions())) {
                deny(player, action.kind());
                // The current rules are sent back so the sender's buttons return to the real
                // values.
                ServerPlayNetworking.send(player, MarineRules.snapshot(server));
                return;
            }
            GameRule<Boolean> rule = rules.get(action.index());
            GameRules world = server.overworld().getGameRules();
            // The vanilla HUD can only be turned on while compatibility is on.
            if (rule == MarineRules.VANILLA_HUD && action.value() && !world.get(MarineRules.COMPATIBILITY)) {
                deny(player, action.kind());
                ServerPlayNetworking.send(player, MarineRules.snapshot(server));
                return;
            }
            world.set(rule, action.value(), server);
            // The same line /gamerule would have printed.
            player.createCommandSourceStack().sendSuccess(
                    () -> Component.translatable("commands.gamerule.set",
                            rule.id(), String.valueOf(action.value())), true);
            // Settle may change other rules after this one, so the broadcast is built from a
            // snapshot taken afterwards.
            MarineRules.settle(server);
            broadcastRules(server, MarineRules.snapshot(server));
            // A changed rule can change what a marine inventory should hold, so every marine is
            // reconciled straight away.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (p.entityTags().contains(TAG)) {
                    MarineInventory.reconcile(p);
                }
            }
        } else if (action.kind() == ManualActionPayload.SET_COLOUR) {
            // valid normalises the index, so an out-of-range value that maps to the current colour
            // causes no announce.
            if (MarineColor.valid(action.index()) == colourOf(player)) {
                return;
            }
            setColour(player, action.index());
        }
    }

    private static void deny(ServerPlayer player, int kind) {
        ServerPlayNetworking.send(player, new ManualDeniedPayload(kind));
    }

    public static int colourOf(ServerPlayer player) {
        // The stored value is passed through valid as well, so a bad saved colour never reaches a
        // payload.
        return MarineColor.valid(player.getAttachedOrElse(COLOUR, MarineColor.GREEN));
    }

    public static void setColour(ServerPlayer player, int colour) {
        player.setAttached(COLOUR, MarineColor.valid(colour));
        announceToAll(player, player.entityTags().contains(TAG));
    }

    /**
     * The mod's recipes are learned on the way in and forgotten on the way out. They are all
     * ours, so forgetting the lot is safe.
     */
    private static void learnRecipes(ServerPlayer player, boolean learn) {
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }
        List<RecipeHolder<?>> ours = new ArrayList<>();
        // Every recipe on the server is scanned on each call, and only the jalvalix namespace is
        // kept.
        for (RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
            if (holder.id().identifier().getNamespace().equals("jalvalix")) {
                ours.add(holder);
            }
        }
        // With no recipes of our own, award or reset is not called at all.
        if (ours.isEmpty()) {
            return;
        }
        if (learn) {
            player.awardRecipes(ours);
        } else {
            player.resetRecipes(ours);
        }
    }

    /**
     * On a marine's death without keepInventory, the pistol is removed rather than dropped and
     * the kit is handed out again on respawn.
     */
    public static void onDeathDrop(Player player, ServerLevel level) {
        // Only server players carrying the tag are handled; everything else is left to vanilla.
        if (!(player instanceof ServerPlayer marine) || !marine.entityTags().contains(MarineMode.TAG)) {
            return;
        }
        // With keepInventory the pistol stays and KITTED is kept, so the respawn kit is skipped
        // and nothing is duplicated.
        if (level.getGameRules().get(GameRules.KEEP_INVENTORY)) {
            return;
        }
        removeOne(marine, DoomItems.PISTOL);
        // Clearing KITTED lets equip hand out a new pistol on respawn. ARMED survives death
        // through copyOnDeath, so the starting bullets are not given a second time.
        marine.removeAttached(KITTED);
        MarineBackpack.onDeath(marine);
    }

    /**
     * Hands out the starting kit once per life. The starting bullets come only the first time
     * ever, and only if the player has none.
     */
    private static void equip(ServerPlayer player) {
        // equip is only called on becoming a marine and after a real death, and KITTED limits it
        // to once per life.
        if (player.hasAttached(KITTED)) {
            return;
        }
        player.setAttached(KITTED, Boolean.TRUE);
        giveOnce(player, DoomItems.PISTOL);
        if (!player.hasAttached(ARMED)) {
            player.setAttached(ARMED, Boolean.TRUE);
            giveIfNone(player, DoomItems.BULLET, INITIAL_BULLETS);
        }
    }

    private static void giveOnce(ServerPlayer player, Item item) {
        // Any stack of the item anywhere in the inventory counts, so a player who kept a pistol
        // does not get a second one.
        if (player.getInventory().contains(stack -> stack.getItem() == item)) {
            return;
        }
        giveOrDrop(player, new ItemStack(item));
    }

    /** Gives the ammo only if the player has none of it. */
    private static void giveIfNone(ServerPlayer player, Item item, int amount) {
        // Any amount above zero counts as having ammo, so a partial stock is never topped up.
        if (DoomAmmo.count(player, item) > 0) {
            return;
        }
        DoomAmmo.give(player, item, amount);
    }

    /**
     * Adds the stack to the inventory, or drops it with the player as its target when the
     * inventory is full.
     */
    public static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (player.addItem(stack)) {
            return;
        }
        ItemEntity dropped = player.drop(stack, false);
        // drop can return null, and in that case there is no entity to target.
        if (dropped != null) {
            // Only the targeted player can pick the stack up, so a full inventory does not hand
            // the kit to someone else.
            dropped.setTarget(player.getUUID());
        }
    }

    /** Removes the first stack of the item found in the main slots or the offhand. */
    private static void removeOne(ServerPlayer player, Item item) {
        Inventory inv = player.getInventory();
        // Main slots, then the offhand (slot 40). Not the armour slots.
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            if (inv.getItem(slot).getItem() == item) {
                inv.setItem(slot, ItemStack.EMPTY);
                return;
            }
        }
        // This is reached only when no main slot held the item.
        if (inv.getItem(Inventory.SLOT_OFFHAND).getItem() == item) {
            inv.setItem(Inventory.SLOT_OFFHAND, ItemStack.EMPTY);
        }
    }

    public static boolean clientSetMarine(int entityId, java.util.UUID uuid, boolean is) {
        if (is) {
            // The non-short-circuit | makes both sets update every time. The result is true if
            // either set changed, for example when the id is new but the uuid was already known.
            return CLIENT_MARINES.add(entityId) | CLIENT_MARINE_UUIDS.add(uuid);
        }
        return CLIENT_MARINES.remove(entityId) | CLIENT_MARINE_UUIDS.remove(uuid);
    }

    /** Returns the colour this uuid was last known to wear, or -1 if they were not known at all. */
    public static int clientSetColour(int entityId, java.util.UUID uuid, int colour) {
        // The colour goes into both maps. Only the uuid map's previous value is returned, so a
        // known player with a new entity id still reports the old colour.
        Integer before = CLIENT_COLOUR_UUIDS.put(uuid, colour);
        CLIENT_COLOURS.put(entityId, colour);
        return before == null ? -1 : before;
    }

    /** Whether any known player is already wearing this colour. */
    public static boolean clientColourInUse(int colour) {
        // This is a linear scan over every known uuid, and it counts non-marines that have a
        // colour entry too.
        return CLIENT_COLOUR_UUIDS.containsValue(colour);
    }
    public static void clientClearMirror() {
        CLIENT_MARINES.clear();
        CLIENT_MARINE_UUIDS.clear();
        CLIENT_COLOURS.clear();
        CLIENT_COLOUR_UUIDS.clear();
    }

    public static int clientColour(int entityId) {
        return CLIENT_COLOURS.getOrDefault(entityId, MarineColor.GREEN);
    }

    public static int clientColour(java.util.UUID uuid) {
        return CLIENT_COLOUR_UUIDS.getOrDefault(uuid, MarineColor.GREEN);
    }

    public static boolean clientIsMarine(int entityId) {
        return CLIENT_MARINES.contains(entityId);
    }

    /** Whether body physics should be the classic axis-aligned box instead of Minecraft's own. */
    public static boolean doomPhysicsActive(Player p) {
        // Any one of these states hands movement back to vanilla physics.
        return !p.getAbilities().flying && !p.isFallFlying() && !p.isSwimming()
                && !p.isInWater() && !p.isInLava() && !p.isPassenger() && !p.onClimbable();
    }

    public static boolean isMarine(Entity e) {
        // Tags are not synced to clients, so the client answers from its mirror, by id or by uuid.
        return e.level().isClientSide()
                ? CLIENT_MARINES.contains(e.getId()) || CLIENT_MARINE_UUIDS.contains(e.getUUID())
                : e.entityTags().contains(TAG);
    }

    private static void apply(ServerPlayer player) {
        // Extra step height on top of the default.
        addModifier(player, Attributes.STEP_HEIGHT, STEP_ID, 0.4f, AttributeModifier.Operation.ADD_VALUE);
        // No fall damage.
        addModifier(player, Attributes.FALL_DAMAGE_MULTIPLIER, FALL_ID, -1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

        // Only this health modifier is cleared; max health stays at the default while marine.
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
        if (health != null) {
            health.removeModifier(HEALTH_ID);
        }
        // Full resistance to explosion knockback.
        addModifier(player, Attributes.EXPLOSION_KNOCKBACK_RESISTANCE, BLAST_SHOVE_ID, 1.0,
                AttributeModifier.Operation.ADD_VALUE);
        // Room for up to 20 points of absorption.
        addModifier(player, Attributes.MAX_ABSORPTION, SOUL_ID, 20.0,
                AttributeModifier.Operation.ADD_VALUE);
        player.refreshDimensions();
    }

    private static void unapply(ServerPlayer player) {
        strip(player);
        player.refreshDimensions();
    }

    /**
     * Put the body back. Split from {@link #unapply} so the join path can strip without
     * refreshing dimensions.
     */
    private static void strip(ServerPlayer player) {
        // Health is capped before the max health modifier goes, so a saved health above the
        // default 20 is never left standing.
        if (player.getHealth() > 20) {
            player.setHealth(20f);
        }
        removeModifier(player, Attributes.MAX_HEALTH, HEALTH_ID);
        removeModifier(player, Attributes.STEP_HEIGHT, STEP_ID);
        removeModifier(player, Attributes.FALL_DAMAGE_MULTIPLIER, FALL_ID);
        // Reach modifiers are no longer applied, but are still cleared if present.
        removeModifier(player, Attributes.BLOCK_INTERACTION_RANGE, BLOCK_REACH_ID);
        removeModifier(player, Attributes.ENTITY_INTERACTION_RANGE, ENTITY_REACH_ID);
        removeModifier(player, Attributes.EXPLOSION_KNOCKBACK_RESISTANCE, BLAST_SHOVE_ID);
        // Absorption is zeroed before its cap is removed, so no leftover points sit above the
        // vanilla limit.
        player.setAbsorptionAmount(0f);
        removeModifier(player, Attributes.MAX_ABSORPTION, SOUL_ID);
    }

    private static void addModifier(ServerPlayer player, Holder<Attribute> attr,
                                    Identifier id, double amount, AttributeModifier.Operation op) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst != null) {
            // Replace any existing modifier with this id rather than stacking a second one.
            inst.removeModifier(id);
            // Transient modifiers are not saved with the player. That is why join, respawn and
            // level change all call apply again instead of relying on saved state.
            inst.addTransientModifier(new AttributeModifier(id, amount, op));
        }
    }

    /** Whether every change in this set is sitting on them - one missing is one to put back. */
    private static boolean stampedAll(ServerPlayer player) {
        return hasModifier(player, Attributes.STEP_HEIGHT, STEP_ID)
                && hasModifier(player, Attributes.FALL_DAMAGE_MULTIPLIER, FALL_ID)
                && hasModifier(player, Attributes.EXPLOSION_KNOCKBACK_RESISTANCE, BLAST_SHOVE_ID);
    }

    /** Whether anything of this set is still on them - what decides that tick's unapply. */
    private static boolean stampedAny(ServerPlayer player) {
        return hasModifier(player, Attributes.MAX_HEALTH, HEALTH_ID)
                || hasModifier(player, Attributes.STEP_HEIGHT, STEP_ID)
                || hasModifier(player, Attributes.FALL_DAMAGE_MULTIPLIER, FALL_ID)
                || hasModifier(player, Attributes.EXPLOSION_KNOCKBACK_RESISTANCE, BLAST_SHOVE_ID);
    }

    private static boolean hasModifier(ServerPlayer player, Holder<Attribute> attr,
                                       Identifier id) {
        AttributeInstance inst = player.getAttribute(attr);
        return inst != null && inst.hasModifier(id);
    }

    private static void removeModifier(ServerPlayer player, Holder<Attribute> attr,
                                       Identifier id) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst != null) {
            inst.removeModifier(id);
        }
    }

    private static void announceToAll(ServerPlayer player, boolean on) {
        MarineStatusPayload payload = new MarineStatusPayload(player.getId(), player.getUUID(), on, colourOf(player));
        // The player themselves first, then everyone else.
        ServerPlayNetworking.send(player, payload);
        // The same payload goes to everyone, so every client holds the same id, uuid and colour
        // for this player.
        for (ServerPlayer p : player.level().getServer().getPlayerList().getPlayers()) {
            if (p != player) {
                ServerPlayNetworking.send(p, payload);
            }
        }
        MarineBackpack.announce(player);
    }

    /** Tell one player about themselves, every marine currently on the server, and the rules. */
    private static void sendMirror(ServerPlayer to) {
        MinecraftServer server = to.level().getServer();
        // Themselves included, and first.
        ServerPlayNetworking.send(to, new MarineStatusPayload(to.getId(), to.getUUID(),
                to.entityTags().contains(TAG), colourOf(to)));
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            if (other != to && other.entityTags().contains(TAG)) {
                ServerPlayNetworking.send(to, new MarineStatusPayload(other.getId(), other.getUUID(), true,
                        colourOf(other)));
            }
        }
        MarineBackpack.announce(to);
        // Rules go last, after every marine status and the backpack announce.
        ServerPlayNetworking.send(to, MarineRules.snapshot(server));
    }

    private MarineMode() {
    }
}
