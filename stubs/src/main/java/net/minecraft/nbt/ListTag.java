// Stand-in for Minecraft's ListTag (of compounds).
package net.minecraft.nbt;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ListTag extends ArrayList<CompoundTag> {
	/**
	 * Negative i throws here, unlike Minecraft.
	 */
	public CompoundTag m_128728_(int i) { return i < size() ? get(i) : new CompoundTag(); }

	public ListTag m_6426_() {
		ListTag copy = new ListTag();
		forEach(t -> copy.add(t.m_6426_()));
		return copy;
	}
}
