// Stand-in for Minecraft's Level: ticks its block entities, prints sounds, keeps drops and the
// block updates for sendUpdates().
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
	public final boolean f_46443_;
	public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
	public final List<ItemStack> drops = new ArrayList<>();
	final List<Packet<?>> updates = new ArrayList<>();
	public RandomSource random = new RandomSource(new Random());
	long time;

	public Level(boolean clientSide) { f_46443_ = clientSide; }

	/**
	 * Always null here, unlike Minecraft, where a server level returns its server.
	 */
	public MinecraftServer m_7654_() { return null; }
	public RandomSource m_213780_() { return random; }
	public long m_46467_() { return time; }
	public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

	public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		// Sounds are only printed, not played or sent to players as in Minecraft.
		System.out.println("sound " + sound.name() + " at " + pos.m_123344_() + " volume " + volume + " pitch " + pitch);
	}

	public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
		if (blockEntities.containsKey(pos)) updates.add(blockEntities.get(pos).m_58483_());
	}

	/** Places the block: the old block entity goes, a block with one gets a new one. */
	public void m_46597_(BlockPos pos, BlockState state) {
		BlockEntity old = blockEntities.remove(pos);
		if (old != null) old.m_7651_();
		if (state.block() instanceof BaseEntityBlock block) setBlockEntity(block.m_142194_(pos, state));
	}

	/** Puts a block entity (say, one loaded from a saved tag) in place of the old one. */
	public void setBlockEntity(BlockEntity be) {
		BlockEntity old = blockEntities.put(be.m_58899_(), be);
		if (old != null) old.m_7651_();
		be.m_142339_(this);
		be.m_6339_();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void tick() {
		time++;
		for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
			BlockState state = be.m_58900_();
			BlockEntityTicker ticker = ((BaseEntityBlock) state.block()).m_142354_(this, state, be.type);
			if (ticker != null) ticker.tick(this, be.m_58899_(), state, be);
		}
	}

	/** Hands the client's level the game time and the block updates sent since the last call. */
	public void sendUpdates(Level client) {
		client.time = time;
		updates.forEach(p -> p.handle(client));
		updates.clear();
	}
}
