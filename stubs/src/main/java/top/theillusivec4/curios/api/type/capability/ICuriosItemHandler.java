// Stand-in for Curios' inventory of an entity's worn curios.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    /** The non-empty stacks in the slots of those types, in slot order. */
    List<SlotResult> findCurios(String... identifiers);

    void setEquippedCurio(String identifier, int index, ItemStack stack);
}
