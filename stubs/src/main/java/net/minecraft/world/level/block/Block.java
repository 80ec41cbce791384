// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.BlockHitResult;

public class Block extends BlockBehaviour {
	final BlockState defaultState = new BlockState(this);

	/**
	 * Properties are ignored here, unlike Minecraft's Block.
	 */
	public Block(BlockBehaviour.Properties properties) {}

	public BlockState m_49966_() { return defaultState; }

	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return InteractionResult.PASS;
	}
}
