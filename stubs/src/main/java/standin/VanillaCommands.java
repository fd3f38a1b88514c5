/*
 * Imitates a few vanilla commands, with every argument read as one plain word and parsed by hand
 * instead of vanilla's typed arguments. Selectors here name one entity only: there is no @a or @e,
 * and @n takes no option other than type.
 */
package standin;

import java.util.Comparator;
import java.util.UUID;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionCheck;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;

/**
 * The few vanilla commands the stand-in host offers, for game masters: give, summon, setblock,
 * gamerule, tp, time, damage, xp add and item replace (armour slots); for admins op and deop.
 * Coordinates take a number, or ~ / ~n relative to the source; an entity is @s, @p, @n (the
 * nearest, @n[type=<id>] the nearest of a type) or a UUID; a player is his name or such a selector.
 */
public final class VanillaCommands {
	private VanillaCommands() {
	}

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		var gm = Commands.hasPermission(Commands.LEVEL_GAMEMASTERS);
		// Unlike vanilla give, this give takes no target and always gives to the player running
		// the command.
		dispatcher.register(Commands.literal("give").requires(gm)
				.then(Commands.argument("item", StringArgumentType.word())
						.executes(ctx -> give(ctx, 1))
						.then(Commands.argument("count", IntegerArgumentType.integer(1))
								.executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count"))))));
		// No NBT argument follows the coordinates, unlike vanilla summon.
		dispatcher.register(Commands.literal("summon").requires(gm)
				.then(Commands.argument("entity", StringArgumentType.word())
						.executes(ctx -> summon(ctx, ctx.getSource().getPosition()))
						.then(xyz(ctx -> summon(ctx, position(ctx)), null))));
		dispatcher.register(Commands.literal("setblock").requires(gm)
				.then(xyz(null, Commands.argument("block", StringArgumentType.word()).executes(VanillaCommands::setblock))));
		dispatcher.register(Commands.literal("gamerule").requires(gm)
				.then(Commands.argument("rule", StringArgumentType.word())
						.executes(ctx -> gamerule(ctx, null))
						.then(Commands.argument("value", StringArgumentType.word())
								.executes(ctx -> gamerule(ctx, StringArgumentType.getString(ctx, "value"))))));
		// Only the form tp x y z [yaw pitch], which moves the running player, exists here; vanilla
		// can also teleport chosen targets and teleport to an entity.
		dispatcher.register(Commands.literal("tp").requires(gm)
				.then(xyz(VanillaCommands::tp, Commands.argument("yaw", StringArgumentType.word())
						.then(Commands.argument("pitch", StringArgumentType.word()).executes(VanillaCommands::tp)))));
		dispatcher.register(Commands.literal("time").requires(gm).then(Commands.literal("set")
				.then(Commands.argument("time", StringArgumentType.word()).executes(VanillaCommands::time))));
		// Here the damage type is required and only "by" may follow it, whereas vanilla makes the
		// type optional and also offers "at" and "by ... from".
		dispatcher.register(Commands.literal("damage").requires(gm)
				.then(Commands.argument("target", StringArgumentType.word())
						.then(Commands.argument("amount", StringArgumentType.word())
								.then(Commands.argument("damageType", StringArgumentType.word())
										.executes(ctx -> damage(ctx, null))
										.then(Commands.literal("by").then(Commands.argument("entity", StringArgumentType.word())
												.executes(ctx -> damage(ctx, entity(ctx, "entity")))))))));
		var admin = Commands.hasPermission(PermissionCheck.atLeast(PermissionLevel.ADMINS));
		// Vanilla op and deop take game profiles, so they accept offline or several players; here
		// they accept one online player, named or selected.
		dispatcher.register(Commands.literal("op").requires(admin)
				.then(Commands.argument("targets", StringArgumentType.word()).executes(ctx -> op(ctx, true))));
		dispatcher.register(Commands.literal("deop").requires(admin)
				.then(Commands.argument("targets", StringArgumentType.word()).executes(ctx -> op(ctx, false))));
		dispatcher.register(Commands.literal("xp").requires(gm).then(Commands.literal("add")
				.then(Commands.argument("target", StringArgumentType.word())
						.then(Commands.argument("amount", IntegerArgumentType.integer())
								.executes(ctx -> xp(ctx, false))
								.then(Commands.literal("points").executes(ctx -> xp(ctx, false)))
								.then(Commands.literal("levels").executes(ctx -> xp(ctx, true)))))));
		// Only the four armour slots are known here, and no count follows the item, unlike vanilla
		// item replace.
		dispatcher.register(Commands.literal("item").requires(gm).then(Commands.literal("replace")
				.then(Commands.literal("entity").then(Commands.argument("target", StringArgumentType.word())
						.then(Commands.argument("slot", StringArgumentType.word()).then(Commands.literal("with")
								.then(Commands.argument("item", StringArgumentType.word())
										.executes(VanillaCommands::itemReplace))))))));
	}

	/** x y z arguments; the z node runs the command (if any) and leads on to the next node (if any). */
	private static RequiredArgumentBuilder<CommandSourceStack, String> xyz(Command<CommandSourceStack> command,
			ArgumentBuilder<CommandSourceStack, ?> next) {
		var z = Commands.argument("z", StringArgumentType.word());
		if (command != null)
			z.executes(command);
		if (next != null)
			z.then(next);
		return Commands.argument("x", StringArgumentType.word())
				.then(Commands.argument("y", StringArgumentType.word()).then(z));
	}

	private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
		ServerPlayer player = ctx.getSource().getPlayerOrException();
		String id = StringArgumentType.getString(ctx, "item");
		Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(id))
				.orElseThrow(() -> new CommandSyntaxException("Unknown item '" + id + "'"));
		String name = new ItemStack(item).getHoverName().getString();
		int left = count;
		while (left > 0) {
			int n = Math.min(left, item.getDefaultMaxStackSize());
			left -= n;
			ItemStack stack = new ItemStack(item, n);
			if (!player.getInventory().add(stack) && !stack.isEmpty())
				player.drop(stack, false);
		}
		ctx.getSource().sendSuccess(
				() -> Component.literal("Gave " + count + " [" + name + "] to " + player.getName().getString()), true);
		return count;
	}

