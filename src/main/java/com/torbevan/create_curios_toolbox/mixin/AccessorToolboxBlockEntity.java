/*
 * Exposes the private inventory field of Create's toolbox block entity for reading and replacing;
 * the packet handlers read it to reach a rebuilt worn toolbox's compartments.
 */
package com.torbevan.create_curios_toolbox.mixin;

import com.simibubi.create.content.equipment.toolbox.ToolboxBlockEntity;
import com.simibubi.create.content.equipment.toolbox.ToolboxInventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ToolboxBlockEntity.class)
public interface AccessorToolboxBlockEntity {
    @Accessor("inventory")
    ToolboxInventory getInventory();

    @Accessor("inventory")
    void setInventory(ToolboxInventory inventory);
}
