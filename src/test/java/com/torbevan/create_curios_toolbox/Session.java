/*
 * Test fixture: a Session loads the mods once, when the class is first used, then creates a server
 * player in a fresh level and joins a client for it. Static helpers build stacks and toolbox items
 * whose contents live in a data component, and sum what a compartment holds. Instance helpers wear
 * toolboxes in the "toolbox" curio slots, place toolbox block entities, press the toolbelt key,
 * and read or write hotbar bindings under "CreateToolboxData" in persistent data.
 */
package com.torbevan.create_curios_toolbox;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllKeys;
import com.simibubi.create.content.equipment.toolbox.RadialToolboxMenu;
import com.simibubi.create.content.equipment.toolbox.ToolboxBlock;
import com.simibubi.create.content.equipment.toolbox.ToolboxBlockEntity;
import com.simibubi.create.content.equipment.toolbox.ToolboxInventory;

import net.createmod.catnip.nbt.NBTHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.loading.GameHost;
import net.neoforged.fml.loading.ModLoader;

import top.theillusivec4.curios.api.CuriosApi;

/** A new player and its client in a new level, on the stand-in host with the mod loaded. */
final class Session {
    static final Item IRON = new Item("iron_ingot", 64);
    static final Item GOLD = new Item("gold_ingot", 64);
    static final Item BREAD = new Item("bread", 64);
    static final BlockPos FIRST_WORN = new BlockPos(0, 1000, 0);
    private static final BlockItem TOOLBOX = new BlockItem("brown_toolbox", new ToolboxBlock());

    static {
        // Runs once, on first use of the class; a failed load becomes an
        // ExceptionInInitializerError, and later uses of Session then fail with
        // NoClassDefFoundError.
        try {
            ModLoader.load();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    final ServerPlayer player = new ServerPlayer(new Level(false), "Tester");
    final LocalPlayer client = GameHost.join(player);
    final Inventory inventory = player.getInventory();

    /** A toolbox item holding the given stacks, one compartment each. */
    static ItemStack toolbox(ItemStack... compartments) {
        ItemStack toolbox = new ItemStack(TOOLBOX, 1);
        toolbox.set(AllDataComponents.TOOLBOX_INVENTORY, contents(compartments));
        return toolbox;
    }

    private static ToolboxInventory contents(ItemStack... compartments) {
        ToolboxInventory contents = new ToolboxInventory(null);
        // Stack i is spread over the four slots of compartment i, and any remainder is dropped; no
        // block entity is attached to this inventory.
        for (int i = 0; i < compartments.length; i++) contents.distributeToCompartment(compartments[i], i, false);
        return contents;
    }

    /** How many items the toolbox item's stored inventory holds in a compartment. */
    static int count(ItemStack toolbox, int compartment) {
        ToolboxInventory contents = toolbox.get(AllDataComponents.TOOLBOX_INVENTORY);
        int count = 0;
        // Compartment c spans slots 4c to 4c+3, so compartment 1 sums slots 4 to 7.
        for (int i = 0; i < ToolboxInventory.STACKS_PER_COMPARTMENT; i++) {
            count += contents.getStackInSlot(compartment * ToolboxInventory.STACKS_PER_COMPARTMENT + i).getCount();
        }
        return count;
    }

    ItemStack wear(int curioSlot, ItemStack stack) {
        // Throws NoSuchElementException if the player has no curios inventory; the stack passed in
        // is returned so tests can keep a reference to it.
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("toolbox", curioSlot, stack);
        return stack;
    }

    ToolboxBlockEntity place(BlockPos pos, ItemStack... compartments) {
        ToolboxBlockEntity toolbox = new ToolboxBlockEntity(AllBlockEntityTypes.TOOLBOX.get(), pos, new ToolboxBlock().defaultBlockState());
        // The stacks are copied, then the entity is added to the player's level, where
        // ToolboxHandler.getNearest looks for boxes.
        toolbox.readInventory(contents(compartments));
        player.level().setBlockEntity(toolbox);
        return toolbox;
    }

    /** Lets the key's cooldown run out, closes the screen and presses the toolbelt key; returns the menu opened, or null. */
    RadialToolboxMenu pressToolbelt() {
        // Two ticks bring a cooldown of at most 2 down to 0; clearing the screen first means a
        // null result shows that the key opened nothing.
        GameHost.clientTick();
        GameHost.clientTick();
        Minecraft.getInstance().setScreen(null);
        GameHost.pressKey(AllKeys.TOOLBELT.keyCode);
        return (RadialToolboxMenu) Minecraft.getInstance().screen;
    }

    /** Chooses the menu's box at that position. */
    static void select(RadialToolboxMenu menu, BlockPos pos) {
        // A position that is not among the boxes gives index -1, and List.get then throws
        // IndexOutOfBoundsException.
        menu.selectBox(menu.toolboxes.stream().map(BlockEntity::getBlockPos).toList().indexOf(pos));
    }

    void bind(int hotbarSlot, BlockPos pos, int compartment) {
        // Same shape that ToolboxEquipPacket writes, but only the server copy changes; nothing
        // here syncs it to the client.
        CompoundTag binding = new CompoundTag();
        binding.put("Pos", NbtUtils.writeBlockPos(pos));
        binding.putInt("Slot", compartment);
        CompoundTag data = bindings();
        data.put(String.valueOf(hotbarSlot), binding);
        // When no bindings exist, getCompound returns a new empty tag that is not attached to the
        // player, so it must be put back for the binding to stick.
        player.getPersistentData().put("CreateToolboxData", data);
    }

    CompoundTag bindings() {
        return player.getPersistentData().getCompound("CreateToolboxData");
    }

    CompoundTag clientBindings() {
        return client.getPersistentData().getCompound("CreateToolboxData");
    }

    BlockPos boundPos(int hotbarSlot) {
        return NBTHelper.readBlockPos(bindings().getCompound(String.valueOf(hotbarSlot)), "Pos");
    }

    static ItemStack stack(Item item, int count) {
        return new ItemStack(item, count);
    }
}
