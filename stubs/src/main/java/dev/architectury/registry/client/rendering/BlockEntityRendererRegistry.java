// Stand-in for Architectury's BlockEntityRendererRegistry.
package dev.architectury.registry.client.rendering;

import java.util.*;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.*;

public final class BlockEntityRendererRegistry {
	public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();

	public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
		PROVIDERS.put(type, provider);
	}
}
