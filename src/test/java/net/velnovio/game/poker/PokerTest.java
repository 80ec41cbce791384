/*
 * Plays scripted Texas hold'em hands through the controller. start seats up to three players with
 * 10 gold, which comes to 100 chips each, and deals queued card codes through a draw function. act
 * asserts that each action is accepted, and checkDown calls until the street loop ends. The tests
 * cover hand ranking, side pots, blinds and raise limits, timeouts and leavers, and the croupier.
 */
package net.velnovio.game.poker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.velnovio.block.GamingTableBlockEntity;
import net.velnovio.game.GameType;
import net.velnovio.game.TableController;

class PokerTest {

	private final Deque<Integer> cards = new ArrayDeque<>();
	private final Map<UUID, Integer> paid = new HashMap<>();
	private List<Integer> deck;
	private TableController c;

	/** Seats n players; the rng deals the codes queued (hole cards in seat order, then the board), else the lowest. */
	private UUID[] start(int n, Integer... deal) {
		GamingTableBlockEntity table = new GamingTableBlockEntity(GameType.POKER);
		c = table.getController();
		c.setPayoutSink((p, item, count) -> paid.merge(p, count, Integer::sum));
		UUID[] ids = new UUID[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new UUID(0, i + 1);
			c.join(ids[i], "ABC".substring(i, i + 1));
			table.getEscrow().add(ids[i], "minecraft:gold_ingot", 10);
			c.handleAction(ids[i], "ready", new int[0]);
		}
		cards.addAll(List.of(deal));
		c.start(size -> {
			// A request for 52 cards marks a fresh shuffle, so the local deck is rebuilt for each
			// hand. Codes are suit times 100 plus rank, as the rows below show: 9, 109, 209 and
			// 309 are four nines.
			if (size == 52) {
				deck = new ArrayList<>();
				for (int code = 1; code < 400; code++) if (code % 100 >= 1 && code % 100 <= 13) deck.add(code);
			}
			// A queued code is dealt by its index in the local deck, and any other draw takes
			// index 0, the lowest code left. Removing the card keeps the indices in step.
			int i = cards.isEmpty() ? 0 : deck.indexOf(cards.poll());
			deck.remove(i);
			return i;
		});
		return ids;
	}

	private void act(UUID player, String type, int... params) {
		assertTrue(c.handleAction(player, type, params));
	}

	private void checkDown() {
		while (c.getCurrentPlayer() != null) act(c.getCurrentPlayer(), "call");
	}

	private TableController.PokerView view() {
		return c.getPublicView().poker();
	}

	@Test
	void eachCategoryBeatsTheOneBelowAndAKickerDecides() {
		int[][] hands = { // winner's hole cards, loser's, board
				{12, 13, 309, 102, 9, 10, 11, 109, 209}, // straight flush over four of a kind
				{307, 4, 2, 102, 7, 107, 207, 302, 103}, // four of a kind over full house
				{8, 313, 201, 202, 213, 208, 203, 308, 105}, // full house over flush
				{113, 103, 305, 7, 104, 106, 308, 109, 2}, // flush over straight
				{213, 301, 3, 108, 310, 111, 12, 203, 303}, // straight over three of a kind
				{105, 13, 11, 9, 5, 205, 311, 109, 202}, // three of a kind over two pair
				{12, 104, 312, 101, 112, 307, 204, 2, 310}, // two pair over pair
				{6, 204, 1, 212, 13, 209, 306, 103, 302}, // pair over high card
				{301, 4, 312, 211, 13, 113, 208, 305, 102}}; // kings with an ace over kings with a queen
		List<Integer> deal = new ArrayList<>();
		for (int h = 0; h < hands.length; h++) {
			// On odd rows the first and second pairs of codes swap, so B gets the winning hole
			// cards. For h = 1, k = 0 reads index 2 and k = 2 reads index 0, and the expected
			// winner alternates A, B.
			for (int k = 0; k < 9; k++) deal.add(hands[h][h % 2 == 0 ? k : k < 2 ? k + 2 : k < 4 ? k - 2 : k]);
		}
		UUID[] ids = start(2, deal.toArray(new Integer[0]));
		String[] names = {"straight_flush", "four_of_a_kind", "full_house", "flush", "straight",
				"three_of_a_kind", "two_pair", "pair", "pair"};
		assertEquals(List.of(0, 0), c.getPublicView().cards().get(ids[1]));
		assertEquals(List.of(12, 13), c.getPrivateHand(ids[0]));
		for (int h = 0; h < hands.length; h++) {
			checkDown();
			// After the blinds both players only call, so every pot is 2 + 2 = 4.
			assertEquals("result.velnovio.poker_hand|" + "AB".charAt(h % 2) + "|4|hand.velnovio." + names[h],
					c.getLastResult());
			// At showdown the loser's hole cards become public.
			if (h == 0) assertEquals(List.of(309, 102), c.getPublicView().cards().get(ids[1]));
			// The next hand is dealt three seconds after the result.
			for (int s = 0; s < 3; s++) c.tickSecond();
		}
	}

