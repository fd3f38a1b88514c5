/*
 * Draws a custom status bar on the HUD, placed ahead of the vanilla hotbar. Each time it draws, it
 * reads the player's state (health, armour, ammo, slot counts, attack strength, xp) into a fresh
 * MarineStatusLayout.State. It hands that state, the sprite metrics and a Paint painter to
 * MarineStatusLayout, which places the parts and calls back into Paint for every draw. The bar
 * draws only while active() holds. The public helpers draw the trays, the xp digit or a pickup
 * message from the same state and painter.
 */
package com.jalvalix.client;

import com.jalvalix.DoomItems;
import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;
import com.jalvalix.doom.DoomAmmo;
import com.jalvalix.doom.DoomArmor;
import com.jalvalix.inv.client.MarineHud;
import com.jalvalix.mixin.HudAccessor;
import com.jalvalix.weapons.DoomWeaponItem;
import com.jalvalix.weapons.WeaponSpec;
import com.mojang.datafixers.util.Pair;

import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.contextualbar.ContextualBar;
import net.minecraft.client.gui.contextualbar.ExperienceBar;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Paints the doom status bar, laid out by {@link MarineStatusLayout} from the
 * player's current state.
 */
public final class MarineStatusBar {
  /**
   * Vanilla attack-indicator sprites, drawn by Paint.attack rather than by the vanilla hotbar.
   */
  private static final Identifier ATTACK_BACKGROUND =
      Identifier.withDefaultNamespace("hud/hotbar_attack_indicator_background");
  private static final Identifier ATTACK_PROGRESS =
      Identifier.withDefaultNamespace("hud/hotbar_attack_indicator_progress");
  /** Opaque gold used for plain text. */
  private static final int FONT_FALLBACK = 0xFFFFAA00;

  /** Each arm item with its ARMS bit, lit while the arm is owned. */
  private static final Object[][] ARMS_KEYS = {
    {DoomItems.PISTOL, 2}, {DoomItems.SHOTGUN, 3}, {DoomItems.CHAINGUN, 4},
    {DoomItems.ROCKET_LAUNCHER, 5}, {DoomItems.PLASMA_RIFLE, 6}, {DoomItems.BFG9000, 7}
  };

  /**
   * The layout reads sprite sizes from the same DoomSprites.meta table that Paint.sprite draws
   * from, so its placement and the drawn size agree.
   */
  private static final MarineStatusLayout.Metrics METRICS = DoomSprites::meta;

  private MarineStatusBar() {}

  public static void init() {
    // Attaching before HOTBAR puts this element earlier in the HUD draw order, so whatever the
    // hotbar element draws lands on top of it.
    HudElementRegistry.attachElementBefore(
        VanillaHudElements.HOTBAR,
        Identifier.fromNamespaceAndPath("jalvalix", "bar"),
        MarineStatusBar::extract);
  }

  /** The loaded set carries the whole bar; a partial one draws nothing. */
  public static boolean ready() {
    // Checks the bar image and two sprites the layout depends on, so a partly loaded WAD never
    // yields half a bar.
    return DoomWad.gui().containsKey("bar/full")
        && DoomSprites.meta("sttnum0") != null
        && DoomSprites.meta("stfst00") != null;
  }

  /** Painted this frame: the marine HUD applies, a non-spectator player, the bar's art loaded. */
  public static boolean active() {
    Minecraft mc = Minecraft.getInstance();
    // The null check comes before isSpectator, so a missing player returns false instead of
    // throwing.
    return MarineHud.applies() && mc.player != null && !mc.player.isSpectator() && ready();
  }

  /** Vanilla is rendering the xp bar. */
  public static boolean xpBar() {
    Minecraft mc = Minecraft.getInstance();
    // Reads vanilla's contextual bar through the accessor mixin; the pair's second half is the bar
    // now shown, and a null pair means none.
    Pair<?, ContextualBar> bar = ((HudAccessor) mc.gui.hud).jalvalix$contextualInfoBar();
    return bar != null && bar.getSecond() instanceof ExperienceBar;
  }

  private static void extract(GuiGraphicsExtractor g, DeltaTracker delta) {
    // Returning here draws nothing, so the HUD is left as vanilla draws it.
    if (!active()) return;
    Minecraft mc = Minecraft.getInstance();
    MarineStatusLayout.bar(new Paint(g, mc.player, delta), METRICS, state(g, mc.player));
  }

  /** The armour and health trays. */
  public static void drawTrays(GuiGraphicsExtractor g, DeltaTracker delta, Player player) {
    MarineStatusLayout.trays(new Paint(g, player, delta), METRICS, state(g, player));
  }

