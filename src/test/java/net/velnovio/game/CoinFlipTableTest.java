/*
 * Tests the shared table rules through Coin Flip. The covered rules are seating and readiness, the
 * croupier joining and leaving, payouts to the right winner, refunds and forfeits on leaving, the
 * house bank's stake and winnings, and a table saved mid-round. Each test builds a fresh table,
 * and a payout sink records each payment as "name count item", so assertions compare plain
 * strings. start() takes the random source, so each test fixes the coin.
 */
package net.velnovio.game;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.velnovio.block.GamingTableBlockEntity;
import net.velnovio.game.croupier.Croupier;
import org.junit.jupiter.api.Test;

/** The common table rules, played through Coin Flip. */
class CoinFlipTableTest {

	static final String GOLD = "minecraft:gold_ingot";
	final UUID ann = UUID.randomUUID(), bob = UUID.randomUUID();
	final List<String> paid = new ArrayList<>();
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty table.
	 */
	GamingTableBlockEntity table = new GamingTableBlockEntity(GameType.COIN_FLIP);
	TableController c = table.getController();

	CoinFlipTableTest() {
		// Replaces the real payout path with a list of readable lines.
		c.setPayoutSink((p, item, n) -> paid.add(c.name(p) + " " + n + " " + item));
	}

	boolean act(UUID p, String type, int... params) {
		return c.handleAction(p, type, params);
	}

	/** Ann and Bob stake 5 gold each and are ready; the coin falls on sun. */
	void twoPlayerRound() {
		c.join(ann, "Ann");
		c.join(bob, "Bob");
		table.getEscrow().add(ann, GOLD, 5);
		table.getEscrow().add(bob, GOLD, 5);
		act(ann, "ready");
		act(bob, "ready");
		// A random source that returns 0 makes the coin fall on sun.
		c.start(n -> 0);
	}

	@Test
	void seatsReadinessAndStart() {
		assertTrue(c.join(ann, "Ann"));
		assertFalse(c.join(ann, "Ann"), "already seated");
		assertEquals(GameSession.State.WAITING_FOR_PLAYERS, c.getPhase());
		assertTrue(act(ann, "ready"));
		assertFalse(act(ann, "ready"), "already ready");
		// With only Ann seated, her ready call seats the croupier and moves the table to betting.
		assertTrue(c.isCroupierIn(), "a lone player's ready brings the croupier");
		assertEquals(GameSession.State.BETTING, c.getPhase());
		assertTrue(c.join(bob, "Bob"));
		assertFalse(c.isCroupierIn(), "a second player sends the croupier away");
		assertFalse(c.join(UUID.randomUUID(), "Cid"), "two sit at Coin Flip");
		c.start(n -> 0);
		// start() waits until every seated player is ready.
		assertEquals(GameSession.State.BETTING, c.getPhase(), "Bob is not ready");
		act(bob, "ready");
		c.start(n -> 0);
		assertEquals(GameSession.State.IN_PROGRESS, c.getPhase());
		assertEquals(ann, c.getCurrentPlayer());
		assertFalse(c.join(UUID.randomUUID(), "Cid"), "a round runs");
		// Actions out of turn are refused.
		assertFalse(act(bob, "call", 0), "not Bob's turn");

		GamingTableBlockEntity jack = new GamingTableBlockEntity(GameType.BLACKJACK);
		jack.getController().join(ann, "Ann");
		// At Blackjack, ready is refused without a stake, and no croupier joins.
		assertFalse(jack.getController().handleAction(ann, "ready", new int[0]), "no stake");
		assertFalse(jack.getController().isCroupierIn());
		// Ann plus three more fill the Blackjack table, so Bob's join is refused.
		for (int i = 0; i < 3; i++) jack.getController().join(UUID.randomUUID(), "P" + i);
		assertFalse(jack.getController().join(bob, "Bob"), "full");
	}

