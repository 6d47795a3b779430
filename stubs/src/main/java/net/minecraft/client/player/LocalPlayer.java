// Stand-in for Minecraft's client-side player: it sees its server player's level and inventory; its persistent data is its own.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** The player on the server that this client's packets reach. */
    public final ServerPlayer server;

    public LocalPlayer(ServerPlayer server) {
        super(server.level(), server.getName().getString(), server.getInventory());
        this.server = server;
    }
}
