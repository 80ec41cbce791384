// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

public record RandomSource(java.util.Random random) {
	public int m_188503_(int bound) { return random.nextInt(bound); }
}