  /** The xp digit above the bar. */
  public static void drawXp(GuiGraphicsExtractor g, DeltaTracker delta) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null) return;
    // Unlike extract, this skips active(), so it guards only against a missing player.
    MarineStatusLayout.xp(new Paint(g, mc.player, delta), METRICS, state(g, mc.player));
  }

  /**
   * A name in the WAD's red font. Declined (false) while the bar is off or an
   * entry is missing, so the caller keeps vanilla's own message.
   */
  public static boolean drawMessage(GuiGraphicsExtractor g, Component name, int color) {
    if (!active()) return false;
    // Locale.ROOT keeps the upper-casing independent of the user's locale, so letters map to the
    // same glyph keys everywhere.
    String s = name.getString().toUpperCase(Locale.ROOT);
    Map<Character, StationArt.Glyph> glyphs = DoomWad.glyphs();
    // Both checks run before anything is drawn, so a false return leaves the screen untouched.
    if (!MarineStatusLayout.settable(glyphs, s) || !DoomWad.gui().containsKey("font/red")) {
      return false;
    }
    Minecraft mc = Minecraft.getInstance();
    // The message uses no partial tick, so ZERO is enough; only the alpha of the given colour is
    // passed on.
    MarineStatusLayout.message(
        new Paint(g, mc.player, DeltaTracker.ZERO), glyphs, s, g.guiWidth(), g.guiHeight(),
        ARGB.alpha(color));
    return true;
  }

  /** Bit mask of the owned arms, one ARMS_KEYS bit per arm. */
  public static int ownedMask(Player player) {
    int mask = 0;
    for (Object[] key : ARMS_KEYS) {
      // An arm counts as owned when DoomAmmo.count is above zero; owning the pistol and shotgun
      // gives (1<<2)|(1<<3) = 12.
      if (DoomAmmo.count(player, (Item) key[0]) > 0) mask |= 1 << (int) key[1];
    }
    return mask;
  }

  private static MarineStatusLayout.State state(GuiGraphicsExtractor g, Player player) {
    Minecraft mc = Minecraft.getInstance();
    // Health plus absorption in units of 0.2, rounded up: 20 health and 4 absorption give 120.
    int health = Mth.ceil((player.getHealth() + player.getAbsorptionAmount()) / 0.2F);
    WeaponSpec spec = DoomWeaponHud.current();
    // With no weapon from DoomWeaponHud, it falls back to the held weapon or the fist.
    if (spec == null) spec = DoomWeaponItem.heldOrFist(player);
    int ammo =
        spec != null && spec.ammo() != WeaponSpec.Ammo.NONE ? MarineClient.ammo(spec.ammo()) : -1;
    int cells = MarineHud.cells();
    int[] counts = new int[cells];
    for (int i = 0; i < cells; i++) {
      ItemStack stack = player.getInventory().getItem(i);
      // -1 marks an empty slot, apart from any real count.
      counts[i] = stack.isEmpty() ? -1 : stack.getCount();
    }
    ItemStack offhand = player.getOffhandItem();
    float attack = -1.0F;
    // Stays -1 unless the attack indicator option is set to HOTBAR.
    if (mc.options.attackIndicator().get() == AttackIndicatorStatus.HOTBAR && mc.player != null) {
      attack = mc.player.getAttackStrengthScale(0.0F);
    }
    boolean xp = xpBar() && mc.gameMode != null;
    // Level is 0 when the game mode has no experience.
    int level = mc.gameMode != null && mc.gameMode.hasExperience() ? player.experienceLevel : 0;
    WeaponSpec.Ammo[] kinds = {
      WeaponSpec.Ammo.BULLETS, WeaponSpec.Ammo.SHELLS,
      WeaponSpec.Ammo.ROCKETS, WeaponSpec.Ammo.CELLS
    };
    int[] typeAmmo = new int[4];
    int[] typeMax = new int[4];
    // typeAmmo and typeMax share the index order of kinds: bullets, shells, rockets, cells.
    for (int k = 0; k < 4; k++) {
      typeAmmo[k] = MarineClient.ammo(kinds[k]);
      typeMax[k] = DoomAmmo.max(player, kinds[k]);
    }
    String faceback = MarineFamilies.faceback(MarineMode.clientColour(player.getUUID()));
    // The selected slot is clamped into 0..cells-1 because the bar may show fewer cells than the
    // inventory has. The offhand flag is true when the main arm is right.
    return new MarineStatusLayout.State(
        g.guiWidth(), g.guiHeight(), health, armorPercent(player),
        ammo, MarineFace.current(), faceback, ownedMask(player),
        cells, Mth.clamp(player.getInventory().getSelectedSlot(), 0, cells - 1), counts,
        offhand.isEmpty() ? -1 : offhand.getCount(),
        player.getMainArm().getOpposite() == HumanoidArm.LEFT,
        attack, xp, player.experienceProgress, level,
        typeAmmo, typeMax);
  }

  /** The ARMOR percent: doom armour points, or worn armour's durability, or 0. */
  private static int armorPercent(Player player) {
    // Without compatibility rules, the value is the doom armour points as they stand.
    if (!MarineRules.compatibility(player.level())) return DoomArmor.points(player);
    int left = 0;
    int whole = 0;
    for (EquipmentSlot slot : new EquipmentSlot[] {
      EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    }) {
      ItemStack piece = player.getItemBySlot(slot);
      if (piece.isEmpty()) continue;
      // A piece that takes no damage counts as a full 100 of 100.
      if (!piece.isDamageableItem()) {
        left += 100;
        whole += 100;
      } else {
        left += piece.getMaxDamage() - piece.getDamageValue();
        whole += piece.getMaxDamage();
      }
    }
    // A helmet with 165 max and 110 damage (55 left) plus an undamageable chestplate gives
    // 155/265, about 58.5, which rounds to 58; with nothing worn, whole is 0 and the result is 0
    // without dividing.
    return whole == 0 ? 0 : Math.round(100.0F * left / whole);
  }

  /** The layout's painter over the live graphics context and the player's stacks. */
  private static final class Paint implements MarineStatusLayout.Painter {
    private final GuiGraphicsExtractor g;
    private final Player player;
    private final DeltaTracker delta;
    /**
     * Each drawn stack takes the next seed. A new Paint is made per call, so the seeds restart at
     * 1 each time.
     */
    private int seed = 1;

    Paint(GuiGraphicsExtractor g, Player player, DeltaTracker delta) {
      this.g = g;
      this.player = player;
      this.delta = delta;
    }

    @Override
    public void piece(String piece, int x, int y, int w, int h, int u, int v, int rw, int rh,
        int alpha) {
      DoomWad.Image image = DoomWad.gui().get(piece);
      // A missing image is skipped silently.
      if (image == null) return;
      // Draws region u,v,w,h of an rw by rh source from a texture of the image's full size, tinted
      // white at the given alpha.
      g.blit(
          RenderPipelines.GUI_TEXTURED, DoomWad.guiTexture(piece),
          x, y, u, v, w, h, rw, rh, image.width(), image.height(), ARGB.white(alpha));
    }

    @Override
    public void sprite(String sprite, int x, int y, int w, int h) {
      int[] meta = DoomSprites.meta(sprite);
      if (meta == null) return;
      // The whole sprite at its stored size (meta[0] by meta[1]) is scaled into w by h; -1 is
      // opaque white, so no tint.
      g.blit(
          RenderPipelines.GUI_TEXTURED, DoomSprites.texture(sprite),
          x, y, 0, 0, w, h, meta[0], meta[1], meta[0], meta[1], -1);
    }

    @Override
    public void fill(int x0, int y0, int x1, int y1, int index) {
      // The index is turned into a colour by MarineStatusArt.colour.
      g.fill(x0, y0, x1, y1, MarineStatusArt.colour(index));
    }

    @Override
    public void blend(int argb) {
      // Covers the whole screen with one translucent or solid colour.
      g.fill(0, 0, g.guiWidth(), g.guiHeight(), argb);
    }

    @Override
    public void scissor(int x0, int y0, int x1, int y1) {
      // Each scissor must be closed with unscissor, or later drawing stays clipped.
      g.enableScissor(x0, y0, x1, y1);
    }

    @Override
    public void unscissor() {
      g.disableScissor();
    }

    @Override
    public void item(int slot, int x, int y, int size) {
      if (player == null) return; // no player: no stacks to draw.
      // Slot -1 means the offhand.
      ItemStack stack = slot == -1 ? player.getOffhandItem() : player.getInventory().getItem(slot);
      if (stack.isEmpty()) return;
      g.pose().pushMatrix();
      g.pose().translate(x, y);
      // Items render at 16 px, so size 32 gives a scale of 2.
      float k = size / 16F;
      g.pose().scale(k, k);
      // Pickup pop, as on the vanilla hotbar: the stack is drawn narrower and
      // taller while its pop time runs down.
      float pop = stack.getPopTime() - delta.getGameTimeDeltaPartialTick(false);
      if (pop > 0.0F) {
        // At pop 5 the squeeze is 2: half width and 1.5 times the height, pivoting about (8, 12)
        // in item space.
        float squeeze = 1.0F + pop / 5.0F;
        g.pose().translate(8.0F, 12.0F);
        g.pose().scale(1.0F / squeeze, (squeeze + 1.0F) / 2.0F);
        g.pose().translate(-8.0F, -12.0F);
      }
      g.item(player, stack, 0, 0, seed++);
      g.itemDecorations(Minecraft.getInstance().font, stack, 0, 0, "");
      g.pose().popMatrix();
    }

    @Override
    public void attack(int x, int y, int size, float strength) {
      // Strength 0.5 fills 9 of the 18 rows.
      int progress = (int) (strength * 19.0F);
      g.pose().pushMatrix();
      g.pose().translate(x, y);
      g.pose().scale(size / 18.0F, size / 18.0F);
      // Vanilla's attack indicator sprites; the progress part fills from the bottom.
      g.blitSprite(RenderPipelines.GUI_TEXTURED, ATTACK_BACKGROUND, 0, 0, 18, 18);
      // Only the bottom `progress` rows of the progress sprite are drawn, starting at 18 -
      // progress.
      g.blitSprite(
          RenderPipelines.GUI_TEXTURED, ATTACK_PROGRESS,
          18, 18, 0, 18 - progress, 0, 18 - progress, 18, progress);
      g.pose().popMatrix();
    }

    @Override
    public void text(String s, int x, int y) {
      // Drawn with a shadow in the gold fallback colour.
      g.text(Minecraft.getInstance().font, s, x, y, FONT_FALLBACK, true);
    }
  }
}
