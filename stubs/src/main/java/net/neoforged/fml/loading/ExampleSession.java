// The example game session (the start): not a stand-in, it plays the mod through the stand-in host's API and prints what each step left.
package net.neoforged.fml.loading;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllKeys;
import com.simibubi.create.content.equipment.toolbox.RadialToolboxMenu;
import com.simibubi.create.content.equipment.toolbox.ToolboxBlock;
import com.simibubi.create.content.equipment.toolbox.ToolboxInventory;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import top.theillusivec4.curios.api.CuriosApi;

public final class ExampleSession {
    private static final Item IRON = new Item("iron_ingot", 64);
    private static final Item BREAD = new Item("bread", 64);

    public static void main(String[] args) throws Exception {
        ModLoader.load();
        ServerPlayer player = new ServerPlayer(new Level(false), "Dev");
        LocalPlayer client = GameHost.join(player);
        // The client player shares this inventory object here, whereas Minecraft's client keeps
        // its own copy synced by packets, so edits on the server side show on the client at once.
        Inventory inventory = player.getInventory();

        ItemStack toolbox = new ItemStack(new BlockItem("brown_toolbox", new ToolboxBlock()), 1);
        ToolboxInventory contents = new ToolboxInventory(null);
        contents.distributeToCompartment(new ItemStack(IRON, 64), 0, false);
        contents.distributeToCompartment(new ItemStack(BREAD, 40), 1, false);
        toolbox.set(AllDataComponents.TOOLBOX_INVENTORY, contents);
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("toolbox", 0, toolbox);
        System.out.println("Wearing a toolbox in the Curios \"toolbox\" slot: " + compartments(toolbox));

        RadialToolboxMenu menu = openMenu();
        System.out.println("Toolbelt key: menu " + menu.state + ", boxes at "
            + menu.toolboxes.stream().map(BlockEntity::getBlockPos).toList());

        menu.equip(0);
        System.out.println("Equip compartment 0 to hotbar slot 0: hotbar " + inventory.getItem(0) + ", " + compartments(toolbox)
            + ", client bindings " + client.getPersistentData());

        inventory.setItem(0, inventory.getItem(0).copyWithCount(12));
        GameHost.serverTick(player);
        System.out.println("Used 20 iron, server tick: hotbar " + inventory.getItem(0) + ", " + compartments(toolbox));

        menu = openMenu();
        System.out.println("Toolbelt key again: menu " + menu.state + ", previous compartment " + menu.previousSlot);
        menu.unequip();
        System.out.println("Unequip: hotbar " + inventory.getItem(0) + ", " + compartments(toolbox)
            + ", client bindings " + client.getPersistentData());

        inventory.setItem(4, new ItemStack(IRON, 10));
        inventory.setItem(20, new ItemStack(BREAD, 5));
        menu = openMenu();
        menu.depositAll();
        System.out.println("Deposit all (10 iron, 5 bread): slot 4 " + inventory.getItem(4) + ", slot 20 " + inventory.getItem(20)
            + ", " + compartments(toolbox));
    }

    /** Lets the key's cooldown run out, then presses the toolbelt key. */
    private static RadialToolboxMenu openMenu() {
        GameHost.clientTick();
        GameHost.clientTick();
        GameHost.pressKey(AllKeys.TOOLBELT.keyCode);
        return (RadialToolboxMenu) Minecraft.getInstance().screen;
    }

    private static String compartments(ItemStack toolbox) {
        ToolboxInventory contents = toolbox.get(AllDataComponents.TOOLBOX_INVENTORY);
        int[] counts = new int[8];
        for (int slot = 0; slot < contents.getSlots(); slot++) {
            counts[slot / ToolboxInventory.STACKS_PER_COMPARTMENT] += contents.getStackInSlot(slot).getCount();
        }
        return "compartments " + Arrays.toString(counts);
    }
}
