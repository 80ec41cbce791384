/*
 * Carries a player's own hand as a list of integers, written to a data stream as a count followed
 * by the values and read back the same way.
 */
package net.velnovio.network.s2c;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A player's own hand: dice values, card ranks or card codes. */
public class PrivateHandSyncPacket {

	private final List<Integer> diceValues;

	public PrivateHandSyncPacket(List<Integer> diceValues) {
		this.diceValues = diceValues;
	}

	public List<Integer> getDiceValues() {
		return diceValues;
	}

	public void encode(DataOutputStream out) throws IOException {
		// The size goes first so that decode() knows how many ints follow.
		out.writeInt(diceValues.size());
		for (int v : diceValues) out.writeInt(v);
	}

	public static PrivateHandSyncPacket decode(DataInputStream in) throws IOException {
		List<Integer> values = new ArrayList<>();
		// A count of zero or below yields an empty hand.
		for (int n = in.readInt(); n > 0; n--) values.add(in.readInt());
		return new PrivateHandSyncPacket(values);
	}
}
