// Stand-in for Minecraft's client game mode.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public record MultiPlayerGameMode(Player player) {
    public GameType getPlayerMode() {
        // Reads the player's own field; Minecraft's game mode keeps its own.
        return player.gameMode;
    }
}
