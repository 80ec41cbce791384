// Stand-in for Minecraft's RenderType.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
	public static RenderType m_110452_(ResourceLocation texture) { return new RenderType("entity_cutout", texture); }
	public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }
}
