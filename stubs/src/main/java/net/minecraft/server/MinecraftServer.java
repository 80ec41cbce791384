// Stand-in for Minecraft's server: levels, players, and work queued for the next tick.
package net.minecraft.server;

import java.util.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
	final PlayerList players = new PlayerList();
	public final List<ServerLevel> levels = new ArrayList<>();
	public final List<Runnable> tasks = new ArrayList<>();

	public PlayerList m_6846_() { return players; }

	/** Runs the queued work, then ticks every level. */
	public void tick() {
		runTasks();
		levels.forEach(ServerLevel::tick);
	}

	public void runTasks() {
		List<Runnable> now = new ArrayList<>(tasks);
		tasks.clear();
		now.forEach(Runnable::run);
	}
}
