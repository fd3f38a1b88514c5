package net.minecraft.server.level;

/** Stand-in for Minecraft's ServerChunkCache: the server level's chunk source, here only holding its generator. */

import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
	private final ChunkGenerator generator = new ChunkGenerator();

	public ChunkGenerator getGenerator() {
		return generator;
	}
}
