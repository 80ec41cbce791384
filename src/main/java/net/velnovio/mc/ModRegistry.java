/*
 * Declares the table block, its item and its block entity type under the "velnovio" namespace
 * through Architectury deferred registers. Every entry is a supplier, so each object is built only
 * when its register is registered. The item and block entity type call TABLE.get() inside their
 * suppliers, which is why register() must handle blocks first.
 */
package net.velnovio.mc;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModRegistry {

	/**
	 * The type arguments fix which game registry each of the three deferred registers fills.
	 */
	private static final DeferredRegister<Block> BLOCKS =
			DeferredRegister.create("velnovio", Registries.f_256747_);
	private static final DeferredRegister<Item> ITEMS =
			DeferredRegister.create("velnovio", Registries.f_256913_);
	private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
			DeferredRegister.create("velnovio", Registries.f_256922_);

	/**
	 * Builds the table block with hardness, sound and other properties set through the builder
	 * chain.
	 */
	public static final RegistrySupplier<Block> TABLE = BLOCKS.register("table",
			() -> new TableBlock(BlockBehaviour.Properties.m_284310_()
					.m_60978_(2.5F).m_60955_().m_60918_(SoundType.f_56736_)));

	public static final RegistrySupplier<Item> TABLE_ITEM = ITEMS.register("table",
			() -> new BlockItem(TABLE.get(), new Item.Properties()));

	public static final RegistrySupplier<BlockEntityType<TableBlockEntity>> TABLE_BE =
			BLOCK_ENTITIES.register("table", () -> BlockEntityType.Builder
					.m_155273_(TableBlockEntity::new, TABLE.get()).m_58966_(null));

	private ModRegistry() {}

	/** Blocks before the item and block entity type that are built from them. */
	static void register() {
		BLOCKS.register();
		ITEMS.register();
		BLOCK_ENTITIES.register();
	}
}
