// Stand-in for Minecraft's BlockEntityType.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record BlockEntityType<T extends BlockEntity>(BlockEntitySupplier<? extends T> factory) {
	public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

	public interface BlockEntitySupplier<T extends BlockEntity> { T create(BlockPos pos, BlockState state); }

	public record Builder<T extends BlockEntity>(BlockEntitySupplier<? extends T> factory) {
		public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
			// The blocks are ignored, so no valid-block check is made, unlike Minecraft.
			return new Builder<>(factory);
		}

		public BlockEntityType<T> m_58966_(Object dataFixerType) { return new BlockEntityType<>(factory); }
	}
}
