// Stand-in for Minecraft's item: a name and a max stack size.
package net.minecraft.world.item;

public class Item {
    private final String name;
    final int maxStackSize;

    public Item(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }

    @Override
    public String toString() {
        return name;
    }
}
