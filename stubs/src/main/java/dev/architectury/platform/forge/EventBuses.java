// Stand-in for Architectury's EventBuses; also loads the mod's lang file.
package dev.architectury.platform.forge;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.IEventBus;

public final class EventBuses {
	public static final Map<String, IEventBus> BUSES = new HashMap<>();

	public static void registerModEventBus(String modId, IEventBus bus) {
		BUSES.put(modId, bus);
		Component.load(modId);
	}
}
