// Stand-in for Minecraft's MultiBufferSource: buffers per render type, texts and items drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.*;

public class MultiBufferSource {
	public final Map<RenderType, VertexConsumer> buffers = new LinkedHashMap<>();
	public final List<String> texts = new ArrayList<>(), items = new ArrayList<>();

	public VertexConsumer m_6299_(RenderType type) { return buffers.computeIfAbsent(type, t -> new VertexConsumer()); }

	/**
	 * Whole quads only: 7 counted vertices give 1.
	 */
	public int quads() { return buffers.values().stream().mapToInt(b -> b.vertices / 4).sum(); }
}
