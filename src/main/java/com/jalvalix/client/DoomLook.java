package com.jalvalix.client;

import com.jalvalix.JalvaLix;
import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.BindGroupLayout;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.MappableRingBuffer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector4f;

/**
 * The DOOM look of the 3D world: a screen-space pass over the finished frame that reads
 * the scene's color and depth together with the look tables, drawn into a small target
 * and then blown back up onto the main one.
 */
public final class DoomLook {
    /** DoomLook uniform block: two mat4s and three vec4s. */
    private static final int UBO_SIZE = (2 * 16 + 3 * 4) * 4;

    /**
     * DOOM pixels on screen are wide, not square: 320x200 stretched to 4:3.
     */
    private static final float PIXEL_ASPECT = 1.2f;

    /**
     * Built once by init; a non-null pass marks init as done, and blit is always built alongside
     * it.
     */
    private static RenderPipeline pass;
    private static RenderPipeline blit;
    /** The low-resolution off-screen target the pass draws into, then blits up. */
    private static TextureTarget small;
    /**
     * One slice is written per run, and rotate moves to the next slice only after both passes have
     * been recorded.
     */
    private static MappableRingBuffer ubo;
    /** Any failure to compile or run trips this: the look steps aside for the session. */
    private static boolean failed;
    /**
     * The world projection handed in from the level render; the pass inverts it to
     * reconstruct positions from depth.
     */
    private static final Matrix4f worldProjection = new Matrix4f();
    /**
     * Stays false until the level render hands in a projection, so apply never reconstructs with
     * the identity matrix the field starts as.
     */
    private static boolean projectionSeen;

    private DoomLook() {}

    /**
     * Cheap pre-check for the light's world mixins: the light can work this frame.
     */
    public static boolean lightActive() {
        // Unlike apply, this does not wait for a projection or check LookConfig.any; it asks only
        // whether the light could run.
        return LookConfig.light() && !failed && Minecraft.getInstance().level != null
                && tablesPresent();
    }

    /** The world projection the next {@link #apply(RenderTarget)} reconstructs with. */
    public static void projection(Matrix4fc projection) {
        worldProjection.set(projection);
        projectionSeen = true;
    }

    /** The lookup tables the pass reads come from the GUI pieces of the wad. */
    private static boolean tablesPresent() {
        return DoomWad.gui().containsKey(LookArt.LUT) && DoomWad.gui().containsKey(LookArt.COLORMAP);
    }

