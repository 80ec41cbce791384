/*
 * Plays scripted blackjack rounds against a controller that deals through a rigged draw function.
 * start seats lettered players, stakes 4 gold for each and readies them. deck turns a list of
 * ranks into draw indices, and act sends one action for a seat by index. The tests cover ace
 * values, the dealer drawing to 17, timeouts, settlement against a small house bank and the stake
 * lost by leaving.
 */
package net.velnovio.game.blackjack;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.IntUnaryOperator;

import net.velnovio.block.GamingTableBlockEntity;
import net.velnovio.game.GameType;
import net.velnovio.game.TableConfig;
import net.velnovio.game.TableController;
import org.junit.jupiter.api.Test;

class BlackjackTest {

	static final String GOLD = "minecraft:gold_ingot";
	final GamingTableBlockEntity table = new GamingTableBlockEntity(GameType.BLACKJACK);
	final TableController c = table.getController();
	final List<String> paid = new ArrayList<>();
	final List<UUID> ids = new ArrayList<>();

	/** Seats players A, B, ... with 4 gold each; the deal draws these ranks: per player two cards, then up and hole. */
	void start(int players, int... ranks) {
		// Each payout is logged as the player's name and the gold count, so tests can compare
		// payouts in settlement order.
		c.setPayoutSink((p, item, n) -> paid.add(c.name(p) + " " + n));
		for (int i = 0; i < players; i++) {
			UUID id = UUID.randomUUID();
			ids.add(id);
			c.join(id, String.valueOf((char) ('A' + i)));
			table.getEscrow().add(id, GOLD, 4);
			c.handleAction(id, "ready", new int[0]);
		}
		c.start(deck(ranks));
	}

	/** Draws the first card of each rank in turn from the round's deck, as it lies before any draw. */
	static IntUnaryOperator deck(int... ranks) {
		List<Integer> deck = new ArrayList<>();
		for (int code = 0; code < 400; code++) if (code % 100 > 0 && code % 100 <= 13) deck.add(code);
		int[] next = {0};
		// The size argument is ignored. The index of the first remaining card of the wanted rank
		// is returned and that card is removed, which keeps this list in step with a deck that
		// loses each drawn card. Asking for more cards than ranks were given throws.
		return n -> {
			int at = 0;
			while (deck.get(at) % 100 != ranks[next[0]]) at++;
			deck.remove(at);
			next[0]++;
			return at;
		};
	}

	boolean act(int player, String type) {
		return c.handleAction(ids.get(player), type, new int[0]);
	}

	@Test
	void acesCountOneOrElevenAndTheDealerDrawsUpTo17() {
		// Each player has a dealer hand of their own. A holds 1 and 5 against 10 with hole 6, and
		// B holds 10 and 8 against 10 with hole 5. A's hits draw 1 and 13, then A's dealer draws 1
		// and B's dealer draws 13.
		start(2, 1, 5, 10, 6, 10, 8, 10, 5, 1, 13, 1, 13);
		UUID a = ids.get(0);
		assertEquals(10, c.getDealerUpCard(a));
		assertEquals(List.of(10, 0), c.getPublicView().dealer().get(a));
		assertTrue(act(0, "hit"));
		assertTrue(act(0, "hit"));
		assertEquals(List.of(1, 5, 1, 13), c.getPrivateHand(a), "17 with both aces at 1: no bust");
		assertEquals(a, c.getCurrentPlayer());
		assertTrue(act(0, "stand"));
		assertFalse(act(0, "hit"), "not A's turn");
		for (int i = 0; i < TableConfig.get().turnSeconds(); i++) c.tickSecond();
		assertNull(c.getCurrentPlayer(), "B stood on timeout");
		// The hole card turns only on the tenth croupier tick; the nine ticks before it return
		// false.
		for (int i = 1; i < 10; i++) assertFalse(c.tickCroupier());
		assertTrue(c.tickCroupier());
		assertEquals(List.of(10, 6), c.getPublicView().dealer().get(a), "hole revealed");
		for (int i = 0; i < 40; i++) c.tickCroupier();
		assertEquals(3, c.getPublicView().dealer().get(a).size(), "16 draws an ace to 17 and stops");
		assertEquals("result.velnovio.bj_push|A;result.velnovio.bj_win|B|4", c.getLastResult(), "B's dealer busts");
		assertEquals(List.of("A 4", "B 8"), paid);
		// A's push returns her 4, and B's winnings of 4 come out of the bank, leaving 60.
		assertEquals(60, table.getHouseBank().getBalance());
	}

	@Test
	void settlementsPayAsFarAsTheBankHolds() {
		table.getHouseBank().withdraw(table.getHouseBank().getBalance() - 10);
		// A holds ace and king, a natural. B holds 5 and 6, C holds jack and 7, and D holds 2 and
		// 3. The later draws are a king for B's double, then 2, 10 and jack for D's hits.
		start(4, 1, 13, 10, 9, 5, 6, 12, 7, 11, 7, 10, 9, 2, 3, 5, 5, 13, 2, 10, 11);
		assertEquals(ids.get(1), c.getCurrentPlayer(), "A's natural skips her turn");
		assertTrue(act(1, "double"));
		assertEquals(8, table.getEscrow().stake(ids.get(1), GOLD));
		assertEquals(List.of(5, 6, 13), c.getPrivateHand(ids.get(1)), "one card, turn over");
		assertTrue(act(2, "stand"));
		assertTrue(act(3, "hit"));
		assertFalse(act(3, "double"), "three cards");
		assertTrue(act(3, "hit"));
		assertTrue(act(3, "hit"));
		assertNull(c.getCurrentPlayer(), "D busts at 27");
		for (int i = 0; i < 50; i++) c.tickCroupier();
		// The bank holds 10 when settlement starts. A's natural takes 6, leaving 4, so B's doubled
		// win of 8 is paid only 4. The lost stakes of 4 from C and from D then bring the bank to
		// 8.
		assertEquals("result.velnovio.bj_blackjack|A|6;result.velnovio.bj_win|B|4;"
				+ "result.velnovio.bj_lose|C;result.velnovio.bj_bust|D", c.getLastResult());
		assertEquals(List.of("A 10", "B 12"), paid);
		assertEquals(8, table.getHouseBank().getBalance());
		assertEquals(0, table.getEscrow().getTotalItemCount());
	}

	@Test
	void leavingLosesTheStakeAndPassesTheTurn() {
		start(2, 10, 8, 10, 9, 10, 7, 10, 9);
		// A leaves during her own turn, so her 4 goes to the bank and the turn passes to B.
		c.leave(ids.get(0));
		assertEquals(ids.get(1), c.getCurrentPlayer());
		assertEquals(68, table.getHouseBank().getBalance());
		c.leave(ids.get(1));
		assertEquals("result.velnovio.bj_lose|A;result.velnovio.bj_lose|B", c.getLastResult());
		assertEquals(72, table.getHouseBank().getBalance());
		assertTrue(paid.isEmpty());
	}
}
