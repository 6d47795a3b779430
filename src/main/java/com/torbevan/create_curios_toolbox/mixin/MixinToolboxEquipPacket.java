/*
 * Takes over Create's equip packet for worn-toolbox positions. Slot -5 only clears the hotbar
 * slot's binding. Otherwise compartment 0–7 is bound to hotbar slot 0–8. First the slot's old
 * binding is cleared, then a block entity is rebuilt from the worn stack. A hotbar item that
 * cannot share the compartment is stored away, the binding is saved in the player's
 * CreateToolboxData tag, and the slot is refilled from the compartment. Finally the inventory is
 * written back and bindings are synced. unequipWornBinding clears old bindings of either kind and
 * hands placed-toolbox bindings to Create's unequip.
 */
package com.torbevan.create_curios_toolbox.mixin;

import com.simibubi.create.content.equipment.toolbox.ItemReturnInvWrapper;
import com.simibubi.create.content.equipment.toolbox.ToolboxBlockEntity;
import com.simibubi.create.content.equipment.toolbox.ToolboxEquipPacket;
import com.simibubi.create.content.equipment.toolbox.ToolboxHandler;
import com.simibubi.create.content.equipment.toolbox.ToolboxInventory;
import com.torbevan.create_curios_toolbox.CreateCuriosToolbox;
import com.torbevan.create_curios_toolbox.toolbox.WornToolbox;

