// Stand-in for Minecraft's Registries: registries where the real keys are.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Registries {
	public static final Registry<Block> f_256747_ = new Registry<>();
	public static final Registry<Item> f_256913_ = BuiltInRegistries.f_257033_;
	public static final Registry<BlockEntityType<?>> f_256922_ = new Registry<>();
}
