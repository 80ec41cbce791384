// Stand-in for blaze3d's VertexConsumer: counts vertices.
package com.mojang.blaze3d.vertex;

import org.joml.*;

/**
 * Every argument is discarded and nothing is written, unlike blaze3d's buffers; m_5752_ only adds
 * one to vertices.
 */
public class VertexConsumer {
	public int vertices;

	public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return this; }
	public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
	public VertexConsumer m_7421_(float u, float v) { return this; }
	public VertexConsumer m_86008_(int overlay) { return this; }
	public VertexConsumer m_85969_(int light) { return this; }
	public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }
	public void m_5752_() { vertices++; }
}
