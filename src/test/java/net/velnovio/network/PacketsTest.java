/*
 * Encodes a GameActionPacket and then a PrivateHandSyncPacket into one stream and decodes them in
 * the same order. Each decode must therefore read exactly the bytes its encode wrote, or the
 * second packet would come out misaligned.
 */
package net.velnovio.network;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

import net.velnovio.network.c2s.GameActionPacket;
import net.velnovio.network.s2c.PrivateHandSyncPacket;
import org.junit.jupiter.api.Test;

class PacketsTest {

	@Test
	void packetsRoundTrip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		new GameActionPacket("bid", List.of(3, 5)).encode(out);
		new PrivateHandSyncPacket(List.of(112, 0, 6)).encode(out);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		GameActionPacket action = GameActionPacket.decode(in);
		assertEquals("bid", action.getActionType());
		assertEquals(List.of(3, 5), action.getParams());
		assertEquals(List.of(112, 0, 6), PrivateHandSyncPacket.decode(in).getDiceValues());
	}
}
