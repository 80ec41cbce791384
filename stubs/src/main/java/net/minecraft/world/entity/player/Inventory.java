// Stand-in for Minecraft's Inventory: 36 slots (selected: main hand) and an offhand.
package net.minecraft.world.entity.player;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory {
	public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
	public ItemStack offhand = ItemStack.f_41583_;
	public int selected;

	/** Tops up stacks of the same item, then fills empty slots; the stack keeps what did not fit. */
	public boolean m_36054_(ItemStack stack) {
		// Slots are tried from 0 upward; Minecraft tries the selected slot and the offhand first.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
				ItemStack slot = items.get(i);
				if (pass == 1 && slot.m_41619_()) {
					items.set(i, slot = stack.m_41777_());
					slot.m_41764_(0);
				} else if (slot.m_41619_() || slot.m_41720_() != stack.m_41720_() || slot.m_41782_() || stack.m_41782_()) {
					continue;
				}
				int n = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
				slot.m_41764_(slot.m_41613_() + n);
				stack.m_41774_(n);
			}
		}
		return stack.m_41619_();
	}

	/** Counts the matching items (count 0) or takes up to count of them; the crafting grid is always empty. */
	public int m_36022_(Predicate<ItemStack> test, int count, CraftingContainer craftSlots) {
		int found = 0;
		// Only the 36 main slots are scanned; Minecraft's version also checks armor and the
		// offhand.
		for (ItemStack s : items) {
			if (s.m_41619_() || !test.test(s)) continue;
			int n = count == 0 ? s.m_41613_() : Math.min(s.m_41613_(), count - found);
			found += n;
			if (count != 0) s.m_41774_(n);
		}
		return found;
	}
}
