// Stand-in for Create's radial toolbox menu: the boxes it shows, its state, the chosen box and compartment; its choices send Create's packets.
package com.simibubi.create.content.equipment.toolbox;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class RadialToolboxMenu extends Screen {
    public enum State {
        SELECT_BOX, SELECT_ITEM, SELECT_ITEM_UNEQUIP, DETACH
    }

    public final List<ToolboxBlockEntity> toolboxes;
    public State state;
    public ToolboxBlockEntity selectedBox;
    public int previousSlot = -1;

    public RadialToolboxMenu(List<ToolboxBlockEntity> toolboxes, State state, ToolboxBlockEntity selectedBox) {
        this.toolboxes = toolboxes;
        this.state = state;
        this.selectedBox = selectedBox;
    }

    public void prevSlot(int slot) {
        previousSlot = slot;
    }

    public void selectBox(int index) {
        selectedBox = toolboxes.get(index);
        state = State.SELECT_ITEM;
    }

    /** Binds the selected hotbar slot to a compartment of the chosen box. */
    public void equip(int compartment) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Handled at once on the server player here; Create sends this packet to the server over
        // the network.
        new ToolboxEquipPacket(selectedBox.getBlockPos(), compartment, player.getInventory().selected).handle(player.server);
    }

    /** Unbinds the selected hotbar slot; a detach names no toolbox. */
    public void unequip() {
        LocalPlayer player = Minecraft.getInstance().player;
        new ToolboxEquipPacket(state == State.DETACH ? null : selectedBox.getBlockPos(), -5, player.getInventory().selected)
            .handle(player.server);
    }

    public void depositAll() {
        new ToolboxDisposeAllPacket(selectedBox.getBlockPos()).handle(Minecraft.getInstance().player.server);
    }
}
