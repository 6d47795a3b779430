// Stand-in for Create's toolbox block entity: its inventory and its unique id.
package com.simibubi.create.content.equipment.toolbox;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ToolboxBlockEntity extends BlockEntity {
    private ToolboxInventory inventory = new ToolboxInventory(this);
    private UUID uniqueId = UUID.randomUUID();

    public ToolboxBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        // Type and state are dropped here; Create passes both on to BlockEntity.
        super(pos);
    }

    ToolboxInventory inventory() {
        return inventory;
    }

    /** Copies the given inventory's stacks into this toolbox's own. */
    public void readInventory(ToolboxInventory from) {
        for (int slot = 0; slot < from.getSlots(); slot++) {
            inventory.setStackInSlot(slot, from.getStackInSlot(slot).copy());
        }
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }
}
