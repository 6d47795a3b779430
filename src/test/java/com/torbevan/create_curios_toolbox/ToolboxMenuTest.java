/*
 * Checks which radial menu the toolbelt key opens once worn toolboxes are offered alongside placed
 * ones. Each test wears or places boxes, presses the key through Session.pressToolbelt, and
 * inspects the menu's state, its list of boxes and its selected box. With one box the menu goes
 * straight to item selection, with several it asks for a box, and a bound hotbar slot opens the
 * unequip view.
 */
package com.torbevan.create_curios_toolbox;

import static com.torbevan.create_curios_toolbox.Session.FIRST_WORN;
import static com.torbevan.create_curios_toolbox.Session.GOLD;
import static com.torbevan.create_curios_toolbox.Session.IRON;
import static com.torbevan.create_curios_toolbox.Session.stack;
import static com.torbevan.create_curios_toolbox.Session.toolbox;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.simibubi.create.AllKeys;
import com.simibubi.create.content.equipment.toolbox.RadialToolboxMenu;
import com.simibubi.create.content.equipment.toolbox.RadialToolboxMenu.State;
import com.simibubi.create.content.equipment.toolbox.ToolboxBlockEntity;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.loading.GameHost;

import org.junit.jupiter.api.Test;

class ToolboxMenuTest {
    @Test
    void toolbeltKeyOpensMenuWithWornToolbox() {
        Session session = new Session();
        session.wear(0, toolbox(stack(IRON, 64)));

        RadialToolboxMenu menu = session.pressToolbelt();
        assertEquals(State.SELECT_ITEM, menu.state);
        assertEquals(List.of(FIRST_WORN), menu.toolboxes.stream().map(BlockEntity::getBlockPos).toList());
        assertSame(menu.toolboxes.get(0), menu.selectedBox);

        // The cooldown keeps the key from opening it again at once.
        Minecraft.getInstance().setScreen(null);
        // No client tick has run since the menu set the cooldown to 2, so this press is ignored.
        GameHost.pressKey(AllKeys.TOOLBELT.keyCode);
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void menuStateFollowsBoxesAndBinding() {
        Session session = new Session();
        session.wear(0, toolbox(stack(IRON, 64), stack(GOLD, 20)));
        ToolboxBlockEntity placed = session.place(new BlockPos(3, 64, 0), stack(IRON, 10));

        RadialToolboxMenu menu = session.pressToolbelt();
        assertEquals(State.SELECT_BOX, menu.state);
        assertEquals(Set.of(FIRST_WORN, placed.getBlockPos()),
            Set.copyOf(menu.toolboxes.stream().map(BlockEntity::getBlockPos).toList()));

        // equip(1) binds the selected hotbar slot to the worn box's gold compartment; the next
        // press finds that binding and opens the unequip view with previousSlot 1.
        Session.select(menu, FIRST_WORN);
        menu.equip(1);
        menu = session.pressToolbelt();
        assertEquals(State.SELECT_ITEM_UNEQUIP, menu.state);
        assertEquals(FIRST_WORN, menu.selectedBox.getBlockPos());
        assertEquals(1, menu.previousSlot);
    }

    @Test
    void withNothingWornCreatesOwnMenuOpens() {
        Session session = new Session();
        // With no worn or nearby box the key handler returns early, and the screen pressToolbelt
        // cleared stays null.
        assertNull(session.pressToolbelt());

        ToolboxBlockEntity placed = session.place(new BlockPos(2, 64, 2), stack(IRON, 10));
        RadialToolboxMenu menu = session.pressToolbelt();
        assertEquals(State.SELECT_ITEM, menu.state);
        // This compares the same entity object, not only its position, because the list holds what
        // getNearest found in the level.
        assertEquals(List.of(placed), menu.toolboxes);
    }
}
