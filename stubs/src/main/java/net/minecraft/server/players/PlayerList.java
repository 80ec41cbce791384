// Stand-in for Minecraft's PlayerList: join and quit fire Architectury's events.
package net.minecraft.server.players;

import dev.architectury.event.events.common.PlayerEvent;
import java.util.*;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	public final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

	public ServerPlayer m_11259_(UUID id) { return players.get(id); }

	public void join(ServerPlayer player) {
		players.put(player.m_20148_(), player);
		PlayerEvent.PLAYER_JOIN.listeners.forEach(l -> l.join(player));
	}

	public void quit(ServerPlayer player) {
		PlayerEvent.PLAYER_QUIT.listeners.forEach(l -> l.quit(player));
		players.remove(player.m_20148_());
	}
}
