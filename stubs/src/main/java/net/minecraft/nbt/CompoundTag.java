// Stand-in for Minecraft's CompoundTag: missing or mistyped keys read as "", 0, false, null, empty.
package net.minecraft.nbt;

import it.unimi.dsi.fastutil.bytes.ByteArrayList;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import java.util.*;

public class CompoundTag {
	final Map<String, Object> map = new TreeMap<>();

	public void m_128379_(String key, boolean value) { map.put(key, value); }
	public void m_128359_(String key, String value) { map.put(key, value); }
	public void m_128405_(String key, int value) { map.put(key, value); }
	/**
	 * Stored as a UUID object, where Minecraft stores an int array, so an int array put under the
	 * key is not read back as a UUID here.
	 */
	public void m_128362_(String key, UUID value) { map.put(key, value); }
	/** Takes a CompoundTag or ListTag. */
	public void m_128365_(String key, Object tag) { map.put(key, tag); }
	public void m_128408_(String key, int[] value) { map.put(key, new IntArrayList(value)); }
	public void m_128408_(String key, List<Integer> value) { map.put(key, new IntArrayList(value)); }
	public void m_128382_(String key, byte[] value) { map.put(key, new ByteArrayList(value)); }

	public String m_128461_(String key) { return map.get(key) instanceof String s ? s : ""; }
	public int m_128451_(String key) { return map.get(key) instanceof Integer i ? i : 0; }
	public boolean m_128471_(String key) { return map.get(key) instanceof Boolean b && b; }
	public UUID m_128342_(String key) { return map.get(key) instanceof UUID u ? u : null; }
	public boolean m_128403_(String key) { return map.get(key) instanceof UUID; }
	public CompoundTag m_128469_(String key) { return map.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
	/**
	 * The type argument is ignored; Minecraft returns an empty list when the stored list holds a
	 * different tag type.
	 */
	public ListTag m_128437_(String key, int type) { return map.get(key) instanceof ListTag l ? l : new ListTag(); }
	public int[] m_128465_(String key) { return map.get(key) instanceof IntArrayList l ? l.toIntArray() : new int[0]; }
	public byte[] m_128463_(String key) { return map.get(key) instanceof ByteArrayList l ? l.toByteArray() : new byte[0]; }
	public boolean m_128441_(String key) { return map.containsKey(key); }

	public CompoundTag m_6426_() {
		CompoundTag copy = new CompoundTag();
		map.forEach((k, v) -> copy.map.put(k, v instanceof CompoundTag c ? c.m_6426_() : v instanceof ListTag l ? l.m_6426_()
				: v instanceof IntArrayList l ? l.clone() : v instanceof ByteArrayList b ? b.clone() : v));
		return copy;
	}

	public boolean equals(Object o) { return o instanceof CompoundTag c && map.equals(c.map); }
	public int hashCode() { return map.hashCode(); }
	public String toString() { return map.toString(); }
}
