package net.minecraft.world.damagesource;

/** Stand-in for Minecraft's DamageType: a data-pack damage type (message id, difficulty scaling, exhaustion). */

import java.util.Arrays;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record DamageType(String msgId, DamageScaling scaling, float exhaustion) {
	private static final Codec<DamageScaling> SCALING_CODEC = Codec.STRING.xmap(
			name -> Arrays.stream(DamageScaling.values()).filter(s -> s.getSerializedName().equals(name)).findFirst()
					.orElseThrow(() -> new IllegalArgumentException("Unknown damage scaling " + name)),
			DamageScaling::getSerializedName);

	/** Reads and writes the JSON form: message_id, scaling, exhaustion. */
	public static final Codec<DamageType> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.fieldOf("message_id").forGetter(DamageType::msgId),
			SCALING_CODEC.fieldOf("scaling").forGetter(DamageType::scaling),
			Codec.FLOAT.fieldOf("exhaustion").forGetter(DamageType::exhaustion)).apply(i, DamageType::new));
}
