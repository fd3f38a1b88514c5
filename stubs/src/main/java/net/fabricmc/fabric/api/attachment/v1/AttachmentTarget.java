package net.fabricmc.fabric.api.attachment.v1;

/**
 * Stand-in for the Fabric API's AttachmentTarget: values attached to an entity, kept in the map the
 * implementing class (Entity) returns from standin$attachments().
 */

import java.util.Map;

public interface AttachmentTarget {
	Map<AttachmentType<?>, Object> standin$attachments();

	@SuppressWarnings("unchecked")
	default <A> A getAttached(AttachmentType<A> type) {
		return (A) standin$attachments().get(type);
	}

	default <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
		A value = getAttached(type);
		return value != null ? value : defaultValue;
	}

	default <A> A getAttachedOrCreate(AttachmentType<A> type) {
		A value = getAttached(type);
		if (value == null && type.initializer() != null) {
			value = type.initializer().get();
			setAttached(type, value);
		}
		return value;
	}

	/** Sets the value (null removes it) and returns the one before. */
	@SuppressWarnings("unchecked")
	default <A> A setAttached(AttachmentType<A> type, A value) {
		if (value == null)
			return (A) standin$attachments().remove(type);
		return (A) standin$attachments().put(type, value);
	}

	default boolean hasAttached(AttachmentType<?> type) {
		return standin$attachments().containsKey(type);
	}

	default <A> A removeAttached(AttachmentType<A> type) {
		return setAttached(type, null);
	}
}
