// Stand-in for Minecraft's BuiltInRegistries: four vanilla items (with English names) and the mods'.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
	public static final Registry<Item> f_257033_ = new Registry<>();

	static {
		for (String name : new String[] {"gold_ingot:Gold Ingot", "diamond:Diamond", "emerald:Emerald", "iron_ingot:Iron Ingot"}) {
			String[] id = name.split(":");
			f_257033_.register(new ResourceLocation("minecraft", id[0]), new Item(new Item.Properties()));
			Component.LANG.put("item.minecraft." + id[0], id[1]);
		}
	}
}
