// Stand-in for Minecraft's ServerLevel: prints the particles sent.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	final MinecraftServer server;

	public ServerLevel(MinecraftServer server) {
		super(false);
		this.server = server;
		server.levels.add(this);
	}

	public MinecraftServer m_7654_() { return server; }

	/**
	 * Prints instead of sending, and returns nothing where Minecraft's version returns an int.
	 */
	public void m_8767_(ParticleTypes.Type type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		System.out.println("particles " + type.name() + " x" + count + " at " + x + ", " + y + ", " + z);
	}
}
