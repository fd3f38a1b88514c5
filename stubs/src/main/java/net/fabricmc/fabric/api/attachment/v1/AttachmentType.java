package net.fabricmc.fabric.api.attachment.v1;

/** Stand-in for the Fabric API's AttachmentType: the id and settings of one kind of attached value. */

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.function.Supplier;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentType<A> {
	private final Identifier identifier;
	private final Supplier<A> initializer;
	private final Codec<A> persistenceCodec;
	private final boolean copyOnDeath;
	private final StreamCodec<? super ByteBuf, A> syncCodec;
	private final AttachmentSyncPredicate syncPredicate;

	AttachmentType(Identifier identifier, Supplier<A> initializer, Codec<A> persistenceCodec, boolean copyOnDeath,
			StreamCodec<? super ByteBuf, A> syncCodec, AttachmentSyncPredicate syncPredicate) {
		this.identifier = identifier;
		this.initializer = initializer;
		this.persistenceCodec = persistenceCodec;
		this.copyOnDeath = copyOnDeath;
		this.syncCodec = syncCodec;
		this.syncPredicate = syncPredicate;
	}

	public Identifier identifier() {
		return identifier;
	}

	/** Null when the type has none. */
	public Supplier<A> initializer() {
		return initializer;
	}

	public Codec<A> persistenceCodec() {
		return persistenceCodec;
	}

	public boolean copyOnDeath() {
		return copyOnDeath;
	}

	/** Null unless the values are synced to clients. */
	public StreamCodec<? super ByteBuf, A> syncCodec() {
		return syncCodec;
	}

	public AttachmentSyncPredicate syncPredicate() {
		return syncPredicate;
	}

	@Override
	public String toString() {
		return "AttachmentType[" + identifier + "]";
	}
}
