// Stand-in for Minecraft's GuiGraphics: records text, counts quads.
package net.minecraft.client.gui;

import java.util.*;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
	public final List<String> texts = new ArrayList<>();
	public int quads;

	public void m_280509_(int x1, int y1, int x2, int y2, int color) { quads++; }
	public void m_280637_(int x, int y, int width, int height, int color) { quads += 4; }
	/**
	 * Position, color and shadow are ignored; only the text is kept.
	 */
	public void m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { texts.add(text.getString()); }
}
