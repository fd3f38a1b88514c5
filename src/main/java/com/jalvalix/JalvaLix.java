/*
 * Fabric mod entrypoint: onInitialize calls each subsystem's init once, in the listed order.
 * MOD_ID is the namespace that every identifier in these files is built from.
 */
package com.jalvalix;

import com.jalvalix.block.DoomBlocks;
import com.jalvalix.doom.DoomAmmo;
import com.jalvalix.doom.DoomArmor;
import com.jalvalix.doom.DoomBounty;
import com.jalvalix.doom.DoomPressure;
import com.jalvalix.entity.DoomHorde;
import com.jalvalix.entity.DoomMissiles;
import com.jalvalix.entity.DoomMonsters;
import com.jalvalix.entity.DoomSpawns;
import com.jalvalix.inv.MarineBackpack;
import com.jalvalix.weapons.BlockDamage;
import com.jalvalix.weapons.ChainsawVoice;
import com.jalvalix.weapons.DoomGunplay;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JalvaLix implements ModInitializer {
	public static final String MOD_ID = "jalvalix";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// The init bodies of DoomItems and DoomSounds are empty; calling them only loads those
		// classes so that their static fields register. DoomTab.init runs after DoomItems.init.
		MarineRules.init();
		DoomSounds.init();
		DoomArmor.init();
		DoomMonsters.init();
		DoomSpawns.init();
		DoomHorde.init();
		DoomItems.init();
		DoomBlocks.init();
		DoomTab.init();
		DoomParticles.init();
		DoomMissiles.init();
		DoomAmmo.init();
		DoomPressure.init();
		DoomBounty.init();
		MarineBackpack.init();
		MarineMode.init();
		MarineUse.init();
		MarinePain.init();
		DoomGunplay.init();
		ChainsawVoice.init();
		BlockDamage.init();
	}
}
