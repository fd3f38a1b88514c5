package com.jalvalix;

import java.util.List;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * The compatibility switches, shared by the server and clients.
 *
 * <p>The server reads the live rules; a client reads the mirror pushed to it in a {@link RulesPayload}.
 */
public final class MarineRules {
    /** marine_griefing, default false. */
    public static GameRule<Boolean> MARINE_GRIEFING;

    /** doom_items, default true; has no effect while compatibility is on. */
    public static GameRule<Boolean> DOOM_ITEMS;

    /** doombehavior, default true. */
    public static GameRule<Boolean> DOOM_BEHAVIOR;

    /** doommode, default false; only effective together with doombehavior. */
    public static GameRule<Boolean> DOOM_MODE;

    /** compatibility, default false. */
    public static GameRule<Boolean> COMPATIBILITY;

    /** vanilla_hud, default false; only effective together with compatibility. */
    public static GameRule<Boolean> VANILLA_HUD;

    /** spritedespawn, default true. */
    public static GameRule<Boolean> SPRITE_DESPAWN;

    /** The rule names, in mirror and payload order. */
    public static final String[] NAMES = {"compatibility", "vanilla_hud", "doombehavior", "doommode",
            "doom_items", "spritedespawn", "marine_griefing"};
    /** Their defaults, in the same order. */
    public static final boolean[] DEFAULTS = {false, false, true, false, true, true, false};

    /** the client's mirror of the rules, set from each RulesPayload */
    private static final boolean[] clientRules = DEFAULTS.clone();

    /**
     * Same order as NAMES and DEFAULTS. List.of rejects null elements, so this works only after
     * init() has set every rule.
     */
    public static List<GameRule<Boolean>> all() {
        return List.of(COMPATIBILITY, VANILLA_HUD, DOOM_BEHAVIOR, DOOM_MODE, DOOM_ITEMS,
                SPRITE_DESPAWN, MARINE_GRIEFING);
    }

    /**
     * A server level reads the live rule; any other level reads the client mirror, where index 0
     * is compatibility in NAMES order.
     */
    public static boolean compatibility(Level level) {
        return level instanceof ServerLevel server
                ? server.getGameRules().get(COMPATIBILITY) : clientRules[0];
    }

    /**
     * The HUD counts as on only while compatibility is on too, on both sides. Index 1 is
     * vanilla_hud and index 0 is compatibility.
     */
    public static boolean vanillaHud(Level level) {
        if (level instanceof ServerLevel server) {
            GameRules rules = server.getGameRules();
            return rules.get(VANILLA_HUD) && rules.get(COMPATIBILITY);
        }
        return clientRules[1] && clientRules[0];
    }

    /**
     * Enforces that vanilla_hud is only on together with compatibility, turning the HUD rule off otherwise.
     */
    public static void settle(MinecraftServer server) {
        // Rules are read from the overworld. Only the HUD rule is switched off; compatibility is
        // never turned on here.
        GameRules rules = server.overworld().getGameRules();
        if (rules.get(VANILLA_HUD) && !rules.get(COMPATIBILITY)) {
            rules.set(VANILLA_HUD, false, server);
            JalvaLix.LOGGER.info("vanilla_hud needs compatibility on: turned off");
        }
    }

    /** compatibility on overrides doom_items. */
    public static boolean doomItems(ServerLevel level) {
        return level.getGameRules().get(DOOM_ITEMS) && !level.getGameRules().get(COMPATIBILITY);
    }

    // --- client mirror ---

    public static boolean clientRule(int index) {
        // The index follows NAMES order. An index outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        return clientRules[index];
    }

    public static void clientReset() {
        // Copies in place, so the mirror array itself is never replaced.
        System.arraycopy(DEFAULTS, 0, clientRules, 0, clientRules.length);
    }

    public static void clientSet(RulesPayload rules) {
        // Copies clientRules.length entries, so values() must give at least as many, in NAMES
        // order.
        System.arraycopy(rules.values(), 0, clientRules, 0, clientRules.length);
    }

    public static RulesPayload snapshot(MinecraftServer server) {
        GameRules rules = server.overworld().getGameRules();
        // Argument order must follow the record components, which follow NAMES order.
        return new RulesPayload(rules.get(COMPATIBILITY), rules.get(VANILLA_HUD),
                rules.get(DOOM_BEHAVIOR), rules.get(DOOM_MODE),
                rules.get(DOOM_ITEMS), rules.get(SPRITE_DESPAWN), rules.get(MARINE_GRIEFING));
    }

    /** doombehavior */
    public static boolean doomBehavior(ServerLevel level) {
        return level.getGameRules().get(DOOM_BEHAVIOR);
    }

    /** doommode, only when doombehavior is on as well. */
    public static boolean horde(ServerLevel level) {
        // True only when doombehavior and doommode are both on.
        return doomBehavior(level) && level.getGameRules().get(DOOM_MODE);
    }

    public static void init() {
        // Each identifier path and default here must match its NAMES and DEFAULTS entry. This must
        // run before all(), snapshot or any rule lookup.
        MARINE_GRIEFING = GameRuleBuilder.forBoolean(false)
                .category(GameRuleCategory.PLAYER)
                .buildAndRegister(Identifier.fromNamespaceAndPath("jalvalix", "marine_griefing"));
        DOOM_ITEMS = GameRuleBuilder.forBoolean(true)
                .category(GameRuleCategory.PLAYER)
                .buildAndRegister(Identifier.fromNamespaceAndPath("jalvalix", "doom_items"));
        DOOM_BEHAVIOR = GameRuleBuilder.forBoolean(true)
                .category(GameRuleCategory.SPAWNING)
                .buildAndRegister(Identifier.fromNamespaceAndPath("jalvalix", "doombehavior"));
        DOOM_MODE = GameRuleBuilder.forBoolean(false)
                .category(GameRuleCategory.SPAWNING)
                .buildAndRegister(Identifier.fromNamespaceAndPath("jalvalix", "doommode"));
        COMPATIBILITY = GameRuleBuilder.forBoolean(false)
                .category(GameRuleCategory.PLAYER)
                .buildAndRegister(Identifier.fromNamespaceAndPath("jalvalix", "compatibility"));
        VANILLA_HUD = GameRuleBuilder.forBoolean(false)
                .category(GameRuleCategory.PLAYER)
                .buildAndRegister(Identifier.fromNamespaceAndPath("jalvalix", "vanilla_hud"));
        SPRITE_DESPAWN = GameRuleBuilder.forBoolean(true)
                .category(GameRuleCategory.DROPS)
                .buildAndRegister(Identifier.fromNamespaceAndPath("jalvalix", "spritedespawn"));
    }

    private MarineRules() {}
}
