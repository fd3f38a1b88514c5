package com.mojang.blaze3d.shaders;

/** Stand-in for Blaze3D's UniformType: the kinds of uniform a bind group layout names. */

public enum UniformType {
	UNIFORM_BUFFER,
	TEXEL_BUFFER
}
