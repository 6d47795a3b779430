package com.torbevan.create_curios_toolbox;

import java.util.Optional;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(CreateCuriosToolbox.MODID)
public class CreateCuriosToolbox {
    public static final String MODID = "create_curios_toolbox";
    /** Log prefix for everything this mod emits, used to attribute errors. */
    public static final String LOG_PREFIX = "[Create Curios Toolbox] ";

    /**
     * Minimum Create version with the toolbox data-component rework, where toolbox
     * inventories are stored as the {@code TOOLBOX_INVENTORY} data component.
     */
    private static final int MIN_CREATE_MAJOR = 6;
    private static final int MIN_CREATE_MINOR = 0;
    private static final int MIN_CREATE_PATCH = 5;

    private static final Logger LOGGER = LoggerFactory.getLogger(CreateCuriosToolbox.class);

    public CreateCuriosToolbox() {
        // Report an incompatible Create version once at startup.
        checkCreateVersion();
    }

    private static void checkCreateVersion() {
        // Throwable is caught so that any failure while probing the mod list only logs and never
        // stops construction.
        try {
            Optional<? extends ModContainer> createMod = ModList.get().getModContainerById("create");
            if (createMod.isEmpty()) {
                LOGGER.warn(LOG_PREFIX + "Create mod not found at load time — cannot validate version.");
                return;
            }
            // The version string is taken from the mod metadata and parsed leniently by
            // isCreateAtLeast.
            String version = createMod.get().getModInfo().getVersion().toString();
            if (isCreateAtLeast(version, MIN_CREATE_MAJOR, MIN_CREATE_MINOR, MIN_CREATE_PATCH)) {
                LOGGER.info(LOG_PREFIX + "Detected Create {} — toolbox data-component rework present.", version);
            } else {
                // Only log; loading continues.
                LOGGER.error(LOG_PREFIX + "Create {} is too old for worn toolboxes: toolbox inventory storage was "
                    + "reworked in Create {}.{}.{}+ (the TOOLBOX_INVENTORY data component). "
                    + "Worn-toolbox features will be disabled at runtime — update Create. "
                    + "This mod declares support for the whole 1.21.x range and degrades gracefully instead of crashing.",
                    version, MIN_CREATE_MAJOR, MIN_CREATE_MINOR, MIN_CREATE_PATCH);
            }
        } catch (Throwable t) {
            // Never let a version probe block the mod from loading.
            LOGGER.warn(LOG_PREFIX + "Could not validate Create version at startup. Cause:", t);
        }
    }

    /** True if {@code version} (e.g. "6.0.12", "6.0.5-beta") is >= {@code major.minor.patch}. */
    private static boolean isCreateAtLeast(String version, int major, int minor, int patch) {
        try {
            // Strip pre-release/build suffixes ("-beta.x", "+build") before comparing.
            String numeric = version.replaceAll("[^0-9.].*$", "");
            String[] parts = numeric.split("\\.");
            int[] got = new int[3];
            // Missing components stay 0, so "6" compares as 6.0.0 and "6.1" as 6.1.0; components
            // past the third are ignored.
            for (int i = 0; i < Math.min(3, parts.length); i++) {
                got[i] = Integer.parseInt(parts[i]);
            }
            // Compares major, then minor, then patch: "6.0.12" against 6.0.5 ties on 6 and 0, then
            // 12 >= 5 gives true.
            if (got[0] != major) return got[0] > major;
            if (got[1] != minor) return got[1] > minor;
            return got[2] >= patch;
        } catch (Exception e) {
            LOGGER.warn(LOG_PREFIX + "Could not parse Create version \"{}\" — assuming compatible.", version);
            return true;
        }
    }
}
