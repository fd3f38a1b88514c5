package net.minecraft.client.input;

/** Stand-in for Minecraft's MouseButtonEvent: a mouse button pressed at a point in GUI coordinates. */
public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
	public int button() {
		return buttonInfo.button();
	}
}
