// Stand-in for Minecraft's ItemStack (tag null: none).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;

public class ItemStack {
	/**
	 * The empty stack holds a null item, unlike Minecraft, whose empty stack holds air.
	 */
	public static final ItemStack f_41583_ = new ItemStack(null, 0);
	final Item item;
	int count;
	public CompoundTag tag;

	public ItemStack(Item item) { this(item, 1); }

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public Item m_41720_() { return item; }
	public boolean m_41619_() { return item == null || count <= 0; }
	public boolean m_41782_() { return tag != null; }
	public int m_41613_() { return count; }
	public void m_41774_(int n) { count -= n; }
	public void m_41764_(int n) { count = n; }
	public int m_41741_() { return item.maxStackSize; }

	public ItemStack m_41777_() {
		ItemStack copy = new ItemStack(item, count);
		copy.tag = tag == null ? null : tag.m_6426_();
		return copy;
	}

	public String toString() { return m_41619_() ? "empty" : count + " " + BuiltInRegistries.f_257033_.m_7981_(item) + (tag == null ? "" : " " + tag); }
}
