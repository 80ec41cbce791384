// Stand-in for Minecraft's Packet, handled by the receiving level.
package net.minecraft.network.protocol;

public abstract class Packet<T> {
	public abstract void handle(net.minecraft.world.level.Level level);
}
