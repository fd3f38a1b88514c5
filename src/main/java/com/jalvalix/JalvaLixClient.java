/*
 * Registers the client-side systems once, at client startup. Texture installation waits for the
 * client-started event. The music player is ticked at the end of every client tick and closed when
 * the client stops. Entity renderers are registered for every missile kind, every monster type,
 * vile fire and pickups. Screens are bound to four block menus, and the medbay block entity gets
 * its renderer.
 */
package com.jalvalix;

import com.jalvalix.block.DoomBlocks;
import com.jalvalix.client.ArmorStationScreen;
import com.jalvalix.client.BonusFlash;
import com.jalvalix.client.DoomMissileRenderer;
import com.jalvalix.client.DoomMonsterRenderer;
import com.jalvalix.client.DoomParticleFactories;
import com.jalvalix.client.DoomPickupRenderer;
import com.jalvalix.client.DoomView;
import com.jalvalix.client.DoomWad;
import com.jalvalix.client.DoomWadSpriteSource;
import com.jalvalix.client.DoomWadTextures;
import com.jalvalix.client.DoomWeaponHud;
import com.jalvalix.client.LookConfig;
import com.jalvalix.client.MarineClient;
import com.jalvalix.client.MarineKeys;
import com.jalvalix.client.MarineUseClient;
import com.jalvalix.client.MedbayRenderer;
import com.jalvalix.client.MedbayScreen;
import com.jalvalix.client.MedkitStationScreen;
import com.jalvalix.client.MidiPlayer;
import com.jalvalix.client.ReclaimerScreen;
import com.jalvalix.client.VileFireRenderer;
import com.jalvalix.entity.DoomMissile;
import com.jalvalix.entity.DoomMissiles;
import com.jalvalix.entity.DoomMonsters;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;

/**
 * JalvaLix client entry point - wires up the client-side systems.
 */
public class JalvaLixClient implements ClientModInitializer {
    /**
     * Everything here runs once, on the client only.
     */
    @Override
    public void onInitializeClient() {
        // DoomWad.begin runs first, ahead of the sprite source and the deferred texture install.
        DoomWad.begin();
        // This is registered now, but the textures themselves are installed later, in the
        // client-started callback.
        DoomWadSpriteSource.register();
        // Installed once the client has started.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> DoomWadTextures.install());
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> MidiPlayer.close());
        // Music is ticked at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> MidiPlayer.tick());

        // Particle factories are set up before any renderer is registered.
        DoomParticleFactories.init();
        // Each missile kind gets its own entity type from DoomMissiles.type, all drawn by the same
        // renderer class.
        for (DoomMissile.Kind kind : DoomMissile.Kind.values()) {
            EntityRenderers.register(DoomMissiles.type(kind), DoomMissileRenderer::new);
        }
        // Every monster type shares DoomMonsterRenderer.
        DoomMonsters.types().forEach(t -> EntityRenderers.register(t, DoomMonsterRenderer::new));
        EntityRenderers.register(DoomMonsters.VILE_FIRE, VileFireRenderer::new);
        EntityRenderers.register(DoomMonsters.PICKUP, DoomPickupRenderer::new);
        MarineClient.init();
        DoomView.init();
        BonusFlash.init();
        // These bind client screens to the menu types in DoomBlocks, so opening one of these menus
        // shows the matching screen.
        MenuScreens.register(DoomBlocks.ARMOR_STATION_MENU, ArmorStationScreen::new);
        MenuScreens.register(DoomBlocks.MEDKIT_STATION_MENU, MedkitStationScreen::new);
        MenuScreens.register(DoomBlocks.MEDBAY_MENU, MedbayScreen::new);
        MenuScreens.register(DoomBlocks.RECLAIMER_MENU, ReclaimerScreen::new);
        BlockEntityRendererRegistry.register(DoomBlocks.MEDBAY_ENTITY, MedbayRenderer::new);
        MarineUseClient.init();
        MarineKeys.init();
        // The look configuration is loaded after the key and use setup, just before the weapon
        // HUD.
        LookConfig.load();
        DoomWeaponHud.init();
    }
}
