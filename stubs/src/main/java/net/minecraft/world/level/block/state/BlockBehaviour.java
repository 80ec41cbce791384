// Stand-in for Minecraft's BlockBehaviour.
package net.minecraft.world.level.block.state;

public class BlockBehaviour {
	public static class Properties {
		public static Properties m_284310_() { return new Properties(); }
		/**
		 * Strength is ignored here, unlike Minecraft.
		 */
		public Properties m_60978_(float strength) { return this; }
		public Properties m_60955_() { return this; }
		public Properties m_60918_(net.minecraft.world.level.block.SoundType sound) { return this; }
	}
}
