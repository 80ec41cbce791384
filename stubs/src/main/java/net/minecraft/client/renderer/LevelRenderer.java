// Stand-in for Minecraft's LevelRenderer: everything fully lit.
package net.minecraft.client.renderer;

public final class LevelRenderer {
	public static int m_109541_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) { return 0xF000F0; }
}
