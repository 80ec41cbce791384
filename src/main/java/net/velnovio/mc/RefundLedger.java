/*
 * Delivers items owed to players. pay() gives items at once to anyone online and otherwise adds
 * them to an in-memory map, and deliver() hands that map out when the player joins. give() turns
 * an item id and count into stacks, puts them into the inventory and drops any remainder. Every
 * path goes through the server's player list and item registry, so calls need a running server.
 */
package net.velnovio.mc;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Hands out table payouts and refunds: into an online player's inventory, or kept in memory for
 * an offline player until they next join.
 */
public final class RefundLedger {

	/** What offline players are owed: player to item id to count. Lost on a server restart. */
	private static final Map<UUID, Map<String, Integer>> OWED = new HashMap<>();

	private RefundLedger() {}

	static void pay(MinecraftServer server, UUID player, String itemId, int count) {
		// Looks the player up among those currently online; null means offline.
		ServerPlayer online = server.m_6846_().m_11259_(player);
		if (online != null) {
			give(online, itemId, count);
		} else {
			// Repeated payouts of one item to an offline player add up: 5 and then 3 gold become
			// one entry of 8.
			OWED.computeIfAbsent(player, p -> new HashMap<>()).merge(itemId, count, Integer::sum);
		}
	}

	/** Gives a joining player what was kept for them. */
	static void deliver(ServerPlayer player) {
		// remove() makes each debt deliverable once, even if give() later discards an entry.
		Map<String, Integer> owed = OWED.remove(player.m_20148_());
		if (owed != null) owed.forEach((item, count) -> give(player, item, count));
	}

	/** Full stacks into the inventory; what does not fit drops at the player's feet. */
	private static void give(ServerPlayer player, String itemId, int count) {
		ResourceLocation id = ResourceLocation.m_135820_(itemId);
		// An id that does not parse, or names no registered item, gives nothing.
		if (id == null || !BuiltInRegistries.f_257033_.m_7804_(id)) return;
		while (count > 0) {
			ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id));
			// Each stack holds at most the item's stack limit, so 100 of an item that stacks to 64
			// goes out as 64 and then 36.
			stack.m_41764_(Math.min(count, stack.m_41741_()));
			count -= stack.m_41613_();
			player.m_150109_().m_36054_(stack);
			// Adding to the inventory shrinks the stack by what fit, and whatever is left is
			// dropped by the player.
			if (!stack.m_41619_()) player.m_36176_(stack, false);
		}
	}
}
