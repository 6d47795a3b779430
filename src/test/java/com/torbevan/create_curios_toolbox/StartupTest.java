/*
 * Checks the line the mod logs at load about the installed Create version: 6.0.6 and 6.1 are
 * reported as detected, 6.0.4 is logged as too old, and "beta" draws a warning and is then treated
 * as compatible.
 */
package com.torbevan.create_curios_toolbox;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.ModLoader;

import org.junit.jupiter.api.Test;

class StartupTest {
    /** What loading the mods logs. */
    private static String loadLog() throws Exception {
        // Standard error is swapped for an autoflushing UTF-8 buffer around the load and restored
        // in finally, so a failing load does not leave it redirected; UTF-8 keeps the em dash
        // intact.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            ModLoader.load();
        } finally {
            System.setErr(err);
        }
        return log.toString(StandardCharsets.UTF_8);
    }

    @Test
    void reportsCreateVersionAtStartUp() throws Exception {
        assertTrue(loadLog().contains("INFO com.torbevan.create_curios_toolbox.CreateCuriosToolbox - [Create Curios Toolbox] "
            + "Detected Create 6.0.6 — toolbox data-component rework present."));
    }

    @Test
    void oldCreateIsAnErrorAndAnUnreadableVersionIsTakenAsCompatible() throws Exception {
        try {
            ModList.get().add("create", "6.0.4");
            assertTrue(loadLog().contains("ERROR com.torbevan.create_curios_toolbox.CreateCuriosToolbox - [Create Curios Toolbox] "
                + "Create 6.0.4 is too old for worn toolboxes"));
            ModList.get().add("create", "6.1");
            assertTrue(loadLog().contains("Detected Create 6.1 —"));
            ModList.get().add("create", "beta");
            String log = loadLog();
            assertTrue(log.contains("WARN com.torbevan.create_curios_toolbox.CreateCuriosToolbox - [Create Curios Toolbox] "
                + "Could not parse Create version \"beta\" — assuming compatible."));
            assertTrue(log.contains("Detected Create beta —"));
        } finally {
            // Restores the default 6.0.6 so that later loads see it.
            ModList.get().add("create", "6.0.6");
        }
    }
}
