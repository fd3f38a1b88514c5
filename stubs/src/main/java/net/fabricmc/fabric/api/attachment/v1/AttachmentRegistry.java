/*
 * create runs the consumer on a fresh Builder, copies its settings into a new AttachmentType and
 * records it in a static map kept in creation order; an id used twice throws, keeping the first
 * type.
 */
package net.fabricmc.fabric.api.attachment.v1;

/** Stand-in for the Fabric API's AttachmentRegistry: builds attachment types and keeps them by id. */

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
	private static final Map<Identifier, AttachmentType<?>> TYPES = new LinkedHashMap<>();

	private AttachmentRegistry() {
	}

	public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> consumer) {
		Builder<A> builder = new Builder<>();
		consumer.accept(builder);
		AttachmentType<A> type = new AttachmentType<>(id, builder.initializer, builder.codec, builder.copyOnDeath,
				builder.syncCodec, builder.syncPredicate);
		if (TYPES.putIfAbsent(id, type) != null)
			throw new IllegalArgumentException("Attachment type " + id + " is already registered");
		return type;
	}

	/** Every type made so far (what an entity's saved attachments are read by). */
	public static Collection<AttachmentType<?>> types() {
		return Collections.unmodifiableCollection(TYPES.values());
	}

	public static final class Builder<A> {
		private Supplier<A> initializer;
		private Codec<A> codec;
		private boolean copyOnDeath;
		private StreamCodec<? super ByteBuf, A> syncCodec;
		private AttachmentSyncPredicate syncPredicate;

		private Builder() {
		}

		public Builder<A> initializer(Supplier<A> initializer) {
			this.initializer = initializer;
			return this;
		}

		public Builder<A> persistent(Codec<A> codec) {
			this.codec = codec;
			return this;
		}

		public Builder<A> copyOnDeath() {
			this.copyOnDeath = true;
			return this;
		}

		public Builder<A> syncWith(StreamCodec<? super ByteBuf, A> codec, AttachmentSyncPredicate predicate) {
			this.syncCodec = codec;
			this.syncPredicate = predicate;
			return this;
		}
	}
}