	private static int summon(CommandContext<CommandSourceStack> ctx, Vec3 at) throws CommandSyntaxException {
		String id = StringArgumentType.getString(ctx, "entity");
		EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(id))
				.orElseThrow(() -> new CommandSyntaxException("Unknown entity '" + id + "'"));
		var level = ctx.getSource().getLevel();
		Entity entity = type.create(level, EntitySpawnReason.COMMAND);
		if (entity == null)
			throw new CommandSyntaxException("Unable to summon entity");
		entity.snapTo(at.x, at.y, at.z, entity.getYRot(), entity.getXRot());
		if (entity instanceof Mob mob)
			mob.finalizeSpawn(level, level.getCurrentDifficultyAt(entity.blockPosition()), EntitySpawnReason.COMMAND,
					null);
		level.addFreshEntity(entity);
		ctx.getSource().sendSuccess(() -> Component.literal("Summoned new " + entity.getName().getString()), true);
		return 1;
	}

	private static int setblock(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		Vec3 at = position(ctx);
		BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
		String id = StringArgumentType.getString(ctx, "block");
		Block block = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(id))
				.orElseThrow(() -> new CommandSyntaxException("Unknown block '" + id + "'"));
		if (!ctx.getSource().getLevel().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL))
			throw new CommandSyntaxException("Could not set the block");
		ctx.getSource().sendSuccess(() -> Component.literal(
				"Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
		return 1;
	}

	@SuppressWarnings("unchecked")
	private static int gamerule(CommandContext<CommandSourceStack> ctx, String value) throws CommandSyntaxException {
		String id = StringArgumentType.getString(ctx, "rule");
		GameRule<?> rule = GameRules.byId(id.contains(":") ? Identifier.parse(id) : Identifier.withDefaultNamespace(id));
		if (rule == null)
			throw new CommandSyntaxException("Incorrect argument for command: unknown game rule '" + id + "'");
		var server = ctx.getSource().getServer();
		GameRules rules = server.overworld().getGameRules();
		if (value == null) {
			Object now = rules.get(rule);
			ctx.getSource().sendSuccess(() -> Component.literal("Gamerule " + rule.id() + " is currently set to: " + now),
					false);
			return 1;
		}
		Object parsed;
		if (rule.defaultValue() instanceof Boolean) {
			if (!value.equals("true") && !value.equals("false"))
				throw new CommandSyntaxException("Invalid boolean, expected 'true' or 'false' but found '" + value + "'");
			parsed = Boolean.parseBoolean(value);
		} else {
			try {
				parsed = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				throw new CommandSyntaxException("Invalid integer '" + value + "'");
			}
		}
		rules.set((GameRule<Object>) rule, parsed, server);
		ctx.getSource().sendSuccess(() -> Component.literal("Gamerule " + rule.id() + " is now set to: " + parsed), true);
		return 1;
	}

	private static int tp(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		ServerPlayer player = ctx.getSource().getPlayerOrException();
		Vec3 at = position(ctx);
		float yaw = player.getYRot();
		float pitch = player.getXRot();
		if (has(ctx, "yaw")) {
			yaw = (float) coordinate(StringArgumentType.getString(ctx, "yaw"), yaw);
			pitch = (float) coordinate(StringArgumentType.getString(ctx, "pitch"), pitch);
		}
		player.snapTo(at.x, at.y, at.z, yaw, pitch);
		player.setDeltaMovement(Vec3.ZERO);
		ctx.getSource().sendSuccess(() -> Component.literal("Teleported " + player.getName().getString() + " to "
				+ Host.xyz(at.x, at.y, at.z)), true);
		return 1;
	}

	/** Sets the day time: a number of ticks, or day, noon, night or midnight. */
	private static int time(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		String word = StringArgumentType.getString(ctx, "time");
		// Vanilla time set also accepts d, s and t units; here a number is always plain ticks.
		long time = switch (word) {
			case "day" -> 1000L;
			case "noon" -> 6000L;
			case "night" -> 13000L;
			case "midnight" -> 18000L;
			default -> (long) coordinate(word, 0);
		};
		ctx.getSource().getServer().overworld().setDayTime(time);
		ctx.getSource().sendSuccess(() -> Component.literal("Set the time to " + time), true);
		return 1;
	}

	/** Hurts the target by the amount, with the damage type and the entity credited (if any). */
	private static int damage(CommandContext<CommandSourceStack> ctx, Entity by) throws CommandSyntaxException {
		Entity target = entity(ctx, "target");
		float amount = (float) coordinate(StringArgumentType.getString(ctx, "amount"), 0);
		String id = StringArgumentType.getString(ctx, "damageType");
		ServerLevel level = ctx.getSource().getLevel();
		var type = level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
				.get(ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.parse(id)))
				.orElseThrow(() -> new CommandSyntaxException("Unknown damage type '" + id + "'"));
		if (!target.hurtServer(level, new DamageSource(type, by, by), amount))
			throw new CommandSyntaxException("Target either cannot be harmed or is invulnerable");
		ctx.getSource().sendSuccess(() -> Component.literal("Applied " + amount + " damage to "
				+ target.getName().getString()), true);
		return 1;
	}

	/** Makes the player an operator (owner level) or takes it away (no level). */
	private static int op(CommandContext<CommandSourceStack> ctx, boolean op) throws CommandSyntaxException {
		ServerPlayer player = player(ctx, "targets");
		String name = player.getName().getString();
		if ((player.permissions().level() != PermissionLevel.ALL) == op)
			throw new CommandSyntaxException(op ? "Nothing changed. The player already is an operator"
					: "Nothing changed. The player is not an operator");
		player.setPermissions(op ? PermissionSet.OWNERS : PermissionSet.ALL);
		ctx.getSource().sendSuccess(() -> Component.literal(op ? "Made " + name + " a server operator"
				: "Made " + name + " no longer a server operator"), true);
		return 1;
	}

	/** Gives the player experience points (the default) or levels. */
	private static int xp(CommandContext<CommandSourceStack> ctx, boolean levels) throws CommandSyntaxException {
		ServerPlayer player = player(ctx, "target");
		int amount = IntegerArgumentType.getInteger(ctx, "amount");
		if (levels)
			player.giveExperienceLevels(amount);
		else
			player.giveExperiencePoints(amount);
		ctx.getSource().sendSuccess(() -> Component.literal("Gave " + amount + " experience " + (levels ? "levels" : "points")
				+ " to " + player.getName().getString()), true);
		return amount;
	}

	/** Puts the item in an armour slot of the living target, through its slot number (100 + the slot's index). */
	private static int itemReplace(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		Entity target = entity(ctx, "target");
		String slot = StringArgumentType.getString(ctx, "slot");
		EquipmentSlot armor = switch (slot) {
			case "armor.head" -> EquipmentSlot.HEAD;
			case "armor.chest" -> EquipmentSlot.CHEST;
			case "armor.legs" -> EquipmentSlot.LEGS;
			case "armor.feet" -> EquipmentSlot.FEET;
			default -> throw new CommandSyntaxException("Unknown slot '" + slot + "'");
		};
		String id = StringArgumentType.getString(ctx, "item");
		Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(id))
				.orElseThrow(() -> new CommandSyntaxException("Unknown item '" + id + "'"));
		ItemStack stack = new ItemStack(item);
		if (!(target instanceof LivingEntity living) || !living.getSlot(100 + armor.getIndex()).set(stack))
			throw new CommandSyntaxException("No targets accepted item into slot " + slot);
		ctx.getSource().sendSuccess(() -> Component.literal("Replaced a slot on " + target.getName().getString() + " with ["
				+ stack.getHoverName().getString() + "]"), true);
		return 1;
	}

	/** The one player the argument names: a player's name, or @s, @p, @n... (below) naming a player. */
	private static ServerPlayer player(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
		String word = StringArgumentType.getString(ctx, name);
		for (ServerPlayer player : ctx.getSource().getServer().getPlayerList().getPlayers())
			if (player.getName().getString().equals(word))
				return player;
		if (word.startsWith("@") && entity(ctx, name) instanceof ServerPlayer player)
			return player;
		throw new CommandSyntaxException("No player was found");
	}

	/** The one entity the argument names: @s, @p, @n, @n[type=<id>] or a UUID. */
	private static Entity entity(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
		String word = StringArgumentType.getString(ctx, name);
		CommandSourceStack source = ctx.getSource();
		if (word.equals("@s"))
			return source.getPlayerOrException();
		Predicate<Entity> match;
		if (word.equals("@p")) {
			match = e -> e instanceof ServerPlayer;
		} else if (word.equals("@n")) {
			match = e -> true;
		} else if (word.startsWith("@n[type=") && word.endsWith("]")) {
			Identifier type = Identifier.parse(word.substring(8, word.length() - 1));
			match = e -> EntityType.getKey(e.getType()).equals(type);
		} else {
			try {
				UUID uuid = UUID.fromString(word);
				match = e -> e.getUUID().equals(uuid);
			} catch (IllegalArgumentException e) {
				throw new CommandSyntaxException("Expected an entity but found '" + word + "'");
			}
		}
		Vec3 here = source.getPosition();
		return source.getLevel().getAllEntities().stream().filter(e -> e.isAlive() && match.test(e))
				.min(Comparator.comparingDouble(e -> e.distanceToSqr(here)))
				.orElseThrow(() -> new CommandSyntaxException("No entity was found"));
	}

	private static boolean has(CommandContext<CommandSourceStack> ctx, String name) {
		try {
			ctx.getArgument(name, String.class);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static Vec3 position(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		Vec3 here = ctx.getSource().getPosition();
		return new Vec3(coordinate(StringArgumentType.getString(ctx, "x"), here.x),
				coordinate(StringArgumentType.getString(ctx, "y"), here.y),
				coordinate(StringArgumentType.getString(ctx, "z"), here.z));
	}

	/** A number, or ~ (here) and ~n (here plus n). */
	private static double coordinate(String word, double here) throws CommandSyntaxException {
		try {
			// Unlike vanilla positions, ^ local coordinates are rejected, and a whole x or z
			// number is not moved to the block centre, so tp 10 64 10 lands at 10.0 rather than
			// 10.5.
			if (word.startsWith("~"))
				return here + (word.length() == 1 ? 0 : Double.parseDouble(word.substring(1)));
			return Double.parseDouble(word);
		} catch (NumberFormatException e) {
			throw new CommandSyntaxException("Expected a coordinate but found '" + word + "'");
		}
	}
}
