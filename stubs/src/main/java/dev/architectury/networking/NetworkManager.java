// Stand-in for Architectury's NetworkManager: C2S goes from the current client's player to the
// server, S2C to the player's client; queued work runs at that side's next tick (or client frame).
package dev.architectury.networking;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
	static final Map<String, NetworkReceiver> RECEIVERS = new HashMap<>();

	public enum Side { C2S, S2C }

	public interface NetworkReceiver { void receive(FriendlyByteBuf buf, PacketContext context); }

	public record PacketContext(Player getPlayer, List<Runnable> tasks) {
		public void queue(Runnable task) { tasks.add(task); }
	}

	public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver receiver) {
		RECEIVERS.put(side + " " + id, receiver);
	}

	public static void sendToServer(ResourceLocation id, FriendlyByteBuf buf) {
		ServerPlayer player = Minecraft.m_91087_().connection;
		deliver(Side.C2S + " " + id, buf, new PacketContext(player, player.m_20194_().tasks));
	}

	public static void sendToPlayer(ServerPlayer player, ResourceLocation id, FriendlyByteBuf buf) {
		// Delivery is direct and in-process, not over a connection as in Architectury, and a
		// player whose client is null receives nothing.
		if (player.client != null) deliver(Side.S2C + " " + id, buf, new PacketContext(player.client.f_91074_, player.client.tasks));
	}

	static void deliver(String key, FriendlyByteBuf buf, PacketContext context) {
		if (RECEIVERS.containsKey(key)) RECEIVERS.get(key).receive(new FriendlyByteBuf(buf.copy()), context);
	}
}
