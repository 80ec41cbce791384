/*
 * Carries a player's table action as a type name plus a list of integers. encode() writes it to a
 * data stream and decode() reads it back in the same order.
 */
package net.velnovio.network.c2s;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A player's action at the table they sit at, with its numbers. */
public class GameActionPacket {

	private final String actionType;
	private final List<Integer> params;

	public GameActionPacket(String actionType, List<Integer> params) {
		this.actionType = actionType;
		this.params = params;
	}

	public String getActionType() {
		return actionType;
	}

	public List<Integer> getParams() {
		return params;
	}

	public void encode(DataOutputStream out) throws IOException {
		// writeUTF uses a two-byte length prefix, so the type string must encode to at most 65535
		// bytes.
		out.writeUTF(actionType);
		// The count precedes the values, and decode() reads the same count first.
		out.writeInt(params.size());
		for (int p : params) out.writeInt(p);
	}

	public static GameActionPacket decode(DataInputStream in) throws IOException {
		String type = in.readUTF();
		List<Integer> params = new ArrayList<>();
		// A count of zero or below decodes as an empty list.
		for (int n = in.readInt(); n > 0; n--) params.add(in.readInt());
		return new GameActionPacket(type, params);
	}
}
