// Stand-in for Minecraft's entity: its level, its position and NeoForge's persistent data.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    /**
     * Every entity stays at 0, 64, 0 here, while Minecraft's entities move.
     */
    private final BlockPos position = new BlockPos(0, 64, 0);

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
