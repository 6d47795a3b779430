// Stand-in for Minecraft's block.
package net.minecraft.world.level.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    /** The block an item places, or null for an item that places none. */
    public static Block byItem(Item item) {
        // Minecraft returns air here, not null.
        return item instanceof BlockItem blockItem ? blockItem.getBlock() : null;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this);
    }
}
