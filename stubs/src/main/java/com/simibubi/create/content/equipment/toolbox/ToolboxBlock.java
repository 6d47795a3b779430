// Stand-in for Create's toolbox block.
package com.simibubi.create.content.equipment.toolbox;

import net.minecraft.world.level.block.Block;

public class ToolboxBlock extends Block {
}
