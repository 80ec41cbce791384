// Stand-in for Minecraft's ParticleTypes (named by field).
package net.minecraft.core.particles;

public final class ParticleTypes {
	public static final Type f_123748_ = new Type("f_123748_");

	public record Type(String name) {}
}
