package com.torbevan.create_curios_toolbox.mixin;

import com.simibubi.create.content.equipment.toolbox.ToolboxBlock;
import com.simibubi.create.content.equipment.toolbox.ToolboxHandler;
import com.torbevan.create_curios_toolbox.CreateCuriosToolbox;
import com.torbevan.create_curios_toolbox.toolbox.WornToolbox;

import java.util.List;

import net.createmod.catnip.nbt.NBTHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import top.theillusivec4.curios.api.CuriosApi;

@Mixin(targets = "com.simibubi.create.content.equipment.toolbox.ToolboxHandler", remap = false)
public abstract class MixinToolboxHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(MixinToolboxHandler.class);
    /** The worn bindings set aside while Create's tick runs, and how many bindings it was left. */
    @Unique
    private static CompoundTag curios_wornBindings;
    @Unique
    private static int curios_placedBindings;

    @Inject(method = "entityTick", at = @At("HEAD"), remap = false)
    private static void curios_entityTick(Entity entity, Level world, CallbackInfo ci) {
        // Runs only on the server and only for server players; other entities keep Create's tick.
        if (world.isClientSide) return;
        if (!(entity instanceof ServerPlayer player)) return;
        curios_wornBindings = null;
        try {
            // Looks in the Curios "toolbox" slots for any stack whose item places a ToolboxBlock.
            boolean hasCuriosToolbox = CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.findCurios("toolbox"))
                .orElse(List.of())
                .stream()
                .anyMatch(r -> Block.byItem(r.stack().getItem()) instanceof ToolboxBlock);
            // Create's tick would otherwise drop bindings whose positions have no placed toolbox
            // in the world, so while a toolbox is worn in a Curios slot its bindings are set aside
            // until the tick returns; bindings to placed toolboxes still go through Create's checks.
            if (hasCuriosToolbox) {
                CompoundTag data = player.getPersistentData().getCompound(WornToolbox.DATA_KEY);
                curios_wornBindings = new CompoundTag();
                curios_placedBindings = 0;
                for (int i = 0; i < 9; i++) {
                    String key = String.valueOf(i);
                    if (!data.contains(key)) continue;
                    if (WornToolbox.isWornPos(NBTHelper.readBlockPos(data.getCompound(key), "Pos"))) {
                        curios_wornBindings.put(key, data.getCompound(key));
                        data.remove(key);
                    } else {
                        curios_placedBindings++;
                    }
                }
            }
        } catch (Exception e) {
            // On failure nothing more is set aside, so Create's tick runs as usual.
            LOGGER.error(CreateCuriosToolbox.LOG_PREFIX + "Failed to check for Curios-worn toolboxes in entityTick — "
                + "Create's original validation will run instead. This error is caused by create_curios_toolbox. Cause:", e);
        }
    }

    @Inject(method = "entityTick", at = @At("RETURN"), remap = false)
    private static void curios_entityTickReturn(Entity entity, Level world, CallbackInfo ci) {
        if (world.isClientSide || !(entity instanceof ServerPlayer player) || curios_wornBindings == null) return;
        CompoundTag data = player.getPersistentData().getCompound(WornToolbox.DATA_KEY);
        int placedBindings = 0;
        for (int i = 0; i < 9; i++) {
            String key = String.valueOf(i);
            if (data.contains(key)) placedBindings++;
            if (curios_wornBindings.contains(key)) data.put(key, curios_wornBindings.getCompound(key));
        }
        if (!data.isEmpty()) player.getPersistentData().put(WornToolbox.DATA_KEY, data);
        // Create sends the bindings when it drops one, and the worn ones were left out of that.
        if (placedBindings != curios_placedBindings) ToolboxHandler.syncData(player);
        curios_wornBindings = null;
    }
}
