package standin;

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
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;

/**
 * The few vanilla commands the stand-in host offers, for game masters: give, summon, setblock,
 * gamerule and tp. Coordinates take a number, or ~ / ~n relative to the source.
 */
public final class VanillaCommands {
	private VanillaCommands() {
	}

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		var gm = Commands.hasPermission(Commands.LEVEL_GAMEMASTERS);
		dispatcher.register(Commands.literal("give").requires(gm)
				.then(Commands.argument("item", StringArgumentType.word())
						.executes(ctx -> give(ctx, 1))
						.then(Commands.argument("count", IntegerArgumentType.integer(1))
								.executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count"))))));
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
		dispatcher.register(Commands.literal("tp").requires(gm)
				.then(xyz(VanillaCommands::tp, Commands.argument("yaw", StringArgumentType.word())
						.then(Commands.argument("pitch", StringArgumentType.word()).executes(VanillaCommands::tp)))));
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
		if (!ctx.getSource().getLevel().setBlock(pos, block.defaultBlockState(), 3))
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
			if (word.startsWith("~"))
				return here + (word.length() == 1 ? 0 : Double.parseDouble(word.substring(1)));
			return Double.parseDouble(word);
		} catch (NumberFormatException e) {
			throw new CommandSyntaxException("Expected a coordinate but found '" + word + "'");
		}
	}
}
