// Stand-in for Create's wrapper that returns items into a player's inventory outside the hotbar.
package com.simibubi.create.content.equipment.toolbox;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ItemReturnInvWrapper extends ItemStackHandler {
    private final Inventory inventory;

    public ItemReturnInvWrapper(Inventory inventory) {
        super(inventory.getContainerSize() - 9);
        this.inventory = inventory;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inventory.getItem(slot + 9);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inventory.setItem(slot + 9, stack);
    }
}