	@Test
	void shortAllInMakesASidePot() {
		UUID[] ids = start(3);
		act(ids[0], "raise", 60); // A on the button; B and C posted the blinds
		act(ids[1], "fold");
		act(ids[2], "call");
		act(ids[2], "raise", 40); // on the flop
		// C won 60 + 60 + 1 + 40 = 161. A lost 60 and B lost the 1 of her blind.
		act(ids[0], "fold");
		// A gets two aces, B two kings and C two queens, and the board pairs none of them.
		cards.addAll(List.of(1, 101, 13, 113, 12, 112, 302, 107, 209, 11, 304));
		for (int s = 0; s < 3; s++) c.tickSecond();
		// A 40, B 99, C 161; B on the button, C small blind, A big blind
		act(ids[1], "call");
		act(ids[2], "call");
		act(ids[0], "allin");
		// A's all-in raised the bet from 2 to 40, a raise of 38, so the next raise must reach 40 +
		// 38 = 78.
		assertEquals(78, view().minRaiseTo());
		act(ids[1], "raise", 80);
		act(ids[2], "call");
		checkDown();
		// A's 40 from each player makes a 120 main pot for her aces. The extra 40 each from B and
		// C makes an 80 side pot for B's kings.
		assertEquals("result.velnovio.poker_hand|A|120|hand.velnovio.pair;"
				+ "result.velnovio.poker_hand|B|80|hand.velnovio.pair", c.getLastResult());
		// B's 80 came back to him, and C ends at 161 - 80 = 81.
		assertEquals(List.of(120, 99, 81), List.of(view().seats().get(ids[0]).stack(),
				view().seats().get(ids[1]).stack(), view().seats().get(ids[2]).stack()));
	}

	@Test
	void headsUpBlindsRaisesAndBettingRounds() {
		UUID[] ids = start(2);
		assertEquals(ids[0], view().dealer());
		assertEquals(1, view().seats().get(ids[0]).bet());
		assertEquals(2, view().seats().get(ids[1]).bet());
		assertEquals(ids[0], c.getCurrentPlayer());
		act(ids[0], "call");
		assertEquals(ids[1], c.getCurrentPlayer()); // the big blind still has its option
		act(ids[1], "call");
		assertEquals(3, view().board().size());
		assertEquals(ids[1], c.getCurrentPlayer());
		act(ids[1], "call");
		act(ids[0], "call");
		assertEquals(4, view().board().size());
		// A first bet must be at least the big blind of 2.
		assertFalse(c.handleAction(ids[1], "raise", new int[] {1}));
		act(ids[1], "raise", 2);
		// Against a bet of 2, the smallest raise goes to 4.
		assertFalse(c.handleAction(ids[0], "raise", new int[] {3}));
		act(ids[0], "raise", 10);
		// A raised by 8, from 2 to 10, so the next raise must reach 10 + 8 = 18.
		assertEquals(18, view().minRaiseTo());
		assertFalse(c.handleAction(ids[1], "raise", new int[] {17}));
		act(ids[1], "raise", 18);
		assertEquals(4, view().board().size());
		act(ids[0], "call");
		assertEquals(5, view().board().size());
		// The pot is 2 + 2 before the flop plus 18 + 18 on the turn.
		assertEquals(40, view().pot());
	}

	@Test
	void timeoutFoldsAndALeaverFoldsUntilOneIsLeft() {
		UUID[] ids = start(3);
		for (int s = 0; s < 30; s++) c.tickSecond(); // A has 2 to call, so the timeout folds
		assertTrue(view().seats().get(ids[0]).folded());
		c.leave(ids[1]);
		// B's leaving folds her, so C is alone and takes the blinds of 1 + 2. His stack goes 100 -
		// 2 + 3 = 101.
		assertEquals("result.velnovio.poker_fold|C|3", c.getLastResult());
		assertEquals(101, view().seats().get(ids[2]).stack());
		for (int s = 0; s < 3; s++) c.tickSecond();
		assertEquals(2, view().seats().size());
		assertEquals(ids[2], view().dealer()); // the button passes B, who is out
		c.leave(ids[0]);
		assertEquals("result.velnovio.poker_win|C", c.getLastResult());
		// All three stakes of 10 gold are paid to C.
		assertEquals(30, paid.get(ids[2]));
	}

	@Test
	void croupierCallsAndTheLastWithChipsTakesThePot() {
		UUID[] ids = start(1, 1, 101, 2, 103, 201, 306, 309, 211, 8);
		act(ids[0], "allin");
		for (int t = 0; t < 20; t++) c.tickCroupier();
		// The croupier already has 2 in as the big blind, so it calls A's 100 with 98.
		assertEquals("action.velnovio.call|98", c.getCroupierAction());
		assertEquals("result.velnovio.poker_hand|A|200|hand.velnovio.three_of_a_kind;result.velnovio.poker_win|A",
				c.getLastResult());
		// A's 200 chips pay out at 10 chips per gold.
		assertEquals(20, paid.get(ids[0]));
	}
}
