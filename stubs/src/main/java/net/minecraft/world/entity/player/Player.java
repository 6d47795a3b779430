// Stand-in for Minecraft's player: a name, a game mode and an inventory.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory;
    public GameType gameMode = GameType.SURVIVAL;

    public Player(Level level, String name, Inventory inventory) {
        super(level);
        this.name = name;
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Component getName() {
        return Component.literal(name);
    }

    /**
     * Minecraft's Player leaves this abstract, and its client and server subclasses answer from
     * their own game mode.
     */
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }
}
