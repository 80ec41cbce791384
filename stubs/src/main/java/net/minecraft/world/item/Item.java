// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Item {
	public int maxStackSize = 64;

	/**
	 * Properties are ignored, so stack size stays 64, unlike Minecraft.
	 */
	public Item(Properties properties) {}

	public Component m_41466_() {
		ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
		return Component.m_237115_((this instanceof BlockItem ? "block." : "item.") + id.namespace() + "." + id.path());
	}

	public static class Properties {}
}
