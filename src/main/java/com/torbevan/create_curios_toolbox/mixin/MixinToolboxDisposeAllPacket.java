/*
 * Takes over Create's dispose-all packet when its position is a worn-toolbox position, leaving
 * placed toolboxes to Create. The worn stack is rebuilt into a temporary block entity, the
 * player's 36 hotbar and main slots are emptied into its compartments in limited mode, and the
 * inventory is then written back to the worn stack. Any hotbar binding to the same position is
 * unequipped just before its slot is deposited. Bindings are resynced to the client only when such
 * a binding was removed. Exceptions are logged rather than passed to Create.
 */
package com.torbevan.create_curios_toolbox.mixin;

import com.simibubi.create.content.equipment.toolbox.ToolboxBlockEntity;
import com.simibubi.create.content.equipment.toolbox.ToolboxDisposeAllPacket;
import com.simibubi.create.content.equipment.toolbox.ToolboxHandler;
import com.simibubi.create.content.equipment.toolbox.ToolboxInventory;
import com.torbevan.create_curios_toolbox.CreateCuriosToolbox;
import com.torbevan.create_curios_toolbox.toolbox.WornToolbox;

import net.createmod.catnip.nbt.NBTHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.commons.lang3.mutable.MutableInt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.simibubi.create.content.equipment.toolbox.ToolboxDisposeAllPacket", remap = false)
public abstract class MixinToolboxDisposeAllPacket {
    private static final Logger LOGGER = LoggerFactory.getLogger(MixinToolboxDisposeAllPacket.class);

    /**
     * Runs before Create's handle body, so cancelling here means Create never processes a worn
     * position.
     */
    @Inject(method = "handle", at = @At("HEAD"), cancellable = true, remap = false)
    private void curios_handleDisposeAll(ServerPlayer player, CallbackInfo ci) {
        // The mixin is applied to the packet itself, so read its fields through `this`.
        ToolboxDisposeAllPacket self = (ToolboxDisposeAllPacket) (Object) this;
        BlockPos toolboxPos = self.toolboxPos();
        // Non-worn positions return without cancelling, so Create handles placed toolboxes
        // unchanged.
        if (!WornToolbox.isWornPos(toolboxPos)) return;
        // Cancelled before the work starts, so Create skips the packet even when the handler below
        // throws.
        ci.cancel();
        // Keep worn-toolbox failures out of Create's packet handling.
        try {
            handleWornDisposeAll(player, toolboxPos);
        } catch (Exception e) {
            LOGGER.error(CreateCuriosToolbox.LOG_PREFIX + "Exception handling worn ToolboxDisposeAllPacket (pos={}) — "
                + "the deposit was not applied. This error is caused by create_curios_toolbox. Cause:",
                toolboxPos, e);
        }
    }

    private void handleWornDisposeAll(ServerPlayer player, BlockPos toolboxPos) {
        // The decoded index is what findWornStack uses to pick the worn stack.
        int wornIndex = WornToolbox.decodeWornIndex(toolboxPos);
        ItemStack wornStack = WornToolbox.findWornStack(player, wornIndex);
        // With no matching stack nothing is deposited, written back or synced.
        if (wornStack == null) {
            LOGGER.warn("CuriosToolbox: disposeAll — no worn stack at index {}", wornIndex);
            return;
        }
        LOGGER.debug("CuriosToolbox: disposeAll pos={} wornIndex={} wornStack={}", toolboxPos, wornIndex, wornStack);

        // Changes to this block entity's inventory reach the worn item only through the writeBack
        // call at the end.
        ToolboxBlockEntity wornBE = WornToolbox.rebuild(wornStack, toolboxPos, player.level());
        if (wornBE == null) {
            LOGGER.warn("CuriosToolbox: disposeAll — rebuild returned null");
            return;
        }

        ToolboxInventory inv = ((AccessorToolboxBlockEntity) wornBE).getInventory();
        // Indexing filter 0 expects the filters list to be non-empty; if it is empty, the
        // exception reaches the catch in the caller.
        LOGGER.debug("CuriosToolbox: disposeAll — rebuilt BE, slot0={} filter0={}",
            inv.getStackInSlot(0), ((AccessorToolboxInventory) inv).getFilters().get(0));

        // For a player with no bindings this is an empty tag, so the contains check below never
        // matches.
        CompoundTag compound = player.getPersistentData().getCompound("CreateToolboxData");
        // Mutable holders are needed because the lambda can only capture effectively final locals;
        // sendData records whether any binding was removed.
        MutableBoolean sendData = new MutableBoolean(false);
        // Counts changed slots, not items, and feeds only the debug log.
        MutableInt insertedSlots = new MutableInt();

        // Limited mode lets only compartments that already hold a kind of item take items, so
        // the rest of the inventory stays with the player.
        inv.inLimitedMode(lockedInv -> {
            // Slots 0 to 35 cover the hotbar and main inventory; unequipping a binding to this
            // toolbox first returns the bound stack so it is deposited like any other.
            for (int i = 0; i < 36; i++) {
                String key = String.valueOf(i);
                if (compound.contains(key) && toolboxPos.equals(
                        NBTHelper.readBlockPos(compound.getCompound(key), "Pos"))) {
                    ToolboxHandler.unequip(player, i, true);
                    sendData.setTrue();
                }

                ItemStack itemStack = player.getInventory().getItem(i);
                if (itemStack.isEmpty()) continue;

                // Inserting a copy leaves the real stack untouched until the outcome is known. For
                // example, with 64 in the slot and room for 40, the remainder is 24 and the slot
                // is set to 24. If nothing fits, the remainder keeps 64 and the slot is not
                // touched.
                int before = itemStack.getCount();
                ItemStack remainder = ItemHandlerHelper.insertItemStacked(lockedInv, itemStack.copy(), false);
                if (remainder.getCount() != before) {
                    player.getInventory().setItem(i, remainder);
                    insertedSlots.increment();
                }
            }
        });
        LOGGER.debug("CuriosToolbox: disposeAll — inserted into {} inventory slots", insertedSlots);

        // A single writeBack after the loop stores every deposit at once.
        WornToolbox.writeBack(wornStack, inv);
        if (sendData.booleanValue()) {
            ToolboxHandler.syncData(player);
        }
    }
}
