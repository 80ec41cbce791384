/*
 * Implements the gaming table block. Each block has a TableBlockEntity, which ticks only on the
 * side where the flag level.f_46443_ is false. On use, the same flag gates all logic. The handler
 * reads the seats of the table's session to decide between cycling the game type and seating the
 * player, and takes the held stack into escrow as a stake. It then calls be.changed() after every
 * interaction.
 */
package net.velnovio.mc;

import java.util.List;
import java.util.UUID;

import net.velnovio.block.GamingTableBlockEntity;
import net.velnovio.game.GameSession;
import net.velnovio.game.GameType;
import net.velnovio.game.TableConfig;
import net.velnovio.game.TableSeat;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The gaming table: sitting down, staking the held stack, and switching the game. */
public class TableBlock extends BaseEntityBlock {

	TableBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new TableBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
			BlockEntityType<T> type) {
		// The flag that gates use also decides whether serverTick runs, so table logic runs on one
		// side only.
		return level.f_46443_ ? null
				: m_152132_(type, ModRegistry.TABLE_BE.get(), TableBlockEntity::serverTick);
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		// BaseEntityBlock renders nothing by default; MODEL draws the block's model.
		return RenderShape.MODEL;
	}

	/**
	 * Sneaking with an empty hand at an empty table with nothing staked switches to the next
	 * enabled game; otherwise the player sits down and, between rounds, stakes the held stack
	 * (one without NBT; at Blackjack only the house currency).
	 */
	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
			InteractionHand hand, BlockHitResult hit) {
		if (!level.f_46443_ && level.m_7702_(pos) instanceof TableBlockEntity be) {
			GamingTableBlockEntity table = be.table();
			UUID id = player.m_20148_();
			ItemStack stack = player.m_21120_(hand);
			boolean anyone = false;
			boolean seated = false;
			// A single pass over the seats finds out whether anyone sits at the table and whether
			// this player does.
			for (TableSeat seat : table.getSession().getSeats()) {
				anyone |= seat.isOccupied();
				seated |= seat.isOccupied() && seat.getOccupant().equals(id);
			}
			if (player.m_6144_() && stack.m_41619_() && !anyone
					&& table.getEscrow().getTotalItemCount() == 0) {
				List<GameType> games = TableConfig.get().enabledGames();
				// Advances to the next game in the list, wrapping around: with [A, B, C] and C
				// current, (2 + 1) % 3 picks A. If the current game is not enabled, indexOf gives
				// -1 and A is chosen.
				int next = (games.indexOf(table.getSession().getGameType()) + 1) % games.size();
				table.getSession().setGameType(games.get(next));
			} else if ((seated || table.getController().join(id, player.m_36316_().getName()))
					&& !stack.m_41619_() && !stack.m_41782_()
					&& table.getController().getPhase() != GameSession.State.IN_PROGRESS) {
				// Only a seated player stakes: a stake without a seat could not be refunded.
				String item = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
				// At Blackjack a stack in any other item is left in the hand; other games take any
				// item.
				if (table.getSession().getGameType() != GameType.BLACKJACK
						|| item.equals(table.getHouseBank().getCurrency())) {
					// The whole held stack goes into escrow under this player, and the hand is
					// emptied.
					table.getEscrow().add(id, item, stack.m_41613_());
					player.m_21008_(hand, ItemStack.f_41583_);
				}
			}
			// Marks the block entity changed after every use, even one that changed nothing.
			be.changed();
		}
		return InteractionResult.m_19078_(level.f_46443_);
	}
}
