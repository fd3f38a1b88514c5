package com.jalvalix.client;

import com.jalvalix.JalvaLix;
import com.jalvalix.doom.DoomClock;
import com.jalvalix.inv.client.MarineHud;
import com.jalvalix.weapons.ChargeWeaponPayload;
import com.jalvalix.weapons.DoomWeaponItem;
import com.jalvalix.weapons.FireWeaponPayload;
import com.jalvalix.weapons.WeaponSpec;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * DOOM's player weapon sprites (psprites) and the ammo counter: a per-shot
 * frame state machine stepped in DOOM tics, the weapon bob, and the
 * lowering / raising switch between weapons.
 *
 * <p>Sprites are placed in DOOM's 320x200 space at the view's bottom-center.
 * An ordinary main-hand item is represented by the {@link #HELD_ITEM}
 * sentinel: no sprite is drawn for it, but it gets the same switch
 * animation and a swing pose driven by the player's main-hand swing.
 */
public final class DoomWeaponHud {

	/** Sentinel for "the weapon is the ordinary item in your main hand". */
	public static final WeaponSpec HELD_ITEM = new WeaponSpec(
			null, null, '\0', (char) 0, null, null,
			0, 0, 0, false, false, WeaponSpec.Kind.MELEE, null, WeaponSpec.Ammo.NONE, 0,
			new WeaponSpec.Step[0]);

	/**
	 * Y of the fully raised weapon's anchor. The bob only adds to it, so the sprite dips but never
	 * rises above this line.
	 */
	private static final float WEAPON_TOP = 32f; // weapon top in psprite units
	private static final float MAX_BOB = 16f;
	/** Ready-frame alternation period, in DOOM tics. */
	private static final int READY_ALT_TICS = 4;

	/** Bob phase advance per client tick, in radians. */
	private static final float BOB_PHASE_PER_TICK = 0.17180584f;

	/** Lowering/raising distance per client tick, in psprite units. */
	private static final float SWITCH_SPEED = 10.5f;
	/**
	 * Switch offset at which the weapon counts as off-screen. At SWITCH_SPEED 10.5, lowering or
	 * raising takes 13 client ticks (12 × 10.5 = 126 < 128).
	 */
	private static final float WEAPON_BOTTOM = 128f;

	/** One frame of the held-item swing: duration in tics, angle offset in
	 * degrees and x/y offsets in psprite units. */
	private record SwingFrame(int tics, float dTheta, float dx, float dy) {}

	/**
	 * Played in order, 3+2+2+1+2 = 10 DOOM tics in all. dTheta, dx and dy are absolute offsets for
	 * each frame, not cumulative.
	 */
	private static final SwingFrame[] SWING = {
			new SwingFrame(3, -18f, 0f, -8f), // windup
			new SwingFrame(2, 24f, 0f, 6f),   // strike
			new SwingFrame(2, 30f, -3f, 10f),  // follow-through
			new SwingFrame(1, 14f, -1f, 4f),   // recover
			new SwingFrame(2, -8f, 0f, -2f),   // settle
	};

	private static WeaponSpec current;
	/**
	 * Otherwise an index into current.steps(). stepTicks is the tics left in that step.
	 */
	private static int stepIndex = -1;  // -1 = ready frame
	private static int stepTicks;
	private static final DoomClock.TicAccumulator tics = new DoomClock.TicAccumulator();

	// Held-item swing: a tic state machine stepping the SWING frames.
	private static int swingStep = -1;  // -1 = idle, else index into SWING
	private static int swingTics;
	/**
	 * Set when a new main-hand swing starts mid-swing. It is consumed only when the last SWING
	 * frame ends.
	 */
	private static boolean swingRefire;

	/** Weapon switch in flight: the current weapon lowers off-screen, then
	 * {@code pending} raises. {@code switchOffset} is the downward hide,
	 * 0 = fully up. */
	private static WeaponSpec pending;
	/**
	 * Tick order of phases 1 and 2 relies on a new switch only starting from phase 0. A hand
	 * change during a switch is picked up after it finishes.
	 */
	private static int switchPhase; // 0 up, 1 lowering, 2 raising
	private static float switchOffset;

	private static float bobPhase;
	private static float bobPhasePrev;
	private static float bobAmount;
	private static float bobAmountPrev;

	// Bob captured when a shot or swing starts; the sprite holds this position
	// while the frames play.
	private static float firedSx = 1f;
	private static float firedSy = WEAPON_TOP;
	private static char stepFlash;

	private DoomWeaponHud() {}

	public static void init() {
		ClientTickEvents.END_CLIENT_TICK.register(DoomWeaponHud::tick);
		HudElementRegistry.attachElementBefore(VanillaHudElements.MISC_OVERLAYS,
				Identifier.fromNamespaceAndPath("jalvalix", "weapon"), DoomWeaponHud::render);
		HudElementRegistry.attachElementBefore(VanillaHudElements.EXPERIENCE_LEVEL,
				Identifier.fromNamespaceAndPath("jalvalix", "ammo"), DoomWeaponHud::renderAmmo);
	}

	private static void tick(Minecraft mc) {
		// Nothing advances while paused, so frames, bob and switch resume where they stopped.
		if (mc.player == null || mc.isPaused()) {
			return;
		}
		WeaponSpec held = DoomWeaponItem.held(mc.player);
		// For a non-marine, held stays null, so any current weapon lowers away and nothing
		// replaces it.
		if (held == null && MarineClient.localIsMarine()) {
			// Empty hand is the fist; any other item is the held-item sentinel,
			// unless compatibility mode is on.
			held = mc.player.getMainHandItem().isEmpty() ? WeaponSpec.FIST
					: (MarineClient.compatibility() ? null : HELD_ITEM);
		}
		// Remember the held item while it is up, so it can still be drawn
		// while it lowers after a switch.
		if (current == HELD_ITEM && switchPhase == 0 && held == HELD_ITEM) {
			// Captured only while fully up. Once a switch starts this stack stays frozen, because
			// the main hand already holds the new item.
			loweringStack = mc.player.getMainHandItem();
		}
		if (switchPhase == 0 && held != current) {
			// Nothing was up, so skip lowering and raise straight from the bottom.
			if (current == null) {
				current = held;
				switchPhase = 2;
				switchOffset = WEAPON_BOTTOM;
			} else {
				pending = held;
				switchPhase = 1;
			}
			// A new weapon or item always comes up in its ready pose, with no shot or swing
			// carried over.
			stepIndex = -1;
			swingStep = -1;
			swingRefire = false;
		}
		if (switchPhase == 1) {            // lowering
			switchOffset += SWITCH_SPEED;
			if (switchOffset >= WEAPON_BOTTOM) {
				current = pending;
				// Switching to nothing ends with no weapon and offset 0, so no sprite or item is
				// drawn.
				switchPhase = (current == null ? 0 : 2);
				switchOffset = (current == null ? 0f : WEAPON_BOTTOM);
			}
		} else if (switchPhase == 2) {     // raising
			switchOffset -= SWITCH_SPEED;
			if (switchOffset <= 0f) {
				switchOffset = 0f;
				switchPhase = 0;
			}
		}
		if (current == null) {
			return;
		}
		// Previous values for the interpolation in psprite(). While frames play the bob is not
		// advanced, so prev equals current and nothing drifts.
		bobPhasePrev = bobPhase;
		bobAmountPrev = bobAmount;
		// The trigger only counts in play, with no screen open and no switch in progress.
		boolean triggerDown = mc.options.keyAttack.isDown() && mc.gui.screen() == null && switchPhase == 0;
		if (current == HELD_ITEM) {
			tickHeldItem(mc, triggerDown);
			return;
		}
		// The bob only moves while idle. A shot freezes it for its whole length.
		if (stepIndex < 0) {
			bob(mc);
			if (triggerDown && MarineClient.canFire(current)) {
				freezeBob();
				tics.reset();
				startStep(0);
			}
		} else {
			// A client tick can yield zero or several DOOM tics. Tics left over after the shot
			// ends (stepIndex -1) are dropped.
			int elapsed = tics.advance();
			while (elapsed-- > 0 && stepIndex >= 0) {
				// Pre-decrement means every step lasts at least one tic, even with tics() of 0.
				if (--stepTicks <= 0) {
					advance(triggerDown);
				}
			}
		}
	}

	/** The held item as it was while up; drawn while it lowers. */
	private static ItemStack loweringStack = ItemStack.EMPTY;

	public static boolean lowering() {
		return switchPhase == 1;
	}

	public static ItemStack loweringStack() {
		return loweringStack;
	}

	/** @see #HELD_ITEM */
	private static void tickHeldItem(Minecraft mc, boolean triggerDown) {
		// A fresh main-hand swing this tick.
		boolean swung = mc.player.swinging && mc.player.swingTime == 0
				&& mc.player.swingingArm == InteractionHand.MAIN_HAND;
		if (swingStep < 0) {
			bob(mc);
			if (swung && switchPhase == 0) {
				freezeBob();
				tics.reset();
				startSwing(0);
			}
			return;
		}
		// A swing seen mid-swing is only remembered. It restarts the swing at the end, and only if
		// the attack key is still down then.
		if (swung) {
			swingRefire = true;
		}
		int elapsed = tics.advance();
		while (elapsed-- > 0 && swingStep >= 0) {
			if (--swingTics <= 0) {
				advanceSwing(triggerDown);
			}
		}
	}

	private static void advanceSwing(boolean triggerDown) {
		int next = swingStep + 1;
		if (next < SWING.length) {
			startSwing(next);
		} else if (swingRefire && triggerDown) {
			// Swung again during this swing with the button still down: start over.
			swingRefire = false;
			startSwing(0);
		} else {
			swingRefire = false;
			swingStep = -1;
		}
	}

	private static void startSwing(int index) {
		swingStep = index;
		swingTics = SWING[index].tics();
	}

	private static void bob(Minecraft mc) {
		bobAmount = DoomView.playerBob();
		bobPhase += BOB_PHASE_PER_TICK;
	}

	/** Pin the sprite to the current bob position for the whole shot or swing. */
	private static void freezeBob() {
		// At the top of the swing the weapon sits in the middle of the bob. Example: amount 16,
		// phase π/2 gives x 1, y 48.
		firedSx = 1f + bobAmount * Mth.cos(bobPhase);
		firedSy = WEAPON_TOP + bobAmount * Math.abs(Mth.sin(bobPhase));
	}

	private static void advance(boolean triggerDown) {
		int next = stepIndex + 1;
		// After the last step, either loop back or drop to the ready frame (stepIndex -1).
		if (next >= current.steps().length) {
			// Hold-to-fire weapons loop while the trigger is held.
			if (current.holdToFire() && triggerDown && MarineClient.canFire(current)) {
				startStep(0);
				return;
			}
			stepIndex = -1;
			return;
		}
		// A refire step is never shown when the trigger is held and firing is allowed. The
		// sequence jumps back to step 0 instead.
		if (current.steps()[next].refire() && triggerDown && MarineClient.canFire(current)) {
			startStep(0);
			return;
		}
		startStep(next);
	}

	private static void startStep(int index) {
		stepIndex = index;
		WeaponSpec.Step step = current.steps()[index];
		stepTicks = step.tics();
		// Steps with an alternate flash pick one of the two at random.
		stepFlash = step.flashAlt() != 0 && ThreadLocalRandom.current().nextBoolean() ? step.flashAlt() : step.flash();
		// Sent on every entry into step 0, including refire and hold-to-fire loops.
		if (index == 0 && current.chargeSound() != null) {
			ClientPlayNetworking.send(ChargeWeaponPayload.INSTANCE);
		}
		if (step.fire()) {
			ClientPlayNetworking.send(FireWeaponPayload.INSTANCE);
			MarineSprite.noteLocalShot();
		}
	}

	public static WeaponSpec current() {
		return current;
	}

	/** The held item is the weapon ({@link #HELD_ITEM}). */
	public static boolean heldItemUp() {
		return current == HELD_ITEM;
	}

	/** Any weapon (sprite or held item) is up or switching. */
	public static boolean pspriteUp() {
		return current != null;
	}

	/** The psprite anchor in psprite units: bob (live, or frozen during a shot
	 * or swing) plus the switch offset. */
	public static float[] psprite(float partial) {
		float sx;
		float sy;
		// Live bob only when neither a shot nor a swing is playing.
		if (stepIndex < 0 && swingStep < 0) {    // idle: live bob
			float phase = Mth.lerp(partial, bobPhasePrev, bobPhase);
			float amount = Mth.lerp(partial, bobAmountPrev, bobAmount);
			sx = 1f + amount * Mth.cos(phase);
			sy = WEAPON_TOP + amount * Math.abs(Mth.sin(phase));
		} else {
			// Fire frames and swings both use the bob frozen at their start.
			sx = firedSx;
			sy = firedSy;
		}
		// The switch offset applies on top of both the live and the frozen bob.
		sy += switchOffset;
		return new float[]{sx, sy};
	}

	/** The current swing frame as {dTheta, dx, dy}; all zero when idle. */
	public static float[] swingPose() {
		if (swingStep < 0) {
			return new float[]{0f, 0f, 0f};
		}
		SwingFrame f = SWING[swingStep];
		return new float[]{f.dTheta(), f.dx(), f.dy()};
	}

	private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();
		// The held item is drawn by HeldItemPsprite, not here. Third person draws no sprite.
		if (current == null || current == HELD_ITEM || mc.player == null || !mc.options.getCameraType().isFirstPerson()) {
			return;
		}
		WeaponSpec.Step step = stepIndex >= 0 ? current.steps()[stepIndex] : null;
		char frame = step != null ? step.frame() : readyFrame(mc.player.tickCount);
		float[] ps = psprite(delta.getGameTimeDeltaPartialTick(true));
		float sx = ps[0];
		float sy = ps[1];
		drawSprite(g, mc, current.spritePrefix() + frame + "0", sx, sy);
		if (step != null && stepFlash != 0) {
			drawSprite(g, mc, current.flashSprite(stepFlash), sx, sy);
		}
	}

	/** The ready frame, alternating between the weapon's two ready frames
	 * (a weapon with no alt frame sits still). */
	private static char readyFrame(int playerTicks) {
		if (current.readyFrameAlt() == 0) {
			return current.readyFrame();
		}
		int doomTics = (int) DoomClock.tics(playerTicks);
		// Alternates every 4 DOOM tics. Example: tics 0–3 show readyFrame and tics 4–7 show
		// readyFrameAlt.
		return (doomTics / READY_ALT_TICS) % 2 == 0 ? current.readyFrame() : current.readyFrameAlt();
	}

	private static void drawSprite(GuiGraphicsExtractor g, Minecraft mc, String sprite, float sx, float sy) {
		int[] meta = DoomSprites.meta(sprite);
		if (meta == null) {
			warnMissing(sprite);
			return; // absent frame draws nothing
		}
		int gw = mc.getWindow().getGuiScaledWidth();
		int gh = mc.getWindow().getGuiScaledHeight();
		// Shrink into the view above the status bar (see viewShrink).
		float k = viewShrink(gw, gh);
		// 200 units span the view height and 320 units span 4/3 of it. Example: gh 240, k 1 gives
		// scaleY 1.2 and scaleX 1.0, so DOOM's pixels are stretched 1.2× vertically.
		float scaleY = gh * k / 200f;
		float scaleX = gh * k / 240f; // 4:3 percent space in gui pixels
		// The sprite's own offset anchors its top-left in the 320x200 space.
		float left320 = sx - meta[2];
		float top200 = sy - meta[3];
		// Centered horizontally on the screen.
		int x = Math.round(gw / 2f + (left320 - 160f) * scaleX);
		int y = Math.round(top200 * scaleY);
		int w = Math.round(meta[0] * scaleX);
		int h = Math.round(meta[1] * scaleY);
		g.blit(RenderPipelines.GUI_TEXTURED, DoomSprites.texture(sprite), x, y, 0f, 0f, w, h, meta[0], meta[1], meta[0], meta[1], -1);
	}

	/** The fraction of the screen height left for the view above the status
	 * bar; 1 when the status bar is not shown. */
	public static float viewShrink(int gw, int gh) {
		return MarineStatusBar.active()
				? (float) MarineStatusLayout.barTop(gw, gh) / gh : 1f;
	}

	//region AMMO COUNTER

	private static final Set<String> warnedMissing = new HashSet<>();

	/** Warn once per missing sprite. */
	private static void warnMissing(String sprite) {
		// add() returns false for a name already warned about, so each sprite is logged at most
		// once.
		if (warnedMissing.add(sprite)) {
			JalvaLix.LOGGER.warn("No {} in the loaded WAD — that weapon frame draws nothing.", sprite);
		}
	}

	private static final int AMMO_FALLBACK = 0xFFFFAA00;

	private static void renderAmmo(GuiGraphicsExtractor g, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();
		if (current == null || mc.player == null) {
			return;
		}
		WeaponSpec.Ammo ammo = current.ammo();
		if (ammo == WeaponSpec.Ammo.NONE) {
			return;
		}
		int count = MarineClient.ammo(ammo);
		// Without the marine HUD, a plain "NAME count" line goes in the bottom-right corner.
		if (!MarineHud.applies()) {
			String text = ammo.name() + " " + count;
			int gw = g.guiWidth();
			int gh = g.guiHeight();
			g.text(mc.font, text, gw - mc.font.width(text) - 4, gh - 12, 0xFFFFFFFF, true);
			return;
		}
		if (MarineStatusBar.active()) {
			return; // the status bar shows the count itself
		}
		String digits = Integer.toString(count);
		int x = MarineHud.ammoX(g);
		if (!drawNumerals(g, digits, x, MarineHud.ammoDigitsY(g, mc.player))) {
			g.text(mc.font, digits, x, MarineHud.ammoY(g, mc.player), AMMO_FALLBACK, true);
		}
	}

	/** Draws the count with the WAD's STYSNUM digit sprites at three times
	 * natural size; returns false (draws nothing) if any digit is missing. */
	private static boolean drawNumerals(GuiGraphicsExtractor g, String digits, int x, int y) {
		// Every digit is checked before any is drawn, so a number is never half-drawn.
		for (int i = 0; i < digits.length(); i++) {
			if (DoomSprites.meta(DoomWad.NUMERAL_SPRITE + digits.charAt(i)) == null) {
				return false;
			}
		}
		int scale = 3;
		for (int i = 0; i < digits.length(); i++) {
			String name = DoomWad.NUMERAL_SPRITE + digits.charAt(i);
			int[] meta = DoomSprites.meta(name);
			// Digits advance a fixed 12 pixels (4 × scale), whatever each digit's own width.
			g.blit(RenderPipelines.GUI_TEXTURED, DoomSprites.texture(name), x + i * 4 * scale, y,
					0f, 0f, meta[0] * scale, meta[1] * scale, meta[0], meta[1], meta[0], meta[1], -1);
		}
		return true;
	}
	//endregion
}
