// Stand-in for catnip's NBT helpers.
package net.createmod.catnip.nbt;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;

public final class NBTHelper {
    /** The block position written under the key, or null when there is none. */
    public static BlockPos readBlockPos(CompoundTag tag, String key) {
        return tag.get(key) instanceof IntArrayTag array && array.value().length == 3
            ? new BlockPos(array.value()[0], array.value()[1], array.value()[2]) : null;
    }
}
