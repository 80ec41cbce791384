// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: loads the update tag into the receiver's block entity.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket extends Packet<ClientGamePacketListener> {
	final BlockPos pos;
	final CompoundTag tag;

	ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
		this.pos = pos;
		this.tag = tag;
	}

	public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
		return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_5995_());
	}

	public void handle(Level level) {
		BlockEntity be = level.m_7702_(pos);
		// Loads whatever block entity is at pos; Minecraft also checks its type.
		if (be != null) be.m_142466_(tag);
	}
}
