/*
 * Checks that Create's equip, unequip and deposit-all requests also work on a toolbox worn as a
 * curio. Requests go through the menu from Session.pressToolbelt or straight through
 * ToolboxEquipPacket.handle. Each test then compares the hotbar, the counts left in the worn
 * toolbox's stored inventory, and the bindings on server and client.
 */
package com.torbevan.create_curios_toolbox;

import static com.torbevan.create_curios_toolbox.Session.BREAD;
import static com.torbevan.create_curios_toolbox.Session.FIRST_WORN;
import static com.torbevan.create_curios_toolbox.Session.GOLD;
import static com.torbevan.create_curios_toolbox.Session.IRON;
import static com.torbevan.create_curios_toolbox.Session.count;
import static com.torbevan.create_curios_toolbox.Session.stack;
import static com.torbevan.create_curios_toolbox.Session.toolbox;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.equipment.toolbox.RadialToolboxMenu;
import com.simibubi.create.content.equipment.toolbox.RadialToolboxMenu.State;
import com.simibubi.create.content.equipment.toolbox.ToolboxBlockEntity;
import com.simibubi.create.content.equipment.toolbox.ToolboxEquipPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.GameHost;

import org.junit.jupiter.api.Test;

class WornToolboxPacketTest {
    @Test
    void equipFromWornToolbox() {
        Session session = new Session();
        ItemStack worn = session.wear(0, toolbox(stack(IRON, 64)));

        session.pressToolbelt().equip(0);
        // Equip moves 32 of the 64 ingots into hotbar slot 0, leaving 32 in compartment 0.
        assertEquals("32 iron_ingot", session.inventory.getItem(0).toString());
        assertEquals(32, count(worn, 0));
        assertEquals(FIRST_WORN, session.boundPos(0));
        assertEquals(0, session.bindings().getCompound("0").getInt("Slot"));
        assertEquals(session.bindings().toString(), session.clientBindings().toString());
    }

    @Test
    void unequipReturnsHotbarStackIntoWornToolbox() {
        Session session = new Session();
        ItemStack worn = session.wear(0, toolbox(stack(IRON, 64)));
        session.pressToolbelt().equip(0);

        RadialToolboxMenu menu = session.pressToolbelt();
        // A bound slot opens the unequip view, so this sends compartment -5 with the box's
        // position; the 32 ingots go back, making 64.
        menu.unequip();
        assertTrue(session.inventory.getItem(0).isEmpty());
        assertEquals(64, count(worn, 0));
        assertTrue(session.bindings().isEmpty());
        assertTrue(session.clientBindings().isEmpty());
    }

    @Test
    void depositAllIntoWornToolbox() {
        Session session = new Session();
        ItemStack worn = session.wear(0, toolbox(stack(IRON, 64)));
        session.pressToolbelt().equip(0);
        session.inventory.setItem(20, stack(IRON, 10));
        session.inventory.setItem(35, stack(GOLD, 5));

        // Compartment 0 ends at 74: the 32 left in the box, 32 from slot 0 and 10 from slot 20.
        // The gold stays in slot 35 even though compartment 1 was empty.
        session.pressToolbelt().depositAll();
        for (int slot = 0; slot < 35; slot++) assertTrue(session.inventory.getItem(slot).isEmpty());
        assertEquals(74, count(worn, 0));
        assertEquals("5 gold_ingot", session.inventory.getItem(35).toString());
        assertEquals(0, count(worn, 1));
        assertTrue(session.bindings().isEmpty());
        assertTrue(session.clientBindings().isEmpty());
    }

    @Test
    void heldStackThatCannotShareTheCompartmentGoesToToolboxOrInventory() {
        Session session = new Session();
        ItemStack worn = session.wear(0, toolbox(stack(IRON, 64), stack(GOLD, 10)));
        // Hotbar 0 holds 5 gold and hotbar 1 three bread; neither can share compartment 0, which
        // holds iron.
        session.inventory.setItem(0, stack(GOLD, 5));
        session.inventory.setItem(1, stack(BREAD, 3));

        session.pressToolbelt().equip(0);
        // The gold went into the gold compartment: 10 + 5 = 15.
        assertEquals(15, count(worn, 1));
        session.inventory.selected = 1;
        session.pressToolbelt().equip(0);
        // No compartment holds bread, so it went to slot 9, the first slot past the hotbar; two
        // equips of 32 each emptied compartment 0.
        assertEquals("3 bread", session.inventory.getItem(9).toString());
        assertEquals("32 iron_ingot", session.inventory.getItem(1).toString());
        assertEquals(0, count(worn, 0));
    }

    @Test
    void outOfRangeRequestsAndPlacedToolboxesAreNotEquippedFromTheWornOne() {
        Session session = new Session();
        ItemStack worn = session.wear(0, toolbox(stack(IRON, 64)));
        // The arguments are position, compartment and hotbar slot: compartment 8 lies past 0 to 7
        // and hotbar slot 9 past 0 to 8, so neither request binds or moves items.
        new ToolboxEquipPacket(FIRST_WORN, 8, 0).handle(session.player);
        new ToolboxEquipPacket(FIRST_WORN, 0, 9).handle(session.player);
        assertTrue(session.bindings().isEmpty());
        assertEquals(64, count(worn, 0));

        ToolboxBlockEntity placed = session.place(new BlockPos(1, 64, 1), stack(IRON, 10));
        RadialToolboxMenu menu = session.pressToolbelt();
        Session.select(menu, placed.getBlockPos());
        menu.equip(0);
        assertEquals(placed.getBlockPos(), session.boundPos(0));
        assertEquals(64, count(worn, 0));
    }

    @Test
    void wornToolboxBehindAnotherCurioEquipsAndRefills() {
        Session session = new Session();
        session.wear(0, stack(IRON, 1));
        ItemStack worn = session.wear(1, toolbox(stack(IRON, 64)));

        session.pressToolbelt().equip(0);
        assertEquals("32 iron_ingot", session.inventory.getItem(0).toString());
        session.inventory.setItem(0, stack(IRON, 2));
        // The refill tops the 2 ingots back up to 32, taking 30 of the 32 left in the box, which
        // leaves 2.
        GameHost.serverTick(session.player);
        assertEquals("32 iron_ingot", session.inventory.getItem(0).toString());
        assertEquals(2, count(worn, 0));
    }

    @Test
    void detachFromAToolboxTakenOffDropsTheBinding() {
        Session session = new Session();
        session.wear(0, toolbox(stack(IRON, 64)));
        session.wear(1, toolbox(stack(GOLD, 64)));
        session.inventory.selected = 4;
        RadialToolboxMenu menu = session.pressToolbelt();
        // The toolbox worn in curio slot 1 is expected at this position; hotbar slot 4 is bound to
        // it.
        Session.select(menu, new BlockPos(0, 1001, 0));
        menu.equip(0);
        session.wear(1, ItemStack.EMPTY);

        menu = session.pressToolbelt();
        // The slot is still bound but that toolbox is gone, so the key opens the detach view,
        // whose unequip sends no position.
        assertEquals(State.DETACH, menu.state);
        menu.unequip();
        assertTrue(session.bindings().isEmpty());
        assertTrue(session.clientBindings().isEmpty());
    }
}
