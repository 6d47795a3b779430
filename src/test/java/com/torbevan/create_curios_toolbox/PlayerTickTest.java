/*
 * Checks what one server tick does to hotbar bindings on worn or placed toolboxes: each test binds
 * slots through the menu or by writing persistent data, runs GameHost.serverTick, then compares
 * the server bindings, the client's copy and the stacks in the hotbar and toolbox.
 */
package com.torbevan.create_curios_toolbox;

import static com.torbevan.create_curios_toolbox.Session.BREAD;
import static com.torbevan.create_curios_toolbox.Session.FIRST_WORN;
import static com.torbevan.create_curios_toolbox.Session.IRON;
import static com.torbevan.create_curios_toolbox.Session.count;
import static com.torbevan.create_curios_toolbox.Session.stack;
import static com.torbevan.create_curios_toolbox.Session.toolbox;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.GameHost;

import org.junit.jupiter.api.Test;

class PlayerTickTest {
    /** Above the build height, so the auto-refill leaves a binding there alone. */
    private static final BlockPos UNLOADED = new BlockPos(3, 400, 3);

    @Test
    void wornToolboxKeepsBindingsThroughCreatesTick() {
        Session session = new Session();
        session.wear(0, toolbox(stack(IRON, 64)));
        session.pressToolbelt().equip(0);
        session.bind(1, UNLOADED, 0);

        GameHost.serverTick(session.player);
        // The tick keeps binding 0 at the worn box's position but drops binding 1, which points
        // above the build height, and the client copy must match.
        assertEquals(FIRST_WORN, session.boundPos(0));
        assertFalse(session.bindings().contains("1"));
        assertEquals(session.bindings().toString(), session.clientBindings().toString());

        // Once the toolbox is taken off, nothing is worn at FIRST_WORN, so the next tick must drop
        // binding 0 on both sides.
        session.wear(0, ItemStack.EMPTY);
        GameHost.serverTick(session.player);
        assertFalse(session.bindings().contains("0"));
        assertFalse(session.clientBindings().contains("0"));
    }

    @Test
    void autoRefillTopsUpBoundHotbarSlot() {
        Session session = new Session();
        ItemStack worn = session.wear(0, toolbox(stack(IRON, 64)));
        session.pressToolbelt().equip(0);
        // Equip left 32 ingots in the box and 32 in slot 0; replacing those with 5 makes the
        // refill take 27 to reach 32, leaving 32 - 27 = 5 in the box.
        session.inventory.setItem(0, stack(IRON, 5));

        GameHost.serverTick(session.player);
        assertEquals("32 iron_ingot", session.inventory.getItem(0).toString());
        assertEquals(5, count(worn, 0));
    }

    @Test
    void autoRefillDropsBindingsItCannotServe() {
        Session session = new Session();
        session.wear(0, toolbox(stack(IRON, 64)));
        session.wear(1, toolbox(stack(IRON, 64)));
        // None of these can be served: hotbar 0 and 4 point at the second worn box, which is taken
        // off below; hotbar 1 names compartment 9, beyond 0 to 7; hotbar 2 holds bread, which
        // cannot share the iron compartment; hotbar 3 names the empty compartment 1.
        session.bind(0, new BlockPos(0, 1001, 0), 0);
        session.bind(1, FIRST_WORN, 9);
        session.bind(2, FIRST_WORN, 0);
        session.inventory.setItem(2, stack(BREAD, 1));
        session.bind(3, FIRST_WORN, 1);
        session.bind(4, new BlockPos(0, 1001, 0), 0);
        session.wear(1, ItemStack.EMPTY);

        GameHost.serverTick(session.player);
        assertTrue(session.bindings().isEmpty());
        assertTrue(session.clientBindings().isEmpty());
        assertEquals("1 bread", session.inventory.getItem(2).toString());
    }

    @Test
    void placedToolboxRefillsToo() {
        Session session = new Session();
        // Slot 0 is empty, so the refill moves 32 of the 40 bread into it.
        session.place(new BlockPos(2, 64, 0), stack(BREAD, 40));
        session.bind(0, new BlockPos(2, 64, 0), 0);

        GameHost.serverTick(session.player);
        assertEquals("32 bread", session.inventory.getItem(0).toString());
    }
}
