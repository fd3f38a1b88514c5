package com.mojang.blaze3d;

/** Stand-in for Blaze3D's GpuFormat: the pixel format a texture target is made with. */

public enum GpuFormat {
	RGBA8_UNORM
}
