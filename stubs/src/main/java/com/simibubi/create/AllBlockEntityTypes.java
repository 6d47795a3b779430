// Stand-in for Create's block entity types.
package com.simibubi.create;

import com.simibubi.create.content.equipment.toolbox.ToolboxBlockEntity;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;

public final class AllBlockEntityTypes {
    private static final BlockEntityType<ToolboxBlockEntity> TOOLBOX_TYPE = new BlockEntityType<>();
    public static final Supplier<BlockEntityType<ToolboxBlockEntity>> TOOLBOX = () -> TOOLBOX_TYPE;
}
