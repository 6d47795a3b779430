// Stand-in for the game around the mods: a client joining, player ticks on both sides, and key presses.
package net.neoforged.fml.loading;

import com.simibubi.create.content.equipment.toolbox.ToolboxHandler;
import com.simibubi.create.content.equipment.toolbox.ToolboxHandlerClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class GameHost {
    /** The server player's client: the one Minecraft plays as from now on. */
    public static LocalPlayer join(ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        mc.player = new LocalPlayer(player);
        mc.gameMode = new MultiPlayerGameMode(mc.player);
        mc.setScreen(null);
        return mc.player;
    }

    public static void serverTick(ServerPlayer player) {
        ToolboxHandler.entityTick(player, player.level());
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
    }

    public static void clientTick() {
        ToolboxHandlerClient.clientTick();
    }

    public static void pressKey(int key) {
        ToolboxHandlerClient.onKeyInput(key, true);
    }
}
