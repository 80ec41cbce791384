// Stand-in for Architectury's ClientGuiEvent (fired by Minecraft.renderHud).
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import net.minecraft.client.gui.GuiGraphics;

public final class ClientGuiEvent {
	public static final Event<RenderHud> RENDER_HUD = new Event<>();

	public interface RenderHud { void renderHud(GuiGraphics graphics, float tickDelta); }
}
