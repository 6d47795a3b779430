// Stand-in for Minecraft's block item: an item that places a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(String name, Block block) {
        // Always stacks to 1; Minecraft's default is 64.
        super(name, 1);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
