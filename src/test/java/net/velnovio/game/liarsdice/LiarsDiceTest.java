/*
 * Plays liar's dice on a table with a scripted draw function. start seats players with 10 gold,
 * readies them and feeds the listed faces, falling back to 1 once the list runs out. act sends
 * bids and calls, and seconds drives the turn clock. The tests cover the bid rules, the reveal and
 * pause between rounds, losing dice down to the pot, the croupier's play, and forfeits by timeout
 * and by leaving.
 */
package net.velnovio.game.liarsdice;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import net.velnovio.block.GamingTableBlockEntity;
import net.velnovio.game.GameType;
import net.velnovio.game.TableConfig;
import net.velnovio.game.TableController;
import net.velnovio.game.croupier.Croupier;

class LiarsDiceTest {

	static final String GOLD = "minecraft:gold_ingot";
	final GamingTableBlockEntity table = new GamingTableBlockEntity(GameType.LIARS_DICE);
	final TableController c = table.getController();
	final Map<UUID, Integer> paid = new HashMap<>();
	final UUID a = UUID.randomUUID(), b = UUID.randomUUID(), d = UUID.randomUUID();

	/** Seats the players with 10 gold each and deals the given faces; every later die shows 1. */
	void start(List<UUID> seated, int... faces) {
		c.setPayoutSink((p, item, n) -> paid.merge(p, n, Integer::sum));
		for (UUID p : seated) {
			c.join(p, p == a ? "A" : p == b ? "B" : "D");
			table.getEscrow().add(p, GOLD, 10);
		}
		for (UUID p : seated) c.handleAction(p, "ready", new int[0]);
		Iterator<Integer> it = Arrays.stream(faces).iterator();
		// Faces 1 to 6 become draws 0 to 5, and the bound n is ignored.
		c.start(n -> it.hasNext() ? it.next() - 1 : 0);
	}

	boolean act(UUID p, String type, int... params) {
		return c.handleAction(p, type, params);
	}

	void seconds(int n) {
		for (int i = 0; i < n; i++) c.tickSecond();
	}

	@Test
	void twoPlayerGameToPot() {
		start(List.of(a, b), 1, 1, 2, 3, 4, 1, 5, 5, 6, 6);
		assertEquals(List.of(0, 0, 0, 0, 0), c.getPublicView().dice().get(b));
		assertEquals(List.of(1, 5, 5, 6, 6), c.getPrivateHand(b));
		// Calling liar needs a bid on the table first.
		assertFalse(act(a, "liar"));
		assertTrue(act(a, "bid", 2, 3));
		// A new bid must raise the quantity or the face, and faces stop at 6. An equal bid, a
		// lower face and face 7 all fail.
		assertFalse(act(b, "bid", 2, 3));
		assertFalse(act(b, "bid", 2, 2));
		assertFalse(act(b, "bid", 3, 7));
		assertTrue(act(b, "bid", 2, 4));
		assertTrue(act(a, "bid", 3, 1));
		// A holds two 1s and B holds one, so 3 ones stand. The caller, B, loses a die, and the
		// result names the loser, the count and the face.
		assertTrue(act(b, "liar"));
		assertEquals("result.velnovio.dice_lost|B|3|1", c.getLastResult());
		assertEquals(List.of(1, 5, 5, 6, 6), c.getPublicView().dice().get(b));
		assertNull(c.getCurrentBid());
		// The next round starts three seconds after the call, and the loser leads it.
		seconds(2);
		assertNull(c.getCurrentPlayer());
		seconds(1);
		assertEquals(b, c.getCurrentPlayer());
		assertEquals(2, c.getPublicView().round());
		assertEquals(List.of(0, 0, 0, 0), c.getPublicView().dice().get(b));
		assertTrue(act(b, "bid", 9, 2));
		assertTrue(act(a, "liar"));
		// Every later die shows 1 and ones are not wild, so 2s count 0 and B's bid of 9 fails.
		assertEquals("result.velnovio.dice_lost|B|0|2", c.getLastResult());
		for (int i = 0; i < 3; i++) {
			seconds(3);
			act(b, "bid", 1, 6);
			act(a, "liar");
		}
		// Three more lost dice leave B with none, and A takes both stakes.
		assertEquals("result.velnovio.dice_lost|B|0|6;result.velnovio.pot_win|A", c.getLastResult());
		assertEquals(Map.of(a, 20), paid);
		assertNull(c.getCurrentPlayer());
	}

	@Test
	void croupierBidsCallsAndWins() {
		start(List.of(a), 1, 1, 1, 1, 1, 6, 6, 5, 2, 3);
		assertTrue(c.isCroupierIn());
		assertTrue(act(a, "bid", 1, 2));
		for (int i = 0; i < 20; i++) c.tickCroupier();
		assertEquals("action.velnovio.bid|1|6", c.getCroupierAction());
		assertTrue(act(a, "bid", 4, 6));
		for (int i = 0; i < 20; i++) c.tickCroupier();
		// A's bid of 4 sixes meets only the croupier's two sixes, so A loses a die.
		assertEquals("action.velnovio.liar", c.getCroupierAction());
		assertEquals("result.velnovio.dice_lost|A|2|6", c.getLastResult());
		for (int i = 0; i < 4; i++) {
			seconds(3);
			act(a, "bid", 3, 6);
			for (int t = 0; t < 20; t++) c.tickCroupier();
		}
		assertTrue(c.getLastResult().endsWith("pot_win|Croupier"));
		// The croupier's win adds A's stake of 10 to the house bank.
		assertEquals(64 + 10, table.getHouseBank().getBalance());
		assertTrue(paid.isEmpty());
	}

	@Test
	void timeoutAndLeaveForfeit() {
		start(List.of(a, b, d));
		// The timeout takes A out of the round with no dice, rather than just passing the turn.
		seconds(TableConfig.get().turnSeconds());
		assertEquals(b, c.getCurrentPlayer());
		assertEquals(List.of(), c.getPublicView().dice().get(a));
		assertTrue(act(b, "bid", 1, 2));
		c.leave(d);
		// When D leaves, only B is left, so B takes all three stakes of 10.
		assertEquals("result.velnovio.forfeit_win|B|D", c.getLastResult());
		assertEquals(Map.of(b, 30), paid);
	}
}
