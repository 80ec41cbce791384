// Stand-in for Minecraft's BlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
	public final BlockEntityType<?> type;
	protected final BlockPos f_58858_;
	protected Level f_58857_;
	final BlockState state;
	boolean removed;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		this.type = type;
		this.f_58858_ = pos;
		this.state = state;
	}

	public Level m_58904_() { return f_58857_; }
	public BlockPos m_58899_() { return f_58858_; }
	public BlockState m_58900_() { return state; }
	public boolean m_58901_() { return removed; }
	public void m_6339_() { removed = false; }
	public void m_7651_() { removed = true; }
	public void m_142339_(Level level) { f_58857_ = level; }
	public void m_6596_() {} // nothing is saved until save()
	public CompoundTag m_5995_() { return new CompoundTag(); }
	public Packet<ClientGamePacketListener> m_58483_() { return null; }
	protected void m_183515_(CompoundTag tag) {}
	public void m_142466_(CompoundTag tag) {}

	/**
	 * Holds only what the subclass writes; Minecraft's full-metadata save also adds the id and
	 * position.
	 */
	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		m_183515_(tag);
		return tag;
	}
}
