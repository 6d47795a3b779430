package com.torbevan.create_curios_toolbox.mixin;

import com.simibubi.create.AllKeys;
import com.simibubi.create.content.equipment.toolbox.RadialToolboxMenu;
import com.simibubi.create.content.equipment.toolbox.ToolboxBlock;
import com.simibubi.create.content.equipment.toolbox.ToolboxBlockEntity;
import com.simibubi.create.content.equipment.toolbox.ToolboxHandler;
import com.torbevan.create_curios_toolbox.toolbox.WornToolbox;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.createmod.catnip.gui.ScreenOpener;
import net.createmod.catnip.nbt.NBTHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Mixes into Create's ToolboxHandlerClient so that worn Curios toolboxes are
 * included in the radial toolbox menu alongside nearby placed toolboxes.
 *
 * <p>Each worn toolbox gets a {@link ToolboxBlockEntity} rebuilt from its
 * ItemStack, with a {@code WornToolbox.encodeWornPos(index)} sentinel as its
 * block position.
 */
@Mixin(targets = "com.simibubi.create.content.equipment.toolbox.ToolboxHandlerClient", remap = false)
public abstract class MixinToolboxHandlerClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(MixinToolboxHandlerClient.class);

    /**
     * Mixin replaces this body with direct access to the target's static COOLDOWN field; the throw
     * only runs if the accessor was never applied.
     */
    @Accessor(value = "COOLDOWN", remap = false)
    private static int getCooldown() {
        throw new AssertionError("Mixin @Accessor stub");
    }

    /**
     * Writes the target's static COOLDOWN field; the body is replaced the same way as the getter.
     */
    @Accessor(value = "COOLDOWN", remap = false)
    private static void setCooldown(int value) {
        throw new AssertionError("Mixin @Accessor stub");
    }

    /**
     * Handles the Toolbelt key at the HEAD of onKeyInput:
     *         1. Gather worn Curios toolbox items and encode their indices as
     *            {@link WornToolbox} BlockPos sentinels.
     *         2. Rebuild each worn toolbox's BE from its ItemStack (via {@link WornToolbox#rebuild}).
     *         3. Combine with nearest placed BEs from {@link ToolboxHandler#getNearest}.
     *         4. Replicate the equip/unequip decision logic and open Create's radial menu.
     * If NO worn toolboxes are found, we do NOT cancel so Create's own behaviour
     * can operate normally.
     */
    @Inject(method = "onKeyInput", at = @At("HEAD"), cancellable = true, remap = false)
    private static void curiosToolbox_onKeyInput(int key, boolean pressed, CallbackInfo ci) {
        // Only key presses open the menu; releases fall through to Create's handler untouched.
        if (!pressed)
            return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.gameMode == null)
            return;
        if (mc.gameMode.getPlayerMode() == GameType.SPECTATOR)
            return;

        if (!AllKeys.TOOLBELT.doesModifierAndCodeMatch(key))
            return;

        // A positive cooldown means the menu opened moments ago, so this press is ignored and
        // Create's handler sees it too.
        if (getCooldown() > 0)
            return;

        LocalPlayer player = mc.player;
        if (player == null)
            return;
        if (player.isSpectator())
            return;

        // ── Gather worn toolbox items ──────────────────────────────
        List<SlotResult> curiosStacks = CuriosApi.getCuriosInventory(player)
                .map(h -> h.findCurios("toolbox"))
                .orElse(List.of());
        // Only stacks whose item places a ToolboxBlock count; other items in the "toolbox" curio
        // slot are skipped, but each kept stack is still identified by its index in curiosStacks.
        List<SlotResult> toolboxStacks = curiosStacks.stream()
                .filter(r -> Block
                        .byItem(r.stack().getItem()) instanceof ToolboxBlock)
                .toList();

        // ── If no worn toolboxes, let Create's implementation run ──
        if (toolboxStacks.isEmpty()) {
            LOGGER.debug("CuriosToolbox: no worn toolbox found, deferring to Create's handler");
            return;
        }

        // ── Build the menu before ci.cancel(). On any exception, we return
        // before ci.cancel() gets invoked, so Create's default handler still runs.
        List<ToolboxBlockEntity> allBoxes;
        // Nothing is cancelled until state and allBoxes are fully built, so every early return or
        // exception in this block leaves Create's handler in charge.
        RadialToolboxMenu.State state;
        ToolboxBlockEntity selectedBox = null;
        int prevCompartment = -1;
        try {
            // ── Rebuild each worn toolbox's real BE ────────────────
            Level level = player.level();
            allBoxes = new ArrayList<>();
            for (int i = 0; i < toolboxStacks.size(); i++) {
                ItemStack stack = toolboxStacks.get(i).stack();
                // The sentinel is keyed by the stack's index in curiosStacks, the list that
                // WornToolbox.findWornStack and AutoRefillHandler read it against.
                BlockPos sentinel = WornToolbox.encodeWornPos(curiosStacks.indexOf(toolboxStacks.get(i)));
                ToolboxBlockEntity wornBE = WornToolbox.rebuild(stack, sentinel, level);
                // A stack that fails to rebuild is dropped, so wornCount can be smaller than
                // toolboxStacks.size().
                if (wornBE != null)
                    allBoxes.add(wornBE);
            }
            // Taken before placed boxes are appended, so the log can split worn from placed
            // counts.
            int wornCount = allBoxes.size();

            // ── Add nearest placed toolboxes (up to 8)
            allBoxes.addAll(ToolboxHandler.getNearest(level, player, 8));
            LOGGER.debug("CuriosToolbox: opening radial menu — {} worn + {} placed = {} total", wornCount,
                    allBoxes.size() - wornCount, allBoxes.size());

            // If no boxes could be resolved at all (e.g., all worn stacks
            // failed rebuild despite passing the instanceof Block check),
            // return WITHOUT cancelling so Create's default handler still runs.
            if (allBoxes.isEmpty()) {
                LOGGER.warn("[Create Curios Toolbox] No toolboxes could be resolved ({} worn slot(s) present but unusable) — deferring to Create's handler.", toolboxStacks.size());
                return;
            }

            // Sort by unique id.
            allBoxes.sort(Comparator.comparing(ToolboxBlockEntity::getUniqueId));

            // ── Replicate Create's unequip/equip decision ──────────
            CompoundTag compound = player.getPersistentData().getCompound("CreateToolboxData");
            // Bindings are keyed by the selected hotbar index as a string, "0" to "8", matching
            // the keys AutoRefillHandler reads.
            String slotKey = String.valueOf(player.getInventory().selected);
            boolean hasBinding = compound.contains(slotKey);
            if (hasBinding) {
                CompoundTag binding = compound.getCompound(slotKey);
                BlockPos boundPos = NBTHelper.readBlockPos(binding, "Pos");
                // Worn bindings cannot be looked up in the level, because the sentinel is not a
                // real block position.
                if (WornToolbox.isWornPos(boundPos)) {
                    // Bound to a worn toolbox: find it by its sentinel position.
                    selectedBox = allBoxes.stream()
                            .filter(b -> b.getBlockPos().equals(boundPos))
                            .findFirst()
                            .orElse(null);
                    if (selectedBox != null) {
                        state = RadialToolboxMenu.State.SELECT_ITEM_UNEQUIP;
                    } else {
                        // The bound worn toolbox is gone or failed to rebuild, so only detaching
                        // is offered.
                        state = RadialToolboxMenu.State.DETACH;
                    }
                } else {
                    // Bound to a specific placed box. If it is actually a
                    // ToolboxBlockEntity, show the unequip item grid;
                    // otherwise offer detach.
                    BlockEntity be = level.getBlockEntity(boundPos);
                    // A missing or replaced block entity at the bound position leaves only the
                    // detach option.
                    if (be instanceof ToolboxBlockEntity tbe) {
                        selectedBox = tbe;
                        state = RadialToolboxMenu.State.SELECT_ITEM_UNEQUIP;
                    } else {
                        state = RadialToolboxMenu.State.DETACH;
                    }
                }
            } else if (allBoxes.size() == 1) {
                state = RadialToolboxMenu.State.SELECT_ITEM;
                selectedBox = allBoxes.get(0);
            } else {
                state = RadialToolboxMenu.State.SELECT_BOX;
            }

            // The previous compartment is only restored when the menu opens on the bound box's
            // item grid.
            if (hasBinding && state == RadialToolboxMenu.State.SELECT_ITEM_UNEQUIP) {
                prevCompartment = compound.getCompound(slotKey).getInt("Slot");
            }
        } catch (Exception e) {
            // Build failed — defer to Create's default handler (never cancel).
            LOGGER.error("[Create Curios Toolbox] Failed to build the worn+placed toolbox menu — deferring to Create's default behavior. This error is caused by create_curios_toolbox. Cause:", e);
            return;
        }

        // ── Cancel Create's handler and open the screen. ──
        ci.cancel();
        try {
            RadialToolboxMenu screen = new RadialToolboxMenu(
                    allBoxes, state, selectedBox);
            // -1 means no compartment to restore.
            if (prevCompartment >= 0) {
                screen.prevSlot(prevCompartment);
            }
            ScreenOpener.open(screen);
            // Blocks reopening for two ticks after this handler has taken over the key.
            setCooldown(2);
            LOGGER.debug("Opened Create RadialToolboxMenu with {} box(es), state={}",
                    allBoxes.size(), state);
        } catch (Exception e) {
            LOGGER.error("[Create Curios Toolbox] Failed to open Create's toolbox menu. This error is caused by create_curios_toolbox. Cause:", e);
        }
    }
}
