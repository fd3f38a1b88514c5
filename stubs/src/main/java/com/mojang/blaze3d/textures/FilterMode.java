package com.mojang.blaze3d.textures;

/** Stand-in for Blaze3D's FilterMode: how a sampler reads between texels. */

public enum FilterMode {
	NEAREST,
	LINEAR
}
