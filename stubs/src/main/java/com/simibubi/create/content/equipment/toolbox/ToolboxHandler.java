// Stand-in for Create's server-side toolbox handler: hotbar slots bound to toolbox compartments, kept in the player's persistent data.
package com.simibubi.create.content.equipment.toolbox;

import java.util.Comparator;
import java.util.List;

import net.createmod.catnip.nbt.NBTHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ToolboxHandler {
    static final String DATA = "CreateToolboxData";
    /**
     * Fixed here; Create reads the toolbox range from its server config.
     */
    private static final double RANGE = 10;

    /** Drops the bindings whose position holds no toolbox. */
    public static void entityTick(Entity entity, Level world) {
        if (world.isClientSide || !(entity instanceof ServerPlayer player)) return;
        CompoundTag data = player.getPersistentData().getCompound(DATA);
        boolean changed = false;
        for (int slot = 0; slot < 9; slot++) {
            String key = String.valueOf(slot);
            if (data.contains(key) && !(world.getBlockEntity(NBTHelper.readBlockPos(data.getCompound(key), "Pos")) instanceof ToolboxBlockEntity)) {
                data.remove(key);
                changed = true;
            }
        }
        if (changed) syncData(player);
    }

    /** Drops a hotbar slot's binding; unless keepItems, its stack goes back into the toolbox compartment. */
    public static void unequip(Player player, int hotbarSlot, boolean keepItems) {
        CompoundTag data = player.getPersistentData().getCompound(DATA);
        String key = String.valueOf(hotbarSlot);
        if (!data.contains(key)) return;
        CompoundTag binding = data.getCompound(key);
        data.remove(key);
        if (!keepItems && player.level().getBlockEntity(NBTHelper.readBlockPos(binding, "Pos")) instanceof ToolboxBlockEntity toolbox) {
            Inventory inventory = player.getInventory();
            inventory.setItem(hotbarSlot, toolbox.inventory().distributeToCompartment(inventory.getItem(hotbarSlot), binding.getInt("Slot"), false));
        }
    }

    /** Sends the bindings to the player's client, which keeps its own copy. */
    public static void syncData(Player player) {
        // Copied straight into the local client here; Create sends the data in a packet.
        LocalPlayer client = Minecraft.getInstance().player;
        if (client != null && client.server == player) {
            client.getPersistentData().put(DATA, player.getPersistentData().getCompound(DATA).copy());
        }
    }

    /** The placed toolboxes within range of the player, nearest first. */
    public static List<ToolboxBlockEntity> getNearest(Level level, Player player, int maxAmount) {
        return level.blockEntities().stream()
            .filter(be -> be instanceof ToolboxBlockEntity && be.getBlockPos().distSqr(player.blockPosition()) < RANGE * RANGE)
            .map(ToolboxBlockEntity.class::cast)
            .sorted(Comparator.comparingDouble(be -> be.getBlockPos().distSqr(player.blockPosition())))
            .limit(maxAmount)
            .toList();
    }
}
