package net.fabricmc.fabric.api.attachment.v1;

/** Stand-in for the Fabric API's AttachmentSyncPredicate: which players a synced value goes to. */

import java.util.function.BiPredicate;

import net.minecraft.server.level.ServerPlayer;

@FunctionalInterface
public interface AttachmentSyncPredicate extends BiPredicate<AttachmentTarget, ServerPlayer> {
	static AttachmentSyncPredicate all() {
		return (target, player) -> true;
	}
}
