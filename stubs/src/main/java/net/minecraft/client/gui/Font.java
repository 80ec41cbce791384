// Stand-in for Minecraft's Font (6x9 per character): records text drawn into buffers.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

public class Font {
	public final int f_92710_ = 9;

	public int m_92852_(Component text) { return m_92895_(text.getString()); }
	/**
	 * Every character counts 6 wide, where Minecraft's Font measures each glyph.
	 */
	public int m_92895_(String text) { return text.length() * 6; }

	public void m_271703_(String text, float x, float y, int color, boolean shadow, org.joml.Matrix4f pose,
			MultiBufferSource buffers, DisplayMode mode, int background, int light) {
		buffers.texts.add(text);
	}

	public enum DisplayMode { POLYGON_OFFSET }
}
