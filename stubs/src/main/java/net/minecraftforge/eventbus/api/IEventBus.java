// Stand-in for Forge's event bus: every listener gets every event (only FMLClientSetupEvent here).
package net.minecraftforge.eventbus.api;

import java.util.*;
import java.util.function.Consumer;

public class IEventBus {
	final List<Consumer<Object>> listeners = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public <T> void addListener(Consumer<T> listener) { listeners.add((Consumer<Object>) listener); }

	public void post(Object event) { listeners.forEach(l -> l.accept(event)); }
}