	@Test
	void rightAndWrongCallsPayTheirWinner() {
		twoPlayerRound();
		assertTrue(act(ann, "call", 0));
		// The winner of the call receives both stakes, 5 + 5 gold.
		assertEquals(List.of("Ann 10 " + GOLD), paid);
		assertEquals(1, c.getPublicView().coin());
		assertTrue(c.getLastResult().startsWith("result.velnovio.coin_sun|Ann"));
		assertNotNull(c.takeRoundLog());
		// The round log can be taken once per round.
		assertNull(c.takeRoundLog(), "one log line a round");
		assertEquals(0, table.getEscrow().getTotalItemCount());
		assertEquals(GameSession.State.BETTING, c.getPhase());

		paid.clear();
		table.getEscrow().add(ann, "minecraft:diamond", 1);
		act(ann, "ready");
		act(bob, "ready");
		// With the source returning 1, the coin falls the other way, and Ann's call of 0 loses.
		c.start(n -> 1);
		assertNull(c.getLastResult(), "a new round clears the result");
		assertTrue(act(ann, "call", 0));
		// Only the diamond was staked this time, since the earlier gold was paid out.
		assertEquals(List.of("Bob 1 minecraft:diamond"), paid);
		assertEquals(2, c.getPublicView().coin());
	}

	@Test
	void leavingRefundsBetweenRoundsAndForfeitsInOne() {
		c.join(ann, "Ann");
		table.getEscrow().add(ann, GOLD, 3);
		// Leaving between rounds refunds the stake at once.
		assertTrue(c.leave(ann));
		assertFalse(c.leave(ann), "no seat any more");
		assertEquals(List.of("Ann 3 " + GOLD), paid);

		paid.clear();
		twoPlayerRound();
		// Leaving mid-round forfeits, and the other player takes both stakes.
		c.leave(bob);
		assertEquals(List.of("Ann 10 " + GOLD), paid);
		assertTrue(c.getLastResult().startsWith("result.velnovio.forfeit_win|Ann"));

		paid.clear();
		c.join(bob, "Bob");
		act(ann, "ready");
		act(bob, "ready");
		c.start(n -> 0);
		// Ticking through the full turn time forfeits Ann, the current player.
		for (int i = 0; i < TableConfig.get().turnSeconds(); i++) c.tickSecond();
		assertTrue(c.getLastResult().startsWith("result.velnovio.forfeit_win|Bob"), "Ann's time ran out");
	}

	@Test
	void croupierStakesFromTheBankAndWinsIntoIt() {
		int bank = table.getHouseBank().getBalance();
		c.join(ann, "Ann");
		// Ann stakes more gold than the bank holds, so the croupier can only match the bank's
		// balance.
		table.getEscrow().add(ann, GOLD, bank + 10);
		table.getEscrow().add(ann, "minecraft:emerald", 2);
		act(ann, "ready");
		c.start(n -> 1);
		// The croupier stakes as much gold as the bank holds, which empties it.
		assertEquals(bank, table.getEscrow().stake(Croupier.ID, GOLD), "as far as the balance goes");
		assertEquals(0, table.getHouseBank().getBalance());
		act(ann, "call", 0);
		assertTrue(paid.isEmpty());
		// Ann loses, so the bank gets back its own stake plus all of Ann's gold, and nothing is
		// paid out to players.
		assertEquals(2 * bank + 10, table.getHouseBank().getBalance(), "gold goes to the bank, emeralds to the house");
		assertTrue(c.isCroupierIn());
		c.leave(ann);
		// The croupier stays between rounds and leaves once no player is seated.
		assertFalse(c.isCroupierIn(), "no player left");
	}

	@Test
	void tableSavedMidRoundPlaysOn() throws Exception {
		twoPlayerRound();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		table.writeTo(new DataOutputStream(bytes));
		// A full write and read round trip gives a new table object, so the controller and payout
		// sink must be fetched and set again.
		table = GamingTableBlockEntity.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		c = table.getController();
		c.setPayoutSink((p, item, n) -> paid.add(c.name(p) + " " + n + " " + item));
		assertEquals(ann, c.getCurrentPlayer());
		// The coin was already drawn as sun, so Ann's call of 1 loses and Bob is paid.
		assertTrue(act(ann, "call", 1));
		assertEquals(List.of("Bob 10 " + GOLD), paid, "the coin drawn before the save still holds");
	}
}