import net.createmod.catnip.nbt.NBTHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.simibubi.create.content.equipment.toolbox.ToolboxEquipPacket", remap = false)
public abstract class MixinToolboxEquipPacket {
    private static final Logger LOGGER = LoggerFactory.getLogger(MixinToolboxEquipPacket.class);

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true, remap = false)
    private void curios_handleEquip(ServerPlayer player, CallbackInfo ci) {
        // The mixin is applied to the packet itself, so read its fields through `this`.
        ToolboxEquipPacket self = (ToolboxEquipPacket) (Object) this;
        BlockPos toolboxPos = self.toolboxPos();
        // A null position falls through to Create without cancelling.
        if (toolboxPos == null || !WornToolbox.isWornPos(toolboxPos)) return;
        ci.cancel();
        // Keep worn-toolbox failures out of Create's packet handling.
        try {
            handleWornEquip(player, self);
        } catch (Exception e) {
            LOGGER.error(CreateCuriosToolbox.LOG_PREFIX + "Exception handling worn ToolboxEquipPacket (pos={}) — "
                + "the equip was not applied. This error is caused by create_curios_toolbox. Cause:",
                toolboxPos, e);
        }
    }

    private void handleWornEquip(ServerPlayer player, ToolboxEquipPacket self) {
        BlockPos toolboxPos = self.toolboxPos();
        // slot is the compartment index into the filters list, and hotbarSlot is the player
        // inventory slot to bind.
        int slot = self.slot();
        int hotbarSlot = self.hotbarSlot();
        LOGGER.debug("CuriosToolbox: worn equip pos={} slot={} hotbar={}", toolboxPos, slot, hotbarSlot);

        // Sync runs even when the slot had no binding to clear.
        if (slot == -5) { // unequip request
            unequipWornBinding(player, hotbarSlot);
            ToolboxHandler.syncData(player);
            return;
        }

        // The packet is already cancelled, so out-of-range requests are dropped without Create
        // handling them either.
        if (slot < 0 || slot > 7) return;
        if (hotbarSlot < 0 || hotbarSlot > 8) return;

        int wornIndex = WornToolbox.decodeWornIndex(toolboxPos);
        ItemStack wornStack = WornToolbox.findWornStack(player, wornIndex);
        if (wornStack == null) {
            LOGGER.warn("CuriosToolbox: worn equip — no worn stack at index {}", wornIndex);
            return;
        }
        LOGGER.debug("CuriosToolbox: worn equip — wornStack={} wornIndex={}", wornStack, wornIndex);

        // This must run before rebuild. When the old binding points to this same worn toolbox,
        // unequipping writes the returned items back to the stack first. Rebuilding after that
        // lets the final writeBack include them instead of overwriting them with a stale
        // inventory.
        unequipWornBinding(player, hotbarSlot);

        ToolboxBlockEntity wornBE = WornToolbox.rebuild(wornStack, toolboxPos, player.level());
        if (wornBE == null) {
            LOGGER.warn("CuriosToolbox: worn equip — rebuild returned null");
            return;
        }
        ToolboxInventory inv = ((AccessorToolboxBlockEntity) wornBE).getInventory();
        // The filter shows what the compartment holds; an empty filter means the swap check below
        // is skipped.
        ItemStack filter = ((AccessorToolboxInventory) inv).getFilters().get(slot);
        LOGGER.debug("CuriosToolbox: worn equip — rebuilt, filter[{}]={}", slot, filter);

        ItemStack playerStack = player.getInventory().getItem(hotbarSlot);
        // Only a hotbar item that cannot share the target compartment is moved out. For example,
        // an item with no compartment goes first to any compartment holding its kind, then to the
        // player's inventory, and whatever still does not fit stays in the hotbar slot.
        if (!playerStack.isEmpty() && !filter.isEmpty()
                && !ToolboxInventory.canItemsShareCompartment(playerStack, filter)) {
            inv.inLimitedMode(lockedInv -> {
                ItemStack stack = player.getInventory().getItem(hotbarSlot);
                ItemStack remainder = ItemHandlerHelper.insertItemStacked(lockedInv, stack.copy(), false);
                if (!remainder.isEmpty()) {
                    remainder = ItemHandlerHelper.insertItemStacked(
                        new ItemReturnInvWrapper(player.getInventory()), remainder, false);
                }
                // The slot is replaced only when some of the stack actually moved.
                if (remainder.getCount() != stack.getCount()) {
                    player.getInventory().setItem(hotbarSlot, remainder);
                }
            });
        }

        // getCompound yields a detached empty tag when the key is absent, so the put on the last
        // line of this block is what stores a new tag.
        CompoundTag compound = player.getPersistentData().getCompound("CreateToolboxData");
        CompoundTag binding = new CompoundTag();
        binding.put("Pos", NbtUtils.writeBlockPos(toolboxPos));
        binding.putInt("Slot", slot);
        compound.put(String.valueOf(hotbarSlot), binding);
        player.getPersistentData().put("CreateToolboxData", compound);

        // The refill result is only logged; the binding stays either way.
        boolean refilled = WornToolbox.refillFromCompartment(player, inv, slot, hotbarSlot);
        LOGGER.debug("CuriosToolbox: worn equip — refilled={}, hotbar now={}", refilled,
            player.getInventory().getItem(hotbarSlot));

        // Written back before syncing, so the worn stack matches the bindings the client receives.
        WornToolbox.writeBack(wornStack, inv);
        ToolboxHandler.syncData(player);
    }

    /**
     * Removes the toolbox binding of a hotbar slot. Bindings to placed toolboxes go
     * through Create's unequip; for worn bindings the hotbar stack is returned to its
     * compartment and the inventory is written back to the worn stack.
     */
    private static void unequipWornBinding(ServerPlayer player, int hotbarSlot) {
        CompoundTag compound = player.getPersistentData().getCompound("CreateToolboxData");
        String key = String.valueOf(hotbarSlot);
        // A hotbar slot with no binding needs no unequip.
        if (!compound.contains(key)) return;

        CompoundTag prevData = compound.getCompound(key);
        BlockPos prevPos = NBTHelper.readBlockPos(prevData, "Pos");

        if (!WornToolbox.isWornPos(prevPos)) {
            // Bindings to placed toolboxes are left to Create, with the flag false where
            // dispose-all passes true.
            ToolboxHandler.unequip(player, hotbarSlot, false);
            return;
        }

        // getInt reads 0 when Slot is missing, so such a binding returns items to compartment 0.
        int prevCompartment = prevData.getInt("Slot");
        int wornIndex = WornToolbox.decodeWornIndex(prevPos);
        // If no worn stack is found, the binding is still removed below and the hotbar item stays
        // with the player.
        ItemStack wornStack = WornToolbox.findWornStack(player, wornIndex);

        // Remove binding from NBT before writing back
        compound.remove(key);
        // An empty tag is removed rather than stored.
        if (compound.isEmpty()) {
            player.getPersistentData().remove("CreateToolboxData");
        } else {
            player.getPersistentData().put("CreateToolboxData", compound);
        }

        if (wornStack != null) {
            ToolboxBlockEntity wornBE = WornToolbox.rebuild(wornStack, prevPos, player.level());
            if (wornBE != null) {
                ItemStack playerStack = player.getInventory().getItem(hotbarSlot);
                // Working on a copy means the hotbar slot changes only through the setItem call
                // below, and only when the counts differ.
                ItemStack toInsert = ToolboxInventory.cleanItemNBT(playerStack.copy());
                ItemStack remainder = ((AccessorToolboxBlockEntity) wornBE).getInventory()
                    .distributeToCompartment(toInsert, prevCompartment, false);
                if (remainder.getCount() != toInsert.getCount()) {
                    player.getInventory().setItem(hotbarSlot, remainder);
                }
                // The write goes to the same worn stack that was rebuilt, storing the returned
                // items.
                WornToolbox.writeBack(wornStack, ((AccessorToolboxBlockEntity) wornBE).getInventory());
            }
        }
    }
}
