package net.minecraft.client.resources.metadata.animation;

/** Stand-in for Minecraft's FrameSize: the size of one frame of a sprite. */
public record FrameSize(int width, int height) {
}
