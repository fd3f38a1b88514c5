package net.minecraft.world.inventory;

/** Stand-in for Minecraft's ContainerData: numbered int values a menu shows. */
public interface ContainerData {
	int get(int index);

	void set(int index, int value);

	int getCount();
}
