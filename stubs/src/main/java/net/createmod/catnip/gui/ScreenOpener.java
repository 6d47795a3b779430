// Stand-in for catnip's screen opener.
package net.createmod.catnip.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenOpener {
    public static void open(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }
}
