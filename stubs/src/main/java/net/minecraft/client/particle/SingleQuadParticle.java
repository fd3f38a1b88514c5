package net.minecraft.client.particle;

/**
 * Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one camera-facing quad of an
 * atlas sprite; the quad is submitted and dropped with the frame, and reported (sprite, place,
 * half-size, block/sky light).
 */

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;

import standin.Host;
import standin.Report;

public abstract class SingleQuadParticle extends Particle {
	protected TextureAtlasSprite sprite;
	protected float quadSize;

	protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
		super(level, x, y, z);
		this.sprite = sprite;
		this.quadSize = 0.1f * (random.nextFloat() * 0.5f + 0.5f) * 2.0f;
	}

	protected void setSprite(TextureAtlasSprite sprite) {
		this.sprite = sprite;
	}

	public abstract Layer getLayer();

	/** The quad at the particle's place, turned to the camera. */
	public void submit(SubmitNodeCollector collector, CameraRenderState camera, float partialTick) {
		PoseStack pose = new PoseStack();
		pose.translate(Mth.lerp(partialTick, xo, x) - camera.pos.x, Mth.lerp(partialTick, yo, y) - camera.pos.y,
				Mth.lerp(partialTick, zo, z) - camera.pos.z);
		// Only the camera's yaw turns this quad, unlike Minecraft's particle, which turns with the
		// camera's full rotation, pitch included.
		pose.mulPose(Axis.YP.rotationDegrees(180f - camera.yRot));
		float s = quadSize;
		int light = getLightCoords(partialTick);
		Report.line("particle quad " + sprite.contents().name() + " at " + Host.xyz(Mth.lerp(partialTick, xo, x),
				Mth.lerp(partialTick, yo, y), Mth.lerp(partialTick, zo, z)) + " size " + s + " light "
				+ (light >> 4 & 15) + "/" + (light >> 20 & 15));
		RenderType type = new RenderType(getLayer() == Layer.TRANSLUCENT ? "particle_translucent" : "particle_opaque",
				sprite.atlasLocation());
		collector.submitCustomGeometry(pose, type, (p, vc) -> {
			// UVs span 0 to 1 in fixed opaque white, unlike Minecraft, which uses the sprite's own
			// U/V bounds and the particle's colour and alpha.
			vc.addVertex(p, -s, -s, 0f).setColor(255, 255, 255, 255).setUv(0f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0f, 0f, 1f);
			vc.addVertex(p, s, -s, 0f).setColor(255, 255, 255, 255).setUv(1f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0f, 0f, 1f);
			vc.addVertex(p, s, s, 0f).setColor(255, 255, 255, 255).setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0f, 0f, 1f);
			vc.addVertex(p, -s, s, 0f).setColor(255, 255, 255, 255).setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0f, 0f, 1f);
		});
	}

	/** How the quad is blended. */
	public enum Layer {
		OPAQUE,
		TRANSLUCENT
	}
}
