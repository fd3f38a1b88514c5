package net.minecraft.util;

/** Stand-in for Minecraft's StringRepresentable: a value with a lower-case name for saving (block state values). */

public interface StringRepresentable {
	String getSerializedName();
}
