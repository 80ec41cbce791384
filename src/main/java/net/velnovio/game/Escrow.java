/*
 * Tracks staked counts per player and item id, both kept in insertion order, and merges repeated
 * stakes, so staking 3 gold and then 2 gold leaves 5.
 */
package net.velnovio.game;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Items staked at a table, per player and item id. */
public class Escrow implements Serializable {

	private final Map<UUID, Map<String, Integer>> stakes = new LinkedHashMap<>();

	public void add(UUID player, String itemId, int count) {
		stakes.computeIfAbsent(player, k -> new LinkedHashMap<>()).merge(itemId, count, Integer::sum);
	}

	/** Takes a player's stakes out; null when they staked nothing. */
	public Map<String, Integer> remove(UUID player) {
		return stakes.remove(player);
	}

	public int stake(UUID player, String itemId) {
		return stakes.getOrDefault(player, Map.of()).getOrDefault(itemId, 0);
	}

	/** What each player would get back: their own stakes. */
	public Map<UUID, Map<String, Integer>> computeRefund() {
		// Returns the live map, not a copy, so any change to it changes the escrow.
		return stakes;
	}

	public Map<String, Integer> getTotalPool() {
		Map<String, Integer> pool = new LinkedHashMap<>();
		// Sums across players: A with 3 gold and B with 2 gold and 1 emerald give gold 5 and
		// emerald 1, and getTotalItemCount then returns 6.
		stakes.values().forEach(m -> m.forEach((item, n) -> pool.merge(item, n, Integer::sum)));
		return pool;
	}

	public int getTotalItemCount() {
		return getTotalPool().values().stream().mapToInt(Integer::intValue).sum();
	}

	public void clear() {
		stakes.clear();
	}
}
