// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public record BlockPos(int x, int y, int z) implements Comparable<BlockPos> {
	public Vec3 m_252807_() { return new Vec3(x + 0.5, y + 0.5, z + 0.5); }
	public BlockPos m_7494_() { return new BlockPos(x, y + 1, z); }
	public int m_123341_() { return x; }
	public int m_123342_() { return y; }
	public int m_123343_() { return z; }
	public String m_123344_() { return x + ", " + y + ", " + z; }
	/**
	 * Unlike Minecraft's packing, no coordinate is masked, so a y of -1 flips every higher bit.
	 */
	public long m_121878_() { return (long) x << 38 ^ (long) z << 12 ^ y; }

	public int compareTo(BlockPos o) { return y != o.y ? y - o.y : z != o.z ? z - o.z : x - o.x; }
}
