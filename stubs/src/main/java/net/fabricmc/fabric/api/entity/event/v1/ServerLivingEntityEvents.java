/*
 * ALLOW_DAMAGE stops at the first listener that returns false, so later ones are not asked, and
 * allows the damage when none is registered; the other two events call every listener in order.
 */
package net.fabricmc.fabric.api.entity.event.v1;

/** Stand-in for the Fabric API's ServerLivingEntityEvents: fired by LivingEntity's damage and death. */

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
	private ServerLivingEntityEvents() {
	}

	/** All listeners must allow the damage for it to happen. */
	public static final Event<AllowDamage> ALLOW_DAMAGE = EventFactory.createArrayBacked(AllowDamage.class,
			listeners -> (entity, source, amount) -> {
				for (AllowDamage l : listeners)
					if (!l.allowDamage(entity, source, amount))
						return false;
				return true;
			});

	public static final Event<AfterDamage> AFTER_DAMAGE = EventFactory.createArrayBacked(AfterDamage.class,
			listeners -> (entity, source, base, taken, blocked) -> {
				for (AfterDamage l : listeners)
					l.afterDamage(entity, source, base, taken, blocked);
			});

	public static final Event<AfterDeath> AFTER_DEATH = EventFactory.createArrayBacked(AfterDeath.class,
			listeners -> (entity, source) -> {
				for (AfterDeath l : listeners)
					l.afterDeath(entity, source);
			});

	@FunctionalInterface
	public interface AllowDamage {
		boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
	}

	@FunctionalInterface
	public interface AfterDamage {
		void afterDamage(LivingEntity entity, DamageSource source, float baseDamageTaken, float damageTaken,
				boolean blocked);
	}

	@FunctionalInterface
	public interface AfterDeath {
		void afterDeath(LivingEntity entity, DamageSource damageSource);
	}
}
