// Stand-in for Minecraft's ResourceLocation.
package net.minecraft.resources;

/**
 * Unlike Minecraft, the constructor checks no characters; only m_135820_ rejects them.
 */
public record ResourceLocation(String namespace, String path) {
	/** Null when a character is not allowed. */
	public static ResourceLocation m_135820_(String id) {
		int colon = id.indexOf(':');
		String ns = colon < 0 ? "minecraft" : id.substring(0, colon), path = id.substring(colon + 1);
		return ns.matches("[a-z0-9_.-]*") && path.matches("[a-z0-9_./-]*") ? new ResourceLocation(ns, path) : null;
	}

	public String toString() { return namespace + ":" + path; }
}
