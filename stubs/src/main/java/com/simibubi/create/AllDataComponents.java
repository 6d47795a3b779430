// Stand-in for Create's data component types.
package com.simibubi.create;

import com.simibubi.create.content.equipment.toolbox.ToolboxInventory;

import java.util.UUID;

import net.minecraft.core.component.DataComponentType;

public final class AllDataComponents {
    public static final DataComponentType<ToolboxInventory> TOOLBOX_INVENTORY = new DataComponentType<>();
    public static final DataComponentType<UUID> TOOLBOX_UUID = new DataComponentType<>();
}
