// Stand-in for Minecraft's BaseEntityBlock (and EntityBlock).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public abstract class BaseEntityBlock extends Block {
	protected BaseEntityBlock(BlockBehaviour.Properties properties) { super(properties); }

	public abstract BlockEntity m_142194_(BlockPos pos, BlockState state);

	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) { return null; }

	public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }

	/** The ticker when the given type is the expected one, else null. */
	@SuppressWarnings("unchecked")
	protected static <E extends BlockEntity, A extends BlockEntity> BlockEntityTicker<A> m_152132_(
			BlockEntityType<A> given, BlockEntityType<E> expected, BlockEntityTicker<? super E> ticker) {
		return expected == given ? (BlockEntityTicker<A>) ticker : null;
	}
}
