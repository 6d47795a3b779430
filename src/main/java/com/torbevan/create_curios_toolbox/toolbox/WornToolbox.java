package com.torbevan.create_curios_toolbox.toolbox;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.equipment.toolbox.ToolboxBlock;
import com.simibubi.create.content.equipment.toolbox.ToolboxBlockEntity;
import com.simibubi.create.content.equipment.toolbox.ToolboxInventory;
import com.torbevan.create_curios_toolbox.mixin.AccessorToolboxBlockEntity;
import com.torbevan.create_curios_toolbox.mixin.AccessorToolboxInventory;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Static utilities for bridging Curios-worn toolbox items with Create's toolbox UI.
 *
 * <h3>Sentinel position encoding</h3>
 * A <em>synthetic</em> {@link BlockPos} of the form {@code (0, 1000 + wornIndex, 0)} is used
 * to communicate which Curios slot an open toolbox GUI refers to.
 *
 * <h3>Design notes</h3>
 * <ul>
 *   <li>{@code BlockEntityType} / {@code Block} / world-level are <b>not</b> stored on the item
 *       (they are transient runtime objects).  They are re-derived from static sources here.</li>
 *   <li>Inventory is persisted via {@link AllDataComponents#TOOLBOX_INVENTORY}.</li>
 * </ul>
 */
public final class WornToolbox {

    private static final Logger LOGGER = LoggerFactory.getLogger(WornToolbox.class);

    /** Offset applied to the worn slot index to form the synthetic BlockPos Y value. */
    private static final int SENTINEL_Y = 1000;
    /** Upper exclusive bound for sentinel Y values (must fit inside [1000, 2047]). */
    private static final int SENTINEL_MAX_Y = 2048;

    public static final String DATA_KEY = "CreateToolboxData";

    private WornToolbox() {
        // utility class
    }

    // -----------------------------------------------------------------------
    // Sentinel position encoding
    // -----------------------------------------------------------------------

    /**
     * Encodes a worn-toolbox slot index as a synthetic {@link BlockPos}.
     *
     * @param wornIndex zero-based index within {@code CuriosApi.getCuriosInventory(player).get().findCurios("toolbox")}
     * @return {@code BlockPos(0, 1000 + wornIndex, 0)}
     */
    public static BlockPos encodeWornPos(int wornIndex) {
        // Index 0 maps to Y 1000 and index 5 to Y 1005. An index of 1048 or more, or any negative
        // index, gives a Y that isWornPos rejects, so such a position is never recognised as a
        // worn toolbox.
        return new BlockPos(0, SENTINEL_Y + wornIndex, 0);
    }

    /**
     * Returns {@code true} when {@code pos} is a synthetic sentinel position for a worn toolbox.
     */
    public static boolean isWornPos(BlockPos pos) {
        // A position is treated as a sentinel only when X and Z are both zero and Y lies in [1000,
        // 2048). A real block at, say, (0, 1010, 0) would therefore decode as worn index 10.
        return pos.getX() == 0
                && pos.getZ() == 0
                && pos.getY() >= SENTINEL_Y
                && pos.getY() < SENTINEL_MAX_Y;
    }

    /**
     * Decodes the worn-toolbox slot index from a sentinel {@link BlockPos}.
     * Caller should confirm {@link #isWornPos(BlockPos)} first.
     *
     * @param pos a position previously produced by {@link #encodeWornPos(int)}
     * @return the original worn index
     */
    public static int decodeWornIndex(BlockPos pos) {
        // Y 1003 decodes to index 3. No range check is done here, so a position outside the
        // sentinel range yields a negative index or one of 1048 and up.
        return pos.getY() - SENTINEL_Y;
    }

    // -----------------------------------------------------------------------
    // BE rebuild
    // -----------------------------------------------------------------------

    /**
     * Builds a <b>fresh</b> {@link ToolboxBlockEntity} at {@code sentinelPos}, pre-populated
     * with the inventory from {@code stack}'s {@link AllDataComponents#TOOLBOX_INVENTORY}
     * component.  Persistence is handled explicitly via
     * {@link #writeBack(ItemStack, ToolboxInventory)}.
     *
     * <p>If the stack has no toolbox UUID yet, a new one is created and stored on the stack.
     *
     * @param stack       the Curios-worn toolbox item
     * @param sentinelPos the synthetic position given to the block entity
     * @param level       the level assigned to the block entity
     * @return a freshly constructed {@code ToolboxBlockEntity}, or {@code null} on failure
     */
    public static ToolboxBlockEntity rebuild(ItemStack stack, BlockPos sentinelPos, Level level) {
        // Toolbox items are block items, so the block is recovered from the item. Any other item
        // maps to a non-toolbox block and is refused.
        Block block = Block.byItem(stack.getItem());
        if (!(block instanceof ToolboxBlock toolboxBlock)) {
            LOGGER.warn("WornToolbox.rebuild: item is not a ToolboxBlock \u2014 {}", stack.getItem());
            return null;
        }

        // Hydrate inventory from DataComponent (may be null on first ever use), guarded against
        // Create versions where the component cannot be read.
        ToolboxInventory sourceInv;
        try {
            // Reading the component can throw on Create versions without it. The catch turns that
            // into a logged error and a null result, which callers must handle.
            sourceInv = stack.get(AllDataComponents.TOOLBOX_INVENTORY);
        } catch (Exception e) {
            LOGGER.error("[Create Curios Toolbox] Could not read the toolbox inventory of {} \u2014 the installed "
                    + "Create version predates the toolbox data-component rework (Create 6.0.5+ required). "
                    + "Worn-toolbox feature disabled for this item. Cause: {}", stack.getItem(), e);
            return null; // graceful degradation — no crash
        }
        // A stack that has never been opened carries no inventory component. An empty inventory
        // with no owning block entity stands in for it.
        if (sourceInv == null) {
            // Empty default inventory — no listener, just an empty container for the UI
            sourceInv = new ToolboxInventory(null);
        }

        // The block entity only needs a state of the matching block. Its placement in the world is
        // never checked, because the position is synthetic.
        BlockState state = toolboxBlock.defaultBlockState();
        BlockEntityType<ToolboxBlockEntity> beType = AllBlockEntityTypes.TOOLBOX.get();

        ToolboxBlockEntity be = new ToolboxBlockEntity(beType, sentinelPos, state);
        // The level is set before any inventory work so that the block entity has a level while
        // its contents are filled in.
        be.setLevel(level);

        // Start from a fresh inventory, then copy the stored contents into it.
        ((AccessorToolboxBlockEntity) be).setInventory(new ToolboxInventory(null));
        // The stored inventory is copied into the fresh one. Changes made through the UI then land
        // in the block entity's own inventory and reach the item only through writeBack.
        be.readInventory(sourceInv);

        // Reuse the stack's UUID, or create and store one on first use.
        // Reusing the stored UUID keeps the toolbox identity the same across rebuilds. A new UUID
        // on every open would make each rebuild look like a different toolbox.
        be.setUniqueId(readOrCreateUuid(stack));

        LOGGER.debug("CuriosToolbox: rebuilt worn BE at {} \u2014 slot0={}, filter0={}",
                sentinelPos,
                ((AccessorToolboxBlockEntity) be).getInventory().getStackInSlot(0),
                ((AccessorToolboxInventory) ((AccessorToolboxBlockEntity) be).getInventory()).getFilters().get(0));

        return be;
    }

    // -----------------------------------------------------------------------
    // Write-back
    // -----------------------------------------------------------------------

    /**
     * Persists {@code inv} back to the item via
     * {@code stack.set(AllDataComponents.TOOLBOX_INVENTORY, inv)}.
     *
     * @param stack the Curios-worn toolbox item
     * @param inv   the inventory to persist
     */
    public static void writeBack(ItemStack stack, ToolboxInventory inv) {
        try {
            // Storing the inventory marks the stack as changed. On failure, edits made since the
            // rebuild are lost, but the player keeps the items already on the stack.
            stack.set(AllDataComponents.TOOLBOX_INVENTORY, inv);
        } catch (Exception e) {
            LOGGER.error("[Create Curios Toolbox] Could not save the toolbox inventory back to {} \u2014 the installed "
                    + "Create version may predate the toolbox data-component rework (Create 6.0.5+ required). "
                    + "Changes to this worn toolbox will not persist. Cause: {}", stack.getItem(), e);
            // the inventory change is lost but no crash
        }
    }

    // -----------------------------------------------------------------------
    // Refill from compartment (server-side)
    // -----------------------------------------------------------------------

    /**
     * Refills {@code player}'s hotbar slot {@code hotbarSlot} with items from
     * {@code compartment} in {@code inv}, up to half of the item's max stack size
     * (rounded up).
     *
     * <p>If the player already holds matching items ≥ target, does nothing.
     * After calling this method the caller is responsible for persisting via
     * {@link #writeBack(ItemStack, ToolboxInventory)}.
     *
     * @param player      server-side player
     * @param inv         the live inventory (from BE rebuild)
     * @param compartment compartment index
     * @param hotbarSlot  player inventory slot index (hotbar)
     * @return {@code true} if any items were moved; {@code false} if nothing changed
     */
    public static boolean refillFromCompartment(ServerPlayer player, ToolboxInventory inv,
                                                int compartment, int hotbarSlot) {
        ItemStack filter = ((AccessorToolboxInventory) inv).getFilters().get(compartment);
        // A compartment with no filter has no item type to refill from.
        if (filter == null || filter.isEmpty()) {
            return false;
        }

        // Refuse if the hotbar holds items that cannot share the compartment
        ItemStack hotbarStack = player.getInventory().getItem(hotbarSlot);
        // An empty hotbar slot can take anything. An occupied one must hold items that can share
        // the compartment, or the merged stack would mix items.
        if (!hotbarStack.isEmpty() && !ToolboxInventory.canItemsShareCompartment(hotbarStack, filter)) {
            return false;
        }

        int count = hotbarStack.getCount();
        // Target = ceil(maxStack / 2)
        int maxStack = filter.getMaxStackSize();
        // Target is half the max stack, rounded up. A max of 64 gives 32, a max of 16 gives 8, and
        // a max of 1 gives 1.
        int targetAmount = (maxStack + 1) / 2;

        if (count >= targetAmount) {
            return false; // already at or above target
        }

        // Extract up to (targetAmount - count) items from the compartment.
        ItemStack extracted = inv.takeFromCompartment(targetAmount - count, compartment, false);
        if (extracted.isEmpty()) {
            return false;
        }

        // Put a copy with the combined count into the hotbar slot
        ItemStack template = hotbarStack.isEmpty() ? extracted : hotbarStack;
        player.getInventory().setItem(hotbarSlot, template.copyWithCount(count + extracted.getCount()));

        return true;
    }

    // -----------------------------------------------------------------------
    // UUID helpers
    // -----------------------------------------------------------------------

    /**
     * Returns the stable UUID for this toolbox instance, reading it from the component when
     * present or creating a <em>new</em> one (and storing it on the stack) on first use.
     */
    private static UUID readOrCreateUuid(ItemStack stack) {
        UUID existing = stack.get(AllDataComponents.TOOLBOX_UUID);
        if (existing != null) {
            return existing;
        }
        // This runs only when the stack has no UUID yet, and it writes the new one onto the stack
        // so later rebuilds find it.
        UUID newUuid = UUID.randomUUID();
        stack.set(AllDataComponents.TOOLBOX_UUID, newUuid);
        return newUuid;
    }

    // -----------------------------------------------------------------------
    // Curios slot helpers
    // -----------------------------------------------------------------------

    /**
     * Returns the {@link ItemStack} currently worn in the Curios slot at {@code wornIndex}
     * for {@code player}, or {@code null} if the index is out of range, the item is not a
     * {@link ToolboxBlock}, or the Curios lookup fails.
     *
     * @param player    the server-side player
     * @param wornIndex zero-based sub-slot index (matches the ordering produced by
     *                  {@code findCurios("toolbox")})
     * @return the worn stack, or {@code null}
     */
    public static ItemStack findWornStack(ServerPlayer player, int wornIndex) {
        // With no Curios inventory, the lookup gives an empty list, so every index falls out of
        // range and null is returned.
        List<SlotResult> slots = CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.findCurios("toolbox"))
                .orElse(List.of());

        // Slot order follows findCurios, so an index encoded earlier can point to a different
        // stack if the worn items have changed since then.
        if (wornIndex < 0 || wornIndex >= slots.size()) {
            return null;
        }
        ItemStack stack = slots.get(wornIndex).stack();
        Block block = Block.byItem(stack.getItem());
        // The slot may hold something other than a toolbox. Such stacks are refused here, the same
        // way rebuild refuses them.
        if (!(block instanceof ToolboxBlock)) {
            return null;
        }
        return stack;
    }
}
