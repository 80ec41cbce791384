// Stand-in for Minecraft's KeyMapping: click(glfwKey) counts presses on registered mappings.
package net.minecraft.client;

import java.util.*;
import net.minecraft.network.chat.Component;

public class KeyMapping {
	public static final List<KeyMapping> REGISTERED = new ArrayList<>();
	final int key;
	int clicks;

	/**
	 * Name, type and category are dropped; Minecraft's KeyMapping keeps them.
	 */
	public KeyMapping(String name, com.mojang.blaze3d.platform.InputConstants.Type type, int key, String category) {
		this.key = key;
	}

	public static void click(int key) { REGISTERED.stream().filter(k -> k.key == key).forEach(k -> k.clicks++); }

	public boolean m_90859_() { return clicks > 0 && clicks-- > 0; }

	/** Letters name themselves; 262..265 are the arrows. */
	public Component m_90863_() {
		return Component.m_237113_(key >= 262 && key <= 265 ? new String[] {"Right", "Left", "Down", "Up"}[key - 262] : "" + (char) key);
	}
}
