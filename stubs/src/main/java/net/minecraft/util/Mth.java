// Stand-in for Minecraft's Mth.
package net.minecraft.util;

public final class Mth {
	/**
	 * Exact Math.sin, not Minecraft's table lookup.
	 */
	public static float m_14031_(float a) { return (float) Math.sin(a); }
	public static float m_14089_(float a) { return (float) Math.cos(a); }
	public static float m_14036_(float v, float min, float max) { return Math.max(min, Math.min(max, v)); }
	public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
}
