// Stand-in for Create's toolbox inventory: 8 compartments of 4 stacks, each compartment holding one kind of item.
package com.simibubi.create.content.equipment.toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ToolboxInventory extends ItemStackHandler {
    public static final int STACKS_PER_COMPARTMENT = 4;

    /** The kind of item each compartment holds: set when an item first enters it, cleared when it empties. */
    private List<ItemStack> filters = new ArrayList<>(Collections.nCopies(8, ItemStack.EMPTY));
    private boolean limitedMode;

    public ToolboxInventory(ToolboxBlockEntity blockEntity) {
        // The block entity is ignored here; Create keeps it so edits update the placed toolbox.
        super(8 * STACKS_PER_COMPARTMENT);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        ItemStack filter = filters.get(slot / STACKS_PER_COMPARTMENT);
        return filter.isEmpty() ? !limitedMode : canItemsShareCompartment(stack, filter);
    }

    @Override
    protected void onContentsChanged(int slot) {
        int compartment = slot / STACKS_PER_COMPARTMENT;
        ItemStack first = ItemStack.EMPTY;
        for (int i = compartment * STACKS_PER_COMPARTMENT; first.isEmpty() && i < (compartment + 1) * STACKS_PER_COMPARTMENT; i++) {
            first = getStackInSlot(i);
        }
        if (first.isEmpty() || filters.get(compartment).isEmpty()) {
            filters.set(compartment, first.copyWithCount(1));
        }
    }

    /** Returns what did not fit. */
    public ItemStack distributeToCompartment(ItemStack stack, int compartment, boolean simulate) {
        for (int i = 0; i < STACKS_PER_COMPARTMENT && !stack.isEmpty(); i++) {
            stack = insertItem(compartment * STACKS_PER_COMPARTMENT + i, stack, simulate);
        }
        return stack;
    }

    public ItemStack takeFromCompartment(int amount, int compartment, boolean simulate) {
        ItemStack taken = ItemStack.EMPTY;
        for (int i = STACKS_PER_COMPARTMENT - 1; i >= 0 && taken.getCount() < amount; i--) {
            ItemStack part = extractItem(compartment * STACKS_PER_COMPARTMENT + i, amount - taken.getCount(), simulate);
            taken = taken.isEmpty() ? part : taken.copyWithCount(taken.getCount() + part.getCount());
        }
        return taken;
    }

    public static boolean canItemsShareCompartment(ItemStack a, ItemStack b) {
        return ItemStack.isSameItemSameComponents(cleanItemNBT(a.copy()), cleanItemNBT(b.copy()));
    }

    /** Items here carry no data that a compartment ignores, so the stack comes back as it is. */
    public static ItemStack cleanItemNBT(ItemStack stack) {
        return stack;
    }

    /** Runs the action while only compartments that already hold a kind of item take items. */
    public void inLimitedMode(Consumer<ToolboxInventory> action) {
        limitedMode = true;
        try {
            action.accept(this);
        } finally {
            limitedMode = false;
        }
    }
}
