package com.torbevan.create_curios_toolbox.server;

import com.simibubi.create.content.equipment.toolbox.ToolboxBlock;
import com.simibubi.create.content.equipment.toolbox.ToolboxBlockEntity;
import com.simibubi.create.content.equipment.toolbox.ToolboxHandler;
import com.simibubi.create.content.equipment.toolbox.ToolboxInventory;
import com.torbevan.create_curios_toolbox.mixin.AccessorToolboxBlockEntity;
import com.torbevan.create_curios_toolbox.mixin.AccessorToolboxInventory;
import com.torbevan.create_curios_toolbox.toolbox.WornToolbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.nbt.NBTHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Every player tick, re-fills bound hotbar slots from their ToolboxInventory.
 *
 * <p>For placed toolboxes the {@link ToolboxBlockEntity} is resolved from
 * the block entity at the bound BlockPos. For worn (Curios) toolboxes a
 * {@link ToolboxBlockEntity} is rebuilt from the Curios ItemStack and its
 * {@code ToolboxInventory} is read via {@link AccessorToolboxBlockEntity}.
 */
@EventBusSubscriber(modid = "create_curios_toolbox")
public class AutoRefillHandler {

    /**
     * Exceptions are logged per player and tick rather than thrown.
     */
    private static final Logger LOGGER =
            LoggerFactory.getLogger(AutoRefillHandler.class);

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Refill runs on the server only; client-side player ticks are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        // Catch any exception so it does not propagate to the event bus.
        try {
            handlePlayerTick(player);
        } catch (Exception e) {
            LOGGER.error("[Create Curios Toolbox] Auto-refill failed for player {} — will retry on a later tick. This error is caused by create_curios_toolbox. Cause:",
                    player.getName().getString(), e);
        }
    }

    private static void handlePlayerTick(ServerPlayer player) {
        CompoundTag compound = player.getPersistentData()
                .getCompound("CreateToolboxData");
        // No bindings means no Curios lookup or rebuild this tick.
        if (compound.isEmpty()) return;

        Level level = player.level();
        boolean anyModified = false;

        // Cache worn toolbox BEs across slots so a single player with
        // multiple worn boxes doesn't rebuild each one N times per tick.
        List<SlotResult> curiosSlots = CuriosApi.getCuriosInventory(player)
                .map(h -> h.findCurios("toolbox"))
                .orElse(List.of());
        // Keyed by worn index, so each worn toolbox is rebuilt at most once per tick however many
        // hotbar slots bind to it.
        Map<Integer, ToolboxBlockEntity> wornBECache =
                new HashMap<>();

        // Hotbar slots 0 through 8 inclusive, the same key range the client writes.
        for (int hotbarSlot = 0; hotbarSlot <= 8; hotbarSlot++) {
            String key = String.valueOf(hotbarSlot);
            if (!compound.contains(key)) continue;

            CompoundTag binding = compound.getCompound(key);
            BlockPos pos = NBTHelper.readBlockPos(binding, "Pos");
            int compartment = binding.getInt("Slot");

            // Compartments are 0 to 7; anything else is an unusable binding and is dropped.
            if (compartment < 0 || compartment >= 8) {
                compound.remove(key);
                anyModified = true;
                continue;
            }

            ItemStack hotbarStack = player.getInventory().getItem(hotbarSlot);

            if (WornToolbox.isWornPos(pos)) {
                int wornIndex = WornToolbox.decodeWornIndex(pos);
                // The index counts entries in the unfiltered curio list, as the client encodes it.
                if (wornIndex < 0 || wornIndex >= curiosSlots.size()) {
                    // Worn toolbox removed — stale binding.
                    compound.remove(key);
                    anyModified = true;
                    continue;
                }
                ItemStack wornStack = curiosSlots.get(wornIndex).stack();
                if (!(Block.byItem(wornStack.getItem())
                        instanceof ToolboxBlock)) {
                    // Slot no longer holds a toolbox — binding is stale.
                    compound.remove(key);
                    anyModified = true;
                    continue;
                }
                // Use the synthetic-BE cache within this tick.
                ToolboxBlockEntity wornBE = wornBECache.get(wornIndex);
                if (wornBE == null) {
                    // The rebuilt entity reuses the stored sentinel position.
                    wornBE = WornToolbox.rebuild(wornStack, pos, level);
                    if (wornBE != null) wornBECache.put(wornIndex, wornBE);
                }
                // A failed rebuild keeps the binding and is tried again next tick.
                if (wornBE == null) continue;
                ToolboxInventory inv = ((AccessorToolboxBlockEntity)
                        wornBE).getInventory();
                if (tryRefill(player, inv, compartment, hotbarSlot, hotbarStack)) {
                    // Write modified contents back to the worn ItemStack.
                    WornToolbox.writeBack(wornStack, inv);
                    anyModified = true;
                }
            } else {
                // Placed toolbox — only check if chunk is loaded.
                if (!level.isLoaded(pos)) continue;
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof ToolboxBlockEntity toolboxBE) {
                    ToolboxInventory inv = ((AccessorToolboxBlockEntity)
                            toolboxBE).getInventory();
                    if (tryRefill(player, inv, compartment, hotbarSlot, hotbarStack)) {
                        anyModified = true;
                    }
                } else {
                    // Toolbox removed — stale binding.
                    compound.remove(key);
                    anyModified = true;
                }
            }
        }

        // Write the compound back if anything changed.
        if (anyModified) {
            // An empty compound is removed entirely rather than stored empty.
            if (compound.isEmpty()) {
                player.getPersistentData().remove("CreateToolboxData");
            } else {
                player.getPersistentData().put("CreateToolboxData", compound);
            }
            // The client keeps its own copy of the bindings, so dropped ones must be sent too.
            ToolboxHandler.syncData(player);
        }
    }

    /**
     * Unbind the hotbar slot if the compartment is empty or the slot holds a
     * mismatched item; otherwise attempt to refill from the given compartment.
     * Returns true if the slot was refilled.
     */
    private static boolean tryRefill(
            ServerPlayer player,
            ToolboxInventory inv,
            int compartment,
            int hotbarSlot,
            ItemStack hotbarStack) {
        // Filters mark which item a compartment holds; an empty filter means the compartment was
        // cleared.
        ItemStack filter = ((AccessorToolboxInventory)
                inv).getFilters().get(compartment);
        // Compartment is empty — binding is stale.
        if (filter == null || filter.isEmpty()) {
            LOGGER.debug("CuriosToolbox: auto-refill unbinding hotbar slot {} (compartment empty)", hotbarSlot);
            // removeBinding edits the persistent tag directly and syncs at once, so the caller's
            // own copy of the compound may still hold this key.
            removeBinding(player, hotbarSlot);
            return false;
        }
        // Hotbar slot is occupied by an item that doesn't fit the compartment.
        if (!hotbarStack.isEmpty()
                && !ToolboxInventory.canItemsShareCompartment(
                hotbarStack, filter)) {
            LOGGER.debug("CuriosToolbox: auto-refill unbinding hotbar slot {} (mismatched item {})", hotbarSlot, hotbarStack);
            removeBinding(player, hotbarSlot);
            return false;
        }
        // Runs when the hotbar slot is empty or holds an item that can share the compartment.
        boolean refilled = WornToolbox.refillFromCompartment(
                player, inv, compartment, hotbarSlot);
        if (refilled) {
            LOGGER.debug("CuriosToolbox: auto-refill filled hotbar slot {} from compartment {}", hotbarSlot, compartment);
        }
        return refilled;
    }

    /**
     * Remove a bound hotbar slot from the toolbox data compound and
     * sync to client.
     */
    private static void removeBinding(ServerPlayer player, int hotbarSlot) {
        CompoundTag compound = player.getPersistentData()
                .getCompound("CreateToolboxData");
        String key = String.valueOf(hotbarSlot);
        // An already absent key needs no write or client sync.
        if (!compound.contains(key)) return;
        compound.remove(key);
        if (compound.isEmpty()) {
            player.getPersistentData().remove("CreateToolboxData");
        } else {
            player.getPersistentData().put("CreateToolboxData", compound);
        }
        // The client keeps its own copy of the bindings, so removals must be sent or its menu
        // would still show the slot as bound.
        ToolboxHandler.syncData(player);
    }
}
