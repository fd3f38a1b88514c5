package com.jalvalix.client;

import com.jalvalix.mixin.SpriteSourcesAccessor;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

/** A sprite source that adds the DOOM WAD's images of one group as ordinary atlas sprites. */
public record DoomWadSpriteSource(String group) implements SpriteSource {
    /**
     * Atlas definitions select this source with type "jalvalix:wad".
     */
    public static final Identifier TYPE =
            Identifier.fromNamespaceAndPath("jalvalix", "wad");
    public static final MapCodec<DoomWadSpriteSource> MAP_CODEC =
            RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Codec.STRING.fieldOf("group").forGetter(DoomWadSpriteSource::group)
            ).apply(instance, DoomWadSpriteSource::new));

    /** Wire the "wad" type into the atlas loader. */
    public static void register() {
        // Adds the codec under TYPE so the atlas loader can decode "wad" entries.
        SpriteSourcesAccessor.idMapper().put(TYPE, MAP_CODEC);
    }

    @Override
    public void run(ResourceManager resourceManager, Output output) {
        // Blocks until the WAD is loaded, since atlas stitching needs the images.
        DoomWad.await();
        for (java.util.Map.Entry<String, DoomWad.Image> entry
                : DoomWad.atlas(group).entrySet()) {
            // Each image key becomes a sprite id in the jalvalix namespace.
            Identifier id = Identifier.fromNamespaceAndPath("jalvalix", entry.getKey());
            DoomWad.Image image = entry.getValue();
            // The native image is built only when the loader invokes this callback.
            output.add(id, textureLoader -> new SpriteContents(id,
                    new FrameSize(image.width(), image.height()),
                    DoomWad.toNativeImage(image)));
        }
    }

    @Override
    public MapCodec<? extends SpriteSource> codec() {
        return MAP_CODEC;
    }
}