    /** Post the whole scene look onto the main target. */
    public static void apply(RenderTarget main) {
        // The cheap flag checks come before the two map lookups in tablesPresent.
        if (failed || !LookConfig.any() || !projectionSeen || !tablesPresent()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        try {
            run(minecraft, main);
        } catch (Throwable t) {
            failed = true;
            JalvaLix.LOGGER.error("The DOOM look could not run on this machine; it stays off for this session", t);
        }
    }

    private static void init() {
        if (pass != null) {
            return;
        }
        BindGroupLayout layout = BindGroupLayout.builder()
                .withSampler("InSampler")
                .withSampler("DepthSampler")
                .withSampler("LutSampler")
                .withSampler("ColormapSampler")
                .withSampler("SkySampler")
                .withUniform("DoomLook", UniformType.UNIFORM_BUFFER)
                .build();
        pass = RenderPipeline.builder(RenderPipelines.POST_PROCESSING_SNIPPET)
                .withLocation(Identifier.fromNamespaceAndPath("jalvalix", "pipeline/doom_look"))
                .withVertexShader("core/screenquad")
                .withFragmentShader(Identifier.fromNamespaceAndPath("jalvalix", "post/doom"))
                .withBindGroupLayout(layout)
                .build();
        blit = RenderPipeline.builder(RenderPipelines.POST_PROCESSING_SNIPPET)
                .withLocation(Identifier.fromNamespaceAndPath("jalvalix", "pipeline/doom_look_blit"))
                .withVertexShader("core/screenquad")
                .withFragmentShader(Identifier.fromNamespaceAndPath("jalvalix", "post/doomblit"))
                .withBindGroupLayout(BindGroupLayouts.IN_SAMPLER)
                .build();
        // A shader that does not compile must disable the look, not spam the log every frame.
        if (!RenderSystem.getDevice().precompilePipeline(pass).isValid()
                || !RenderSystem.getDevice().precompilePipeline(blit).isValid()) {
            throw new IllegalStateException("the DOOM look's shaders did not compile");
        }
        // Created last, only once both pipelines have compiled.
        ubo = new MappableRingBuffer(() -> "jalvalix:doom look", 130, UBO_SIZE);
    }

    private static GpuTextureView view(String piece) {
        return Minecraft.getInstance().getTextureManager().getTexture(DoomWad.guiTexture(piece)).getTextureView();
    }

    private static void run(Minecraft minecraft, RenderTarget main) {
        init();
        int w = main.width, h = main.height;
        if (LookConfig.pixels()) {
            // Rows are clamped to 1..main.height. Example: a 1920x1080 screen at 200 rows gives
            // pixelH 5.4, so w = round(1920 / (5.4 / 1.2)) = round(426.7) = 427.
            h = Math.max(1, Math.min(main.height, LookConfig.rows()));
            // Width follows from the pixel height, stretched by PIXEL_ASPECT: wide DOOM pixels.
            float pixelH = (float) main.height / h;
            w = Math.max(1, Math.round(main.width / (pixelH / PIXEL_ASPECT)));
        }
        // Created on first use and resized only when the wanted size changes, not every frame.
        if (small == null) {
            small = new TextureTarget("jalvalix:doom look", w, h, false, GpuFormat.RGBA8_UNORM);
        } else if (small.width != w || small.height != h) {
            small.resize(w, h);
        }
        // The camera's eye position in the world projection's view space, and the inverse
        // view rotation that turns a view-space ray into world directions.
        CameraRenderState cam = minecraft.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
        Matrix4f invProj = new Matrix4f(worldProjection).invert();
        Vector4f eye = new Vector4f(0, 0, 0, 1);
        // Takes the origin through the camera's projection, then back through the inverse world
        // projection, landing the eye in the world projection's view space.
        new Matrix4f(cam.projectionMatrix).transform(eye);
        invProj.transform(eye);
        // Divides only when w is not near zero, to avoid a blow-up; otherwise the point is left
        // undivided.
        if (Math.abs(eye.w) > 1.0e-6f) {
            eye.div(eye.w);
        }
        Matrix4f toWorld = new Matrix4f(cam.viewRotationMatrix).invert();
        // Passed to the shader so depth is unprojected with the device's depth range convention.
        boolean zZeroToOne = RenderSystem.getDevice().getDeviceInfo().isZZeroToOne();

        // The dimension's sky art, when configured and present in the wad.
        int dimension = minecraft.level.dimension() == Level.NETHER ? 1
            : minecraft.level.dimension() == Level.END ? 2 : 0;
        LookArt.Sky pick = LookArt.sky(LookConfig.skyOf(dimension));
        String skyPiece = pick == null ? null : pick.piece();
        boolean sky = skyPiece != null && LookConfig.sky(dimension) && DoomWad.gui().containsKey(skyPiece);
        DoomWad.Image skyImage = sky ? DoomWad.gui().get(skyPiece) : null;

        try (GpuBufferSlice.MappedView v = ubo.currentBuffer().map(false, true)) {
            Std140Builder b = Std140Builder.intoBuffer(v.data());
            // The field order must match the DoomLook block in the shader: 2 mat4 + 3 vec4 = 176
            // bytes = UBO_SIZE. With no sky image, 256x128 is sent as the sky size.
            b.putMat4f(invProj)
                .putMat4f(toWorld)
                .putVec4(LookConfig.light() ? 1 : 0, LookConfig.palette() ? 1 : 0, sky ? 1 : 0, zZeroToOne ? 1 : 0)
                .putVec4(LookConfig.lightLevel(dimension), LookArt.COLORMAP_LEVELS, skyImage == null ? 256 : skyImage.width(),
                    skyImage == null ? 128 : skyImage.height())
                .putVec4(eye.x, eye.y, eye.z, LookConfig.smooth() ? 1 : 0);
        }

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Every read is nearest and clamped, so wad pixels stay hard-edged.
        GpuSampler nearest = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);

        // Pass 1: the DOOM-looking scene into the small target.
        try (RenderPass p = encoder.createRenderPass(() -> "jalvalix:doom look", small.getColorTextureView(), Optional.empty(), null, OptionalDouble.empty())) {
            p.setPipeline(pass);
            RenderSystem.bindDefaultUniforms(p);
            p.setUniform("DoomLook", ubo.currentBuffer());
            p.bindTexture("InSampler", main.getColorTextureView(), nearest);
            p.bindTexture("DepthSampler", main.getDepthTextureView(), nearest);
            p.bindTexture("LutSampler", view(LookArt.LUT), nearest);
            p.bindTexture("ColormapSampler", view(LookArt.COLORMAP), nearest);
            // The sky sampler always gets a texture; the palette stands in when the sky is off.
            p.bindTexture("SkySampler", view(sky ? skyPiece : LookArt.PLAYPAL), nearest);
            // Three vertices: the screenquad vertex shader covers the whole target with them.
            p.draw(3, 1, 0, 0);
        }

        // Pass 2: nearest blow-up back onto the main target.
        try (RenderPass p = encoder.createRenderPass(() -> "jalvalix:doom look blit", main.getColorTextureView(), Optional.empty(), null, OptionalDouble.empty())) {
            p.setPipeline(blit);
            RenderSystem.bindDefaultUniforms(p);
            p.bindTexture("InSampler", small.getColorTextureView(), nearest);
            p.draw(3, 1, 0, 0);
        }

        ubo.rotate();
    }
}
