// Stand-in for Create's packet that binds a hotbar slot to a compartment of a placed toolbox, or unbinds it.
package com.simibubi.create.content.equipment.toolbox;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerPlayer;

public record ToolboxEquipPacket(BlockPos toolboxPos, int slot, int hotbarSlot) {
    public void handle(ServerPlayer player) {
        ToolboxHandler.unequip(player, hotbarSlot, false);
        // Only the binding is written here; Create also moves the compartment's items into the
        // hotbar slot.
        if (toolboxPos != null && slot >= 0 && player.level().getBlockEntity(toolboxPos) instanceof ToolboxBlockEntity) {
            CompoundTag data = player.getPersistentData().getCompound(ToolboxHandler.DATA);
            CompoundTag binding = new CompoundTag();
            binding.put("Pos", NbtUtils.writeBlockPos(toolboxPos));
            binding.putInt("Slot", slot);
            data.put(String.valueOf(hotbarSlot), binding);
            player.getPersistentData().put(ToolboxHandler.DATA, data);
        }
        ToolboxHandler.syncData(player);
    }
}
