// Stand-in for the Curios API: each entity's worn curios by slot type; a client player sees its server player's, as Curios syncs them.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        LivingEntity owner = entity instanceof LocalPlayer client ? client.server : entity;
        // This stub always returns a present Optional and makes an empty inventory on first use,
        // unlike Curios, which gives an empty Optional for entities without its capability.
        return Optional.of(INVENTORIES.computeIfAbsent(owner, e -> new Inventory()));
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final Map<String, List<ItemStack>> slots = new HashMap<>();

        public List<SlotResult> findCurios(String... identifiers) {
            return Arrays.stream(identifiers)
                .flatMap(id -> slots.getOrDefault(id, List.of()).stream())
                .filter(stack -> !stack.isEmpty())
                .map(SlotResult::new)
                .toList();
        }

        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            List<ItemStack> stacks = slots.computeIfAbsent(identifier, id -> new ArrayList<>());
            while (stacks.size() <= index) stacks.add(ItemStack.EMPTY);
            stacks.set(index, stack);
        }
    }
}
