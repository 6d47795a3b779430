/*
 * Exposes the filters list of Create's toolbox inventory, which the packet handlers index by
 * compartment number to learn what each compartment holds.
 */
package com.torbevan.create_curios_toolbox.mixin;

import com.simibubi.create.content.equipment.toolbox.ToolboxInventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ToolboxInventory.class)
public interface AccessorToolboxInventory {
    @Accessor("filters")
    List<ItemStack> getFilters();
}
