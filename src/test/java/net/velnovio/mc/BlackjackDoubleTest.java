/*
 * Seats Ann and Bob with 4 gold staked and 6 more in each inventory, then sends hit and double as
 * packets. Ann's double on three cards is refused and the gold goes back to her. Bob's double
 * takes 4 more gold, deals him one card and ends his turn.
 */
package net.velnovio.mc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;

import net.velnovio.game.Escrow;
import net.velnovio.game.GameType;
import net.velnovio.game.TableController;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** A double through the network: the extra stake leaves the inventory, and comes back when refused. */
class BlackjackDoubleTest {

	static final String GOLD = "minecraft:gold_ingot";

	@Test
	void doubleTakesTheStakeAgainOrRefundsIt() throws IOException {
		Host h = new Host(GameType.BLACKJACK);
		ServerPlayer ann = h.player("Ann"), bob = h.player("Bob");
		for (ServerPlayer p : List.of(ann, bob)) {
			h.use(p, 4);
			p.m_150109_().m_36054_(Host.stack("gold_ingot", 6));
			h.send(p, "ready");
		}
		// One server tick runs the queued readies and deals the round.
		h.tick(1);
		TableController c = h.be().table().getController();
		Escrow escrow = h.be().table().getEscrow();
		h.send(ann, "hit");
		h.send(ann, "double");
		h.tick(1);
		assertEquals(6, h.count(ann, "gold_ingot"), "refused on three cards: refunded");
		assertEquals(4, escrow.stake(ann.m_20148_(), GOLD));
		assertEquals(ann.m_20148_(), c.getCurrentPlayer());
		h.send(ann, "stand");
		h.send(bob, "double");
		h.tick(1);
		assertEquals(2, h.count(bob, "gold_ingot"));
		assertEquals(8, escrow.stake(bob.m_20148_(), GOLD));
		assertEquals(List.of(5, 6, 10), c.getPrivateHand(bob.m_20148_()), "one card, turn over");
		assertNull(c.getCurrentPlayer());
	}
}
