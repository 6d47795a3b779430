// Stand-in for Create's packet that deposits a player's whole inventory into a placed toolbox.
package com.simibubi.create.content.equipment.toolbox;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public record ToolboxDisposeAllPacket(BlockPos toolboxPos) {
    public void handle(ServerPlayer player) {
        if (!(player.level().getBlockEntity(toolboxPos) instanceof ToolboxBlockEntity toolbox)) return;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ToolboxHandler.unequip(player, slot, true);
            // This stub also fills empty compartments; Create's limited mode fills only
            // compartments that already hold the item.
            inventory.setItem(slot, ItemHandlerHelper.insertItemStacked(toolbox.inventory(), inventory.getItem(slot), false));
        }
        ToolboxHandler.syncData(player);
    }
}
