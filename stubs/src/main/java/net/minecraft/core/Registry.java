// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
	final Map<ResourceLocation, T> values = new HashMap<>();
	final Map<T, ResourceLocation> keys = new HashMap<>();

	/**
	 * A repeated id overwrites; Minecraft's registries reject duplicate ids.
	 */
	public void register(ResourceLocation id, T value) {
		values.put(id, value);
		keys.put(value, id);
	}

	public ResourceLocation m_7981_(T value) { return keys.get(value); }
	public boolean m_7804_(ResourceLocation id) { return values.containsKey(id); }
	public T m_7745_(ResourceLocation id) { return values.get(id); }
}
