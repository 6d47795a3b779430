package com.torbevan.create_curios_toolbox.mixin;

import com.simibubi.create.content.equipment.toolbox.ToolboxBlock;
import com.torbevan.create_curios_toolbox.CreateCuriosToolbox;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import top.theillusivec4.curios.api.CuriosApi;

@Mixin(targets = "com.simibubi.create.content.equipment.toolbox.ToolboxHandler", remap = false)
public abstract class MixinToolboxHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(MixinToolboxHandler.class);

    @Inject(method = "entityTick", at = @At("HEAD"), cancellable = true, remap = false)
    private static void curios_entityTick(Entity entity, Level world, CallbackInfo ci) {
        // Runs only on the server and only for server players; other entities keep Create's tick.
        if (world.isClientSide) return;
        if (!(entity instanceof ServerPlayer player)) return;
        try {
            // Looks in the Curios "toolbox" slots for any stack whose item places a ToolboxBlock.
            boolean hasCuriosToolbox = CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.findCurios("toolbox"))
                .orElse(List.of())
                .stream()
                .anyMatch(r -> Block.byItem(r.stack().getItem()) instanceof ToolboxBlock);
            // Create's tick would otherwise process bindings whose positions have no placed
            // toolbox in the world.
            if (hasCuriosToolbox) {
                // Skip Create's own tick while a toolbox is worn in a Curios slot.
                ci.cancel();
            }
        } catch (Exception e) {
            // On failure nothing is cancelled, so Create's tick runs as usual.
            LOGGER.error(CreateCuriosToolbox.LOG_PREFIX + "Failed to check for Curios-worn toolboxes in entityTick — "
                + "Create's original validation will run instead. This error is caused by create_curios_toolbox. Cause:", e);
        }
    }
}
