// Stand-in for Create's client-side toolbox handler: the toolbelt key opens the menu for placed toolboxes.
package com.simibubi.create.content.equipment.toolbox;

import com.simibubi.create.AllKeys;

import java.util.List;

import net.createmod.catnip.gui.ScreenOpener;
import net.createmod.catnip.nbt.NBTHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.GameType;

public class ToolboxHandlerClient {
    /** Ticks before the toolbelt key opens the menu again. */
    static int COOLDOWN;

    public static void clientTick() {
        if (COOLDOWN > 0) COOLDOWN--;
    }

    public static void onKeyInput(int key, boolean pressed) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (!pressed || mc.gameMode == null || mc.gameMode.getPlayerMode() == GameType.SPECTATOR || player == null
                || !AllKeys.TOOLBELT.doesModifierAndCodeMatch(key) || COOLDOWN > 0) return;
        List<ToolboxBlockEntity> boxes = ToolboxHandler.getNearest(player.level(), player, 8);
        CompoundTag binding = player.getPersistentData().getCompound(ToolboxHandler.DATA)
            .getCompound(String.valueOf(player.getInventory().selected));
        RadialToolboxMenu menu;
        if (!binding.isEmpty()) {
            // Here a bound box opens the unequip view at any distance; Create also requires it to
            // be within the player's reach, and otherwise opens the detach view.
            menu = player.level().getBlockEntity(NBTHelper.readBlockPos(binding, "Pos")) instanceof ToolboxBlockEntity bound
                ? new RadialToolboxMenu(boxes, RadialToolboxMenu.State.SELECT_ITEM_UNEQUIP, bound)
                : new RadialToolboxMenu(boxes, RadialToolboxMenu.State.DETACH, null);
            menu.prevSlot(binding.getInt("Slot"));
        } else if (boxes.size() == 1) {
            menu = new RadialToolboxMenu(boxes, RadialToolboxMenu.State.SELECT_ITEM, boxes.get(0));
        } else if (!boxes.isEmpty()) {
            menu = new RadialToolboxMenu(boxes, RadialToolboxMenu.State.SELECT_BOX, null);
        } else {
            return;
        }
        ScreenOpener.open(menu);
        COOLDOWN = 2;
    }
}
