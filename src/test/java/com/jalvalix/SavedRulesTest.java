package com.jalvalix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.SavedDataStorage;

import org.junit.jupiter.api.Test;

class SavedRulesTest {
	/** The compatibility rule of a world saved with these rule keys, as it loads. */
	static boolean compatibilityLoaded(String... keys) {
		GameBoot.host();
		CompoundTag data = new CompoundTag();
		for (String key : keys)
			data.putBoolean(key, key.endsWith("marinebalance"));
		CompoundTag file = new CompoundTag();
		file.put("data", data);
		SavedDataStorage storage = new SavedDataStorage();
		storage.putTag(GameRules.TYPE.id(), file);
		return storage.computeIfAbsent(GameRules.TYPE).get(MarineRules.COMPATIBILITY);
	}

	@Test
	void theOldMarinebalanceRuleLoadsAsCompatibilityUnlessThatIsSaved() {
		assertEquals(true, compatibilityLoaded("jalvalix:marinebalance"));
		assertEquals(false, compatibilityLoaded("jalvalix:marinebalance", "jalvalix:compatibility"));
	}
}
