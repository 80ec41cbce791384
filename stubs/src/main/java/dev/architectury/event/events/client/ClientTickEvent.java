// Stand-in for Architectury's ClientTickEvent (fired by Minecraft.tick).
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvent {
	public static final Event<Client> CLIENT_POST = new Event<>();

	public interface Client { void tick(Minecraft instance); }
}
