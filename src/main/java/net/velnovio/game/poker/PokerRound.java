/*
 * Runs a Texas hold'em tournament among the table's participants. Everyone starts with the
 * configured stack. Each hand posts blinds, then betting rounds run through act() and advance(),
 * which deals the flop, turn and river as each round closes. When one player remains, or after the
 * river, the pots are paid, and endHand() either finishes the tournament, paying the table pot to
 * the last player holding chips, or waits three seconds for second() to deal again. Card values
 * encode suit as card / 100 and rank as card % 100, with rank 1 counting high.
 */
package net.velnovio.game.poker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.velnovio.game.Round;
import net.velnovio.game.TableConfig;
import net.velnovio.game.TableController;
import net.velnovio.game.croupier.Croupier;

/** Poker: a Texas hold'em tournament over chips; the last with chips takes the escrow. */
public class PokerRound extends Round {

	/**
	 * Indexed by the category stored in bits 20 and up of a score.
	 */
	private static final String[] HANDS = {"high_card", "pair", "two_pair", "three_of_a_kind", "straight",
			"flush", "full_house", "four_of_a_kind", "straight_flush"};

	/**
	 * The big blind is read once, when the round is built, and holds for the whole tournament.
	 */
	private final int big = TableConfig.get().bigBlind();
	private final int[] stack;
	/** Chips put in this betting round, and this whole hand. */
	private final int[] bet;
	private final int[] committed;
	/** Out of the current hand (out of the tournament counts as folded). */
	private final boolean[] folded;
	/**
	 * out marks players who are out of the tournament, acted marks who has acted this betting
	 * round, and hole holds each player's two private cards.
	 */
	private final boolean[] out;
	private final boolean[] acted;
	private final int[][] hole;
	/**
	 * The whole board is dealt with the hand; shown only controls how much of it is visible.
	 */
	private final int[] board = new int[5];
	/** Board cards shown: 0, 3, 4 or 5. */
	private int shown;
	private boolean showdown;
	private int button;
	private int currentBet;
	/**
	 * The largest raise increment this betting round, which sets the minimum next raise.
	 */
	private int lastRaise;
	/** Seconds until the next hand; 0 while a hand runs. */
	private int pause;

	public PokerRound(TableController table, List<UUID> players) {
		super(table, players);
		int n = players.size();
		stack = new int[n];
		bet = new int[n];
		committed = new int[n];
		folded = new boolean[n];
		out = new boolean[n];
		acted = new boolean[n];
		hole = new int[n][];
		Arrays.fill(stack, TableConfig.get().pokerStack());
		// Starting on the last seat lets newHand() move the button to the first seat still in.
		button = n - 1;
		newHand();
	}

	private void newHand() {
		int n = players.size();
		for (int i = 0; i < n; i++) {
			// The |= keeps a busted player out for good, and out players begin every hand folded.
			out[i] |= stack[i] == 0;
			folded[i] = out[i];
			acted[i] = false;
		}
		shown = 0;
		showdown = false;
		button = next(button);
		List<Integer> deck = newDeck();
		for (int i = 0; i < n; i++) {
			// Out players keep their old hole cards, but hand() and cards() never show them.
			if (!out[i]) hole[i] = new int[] {draw(deck), draw(deck)};
		}
		for (int k = 0; k < 5; k++) board[k] = draw(deck);
		// Heads-up, the button posts the small blind; otherwise the next seat does.
		int sb = live() == 2 ? button : next(button);
		int bb = next(sb);
		// commit() caps at the stack, so a short stack posts what it has and is all-in.
		commit(sb, big / 2);
		commit(bb, big);
		currentBet = big;
		lastRaise = big;
		// Starting the search from the big blind gives the first action to the seat after it.
		advance(bb);
	}

	private int next(int i) {
		do i = (i + 1) % players.size(); while (out[i]);
		return i;
	}

	private int live() {
		int n = 0;
		// Counts players still in the hand, including those all-in.
		for (boolean f : folded) if (!f) n++;
		return n;
	}

	private void commit(int p, int chips) {
		chips = Math.min(chips, stack[p]);
		stack[p] -= chips;
		bet[p] += chips;
		committed[p] += chips;
	}

	/** Whether a player still has to act in this betting round. */
	private boolean needs(int p) {
		int able = 0;
		for (int i = 0; i < stack.length; i++) if (!folded[i] && stack[i] > 0) able++;
		// A player acts if they are behind the bet, or if they have not yet acted while another
		// player can still bet. With everyone else all-in and the bet matched, no one needs to
		// act.
		return !folded[p] && stack[p] > 0 && (bet[p] < currentBet || !acted[p] && able > 1);
	}

	@Override
	public boolean act(UUID player, String type, int[] params) {
		// to is the player's total bet for this round after the action; it starts at all of their
		// chips, which is what allin uses.
		int p = players.indexOf(player), to = stack[p] + bet[p];
		switch (type) {
			case "fold" -> folded[p] = true;
			// A call matches the bet or goes all-in for less.
			case "call" -> to = Math.min(to, currentBet);
			case "allin" -> { }
			case "raise" -> {
				// A raise must top the current bet, stay within the player's chips and add at
				// least lastRaise, unless it is all-in. With a bet of 20 and lastRaise 20, a raise
				// to 35 is refused unless 35 is all the player has; 40 is accepted.
				if (params.length != 1 || params[0] > to || params[0] <= currentBet
						|| params[0] < currentBet + lastRaise && params[0] != to) return false;
				to = params[0];
			}
			default -> {
				return false;
			}
		}
		if (!folded[p]) {
			commit(p, to - bet[p]);
			if (to > currentBet) {
				// A short all-in raise never lowers the minimum: a bet of 40 with lastRaise 20,
				// then all-in to 50, leaves lastRaise 20 and the bet at 50.
				lastRaise = Math.max(lastRaise, to - currentBet);
				currentBet = to;
			}
		}
		acted[p] = true;
		advance(p);
		return true;
	}

	/** Hands the turn to the next player who must act, dealing on as betting rounds end. */
	private void advance(int from) {
		int n = players.size();
		while (live() > 1) {
			for (int i = 1; i <= n; i++) {
				// Checks every other seat after from, ending with from itself.
				if (needs((from + i) % n)) {
					turn(players.get((from + i) % n));
					return;
				}
			}
			// No one needs to act, so the betting round is over and bets reset for the next
			// street.
			Arrays.fill(bet, 0);
			Arrays.fill(acted, false);
			currentBet = 0;
			lastRaise = big;
			if (shown == 5) {
				showdown();
				return;
			}
			// 0 becomes 3 for the flop, then 4 and 5; with two live players all-in, the loop runs
			// the board out to showdown.
			shown = shown == 0 ? 3 : shown + 1;
			// Each later street starts with the seat after the button.
			from = button;
		}
		// Only one player is unfolded; that player takes every chip committed this hand.
		int winner = 0;
		while (folded[winner]) winner++;
		int pot = Arrays.stream(committed).sum();
		stack[winner] += pot;
		endHand("result.velnovio.poker_fold|" + table.name(players.get(winner)) + "|" + pot);
	}

	/** Pays the main pot and each side pot to the best hands among those who put in that much. */
	private void showdown() {
		showdown = true;
		int n = players.size();
		int[] score = new int[n];
		int[] won = new int[n];
		// Folded players keep score 0 and never enter a pot.
		for (int i = 0; i < n; i++) if (!folded[i]) score[i] = best(i);
		int[] left = committed.clone();
		while (true) {
			int level = Integer.MAX_VALUE;
			// The smallest remaining commitment among live players marks the next pot layer; none
			// left ends the payout.
			for (int i = 0; i < n; i++) if (!folded[i] && left[i] > 0) level = Math.min(level, left[i]);
			if (level == Integer.MAX_VALUE) break;
			int chips = 0, top = -1, contenders = 0;
			List<Integer> winners = new ArrayList<>();
			// Going round from the seat after the button sets the order of winners, so the odd
			// chips of a split go to those nearest the button's left.
			for (int k = 1; k <= n; k++) {
				int i = (button + k) % n;
				if (folded[i] || left[i] == 0) continue;
				contenders++;
				if (score[i] > top) {
					top = score[i];
					winners.clear();
				}
				if (score[i] == top) winners.add(i);
			}
			// Folded players' chips also feed each layer. If A is all-in for 50 and B and C each
			// put in 100, the first layer takes 150 chips with all three contending, and the
			// second takes 100 between B and C.
			for (int i = 0; i < n; i++) {
				int x = Math.min(left[i], level);
				chips += x;
				left[i] -= x;
			}
			for (int j = 0; j < winners.size(); j++) {
				// 25 chips split two ways gives 13 to the first winner and 12 to the second.
				int share = chips / winners.size() + (j < chips % winners.size() ? 1 : 0);
				stack[winners.get(j)] += share;
				// A pot nobody else reached is only chips handed back.
				if (contenders > 1) won[winners.get(j)] += share;
			}
		}
		List<String> result = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			if (won[i] > 0) result.add("result.velnovio.poker_hand|" + table.name(players.get(i)) + "|" + won[i]
					+ "|hand.velnovio." + HANDS[score[i] >> 20]);
		}
		endHand(String.join(";", result));
	}

	/** Ends a hand: the tournament when one player has chips left, else the next hand three seconds later. */
	private void endHand(String result) {
		Arrays.fill(bet, 0);
		// Commitments are cleared before last() so that it judges on stacks alone.
		Arrays.fill(committed, 0);
		currentBet = 0;
		UUID last = last();
		if (last != null) {
			table.payPot(last);
			finish(result + ";result.velnovio.poker_win|" + table.name(last));
		} else {
			announce(result);
			// The next hand waits three seconds with no one on turn.
			pause = 3;
			turn(null);
		}
	}

	/** The only player still in the tournament with chips, or null. */
	private UUID last() {
		UUID last = null;
		for (int i = 0; i < stack.length; i++) {
			// committed counts here when forfeit() calls mid-hand, so an all-in player with an
			// empty stack is still in.
			if (out[i] || stack[i] + committed[i] == 0) continue;
			if (last != null) return null;
			last = players.get(i);
		}
		return last;
	}

	@Override
	public void second() {
		// Counts down only between hands; reaching zero deals the next hand.
		if (pause > 0 && --pause == 0) {
			table.newDeal();
			newHand();
		}
	}

	@Override
	public void timeout() {
		int p = players.indexOf(current);
		// Running out of time folds a player who owes chips and checks otherwise.
		act(current, bet[p] < currentBet ? "fold" : "call", new int[0]);
	}

	@Override
	public void forfeit(UUID player) {
		int p = players.indexOf(player);
		// A forfeiting player's committed chips stay in the pot.
		out[p] = folded[p] = true;
		UUID last = last();
		if (last != null) {
			table.payPot(last);
			finish("result.velnovio.poker_win|" + table.name(last));
		} else if (pause == 0 && (player.equals(current) || live() == 1)) {
			advance(p);
		}
	}

	@Override
	public String croupierMove() {
		// chips is what the call costs, measured before act() changes bet and stack.
		int p = players.indexOf(Croupier.ID), chips = Math.min(currentBet - bet[p], stack[p]);
		// The croupier always calls or checks; it never raises or folds.
		act(Croupier.ID, "call", new int[0]);
		return chips == 0 ? "action.velnovio.check" : "action.velnovio.call|" + chips;
	}

	/** The best five of a player's seven cards as a score: category << 20, then the ranks that break ties. */
	private int best(int p) {
		int[] seven = {hole[p][0], hole[p][1], board[0], board[1], board[2], board[3], board[4]};
		int best = 0;
		// Leaving out each pair (a, b) of the seven cards gives all 21 five-card hands.
		for (int a = 0; a < 7; a++) {
			for (int b = a + 1; b < 7; b++) {
				int[] five = new int[5];
				int k = 0;
				for (int m = 0; m < 7; m++) if (m != a && m != b) five[k++] = seven[m];
				best = Math.max(best, score(five));
			}
		}
		return best;
	}

	private static int score(int[] five) {
		int[] count = new int[15];
		boolean flush = true;
		for (int card : five) {
			// Rank 1 is counted as 14, and count[1] below copies it back so that rank 1 can also
			// finish a five-high straight.
			count[card % 100 == 1 ? 14 : card % 100]++;
			flush &= card / 100 == five[0] / 100;
		}
		count[1] = count[14];
		int straight = 0;
		// A straight needs five consecutive ranks each held once; top runs from 14 down to 5, and
		// 5 uses count[1] for the low end.
		for (int top = 14; top >= 5 && straight == 0; top--) {
			int run = 0;
			for (int k = 0; k < 5; k++) if (count[top - k] == 1) run++;
			if (run == 5) straight = top;
		}
		// Ranks by how often they occur, then by rank; shape is those counts, e.g. 0x32 for a full house.
		int ranks = 0, shape = 0;
		for (int times = 4; times >= 1; times--) {
			for (int rank = 14; rank >= 2; rank--) {
				if (count[rank] == times) {
					// Each rank takes one hex digit, so a full house of three 13s and two 7s gives
					// ranks 0xD7 and shape 0x32.
					ranks = ranks * 16 + rank;
					shape = shape * 16 + times;
				}
			}
		}
		// A flush only counts when no rank repeats, because any repeated shape matches a case
		// first.
		int category = switch (shape) {
			case 0x41 -> 7;
			case 0x32 -> 6;
			case 0x311 -> 3;
			case 0x221 -> 2;
			case 0x2111 -> 1;
			default -> flush ? 5 : 0;
		};
		// A straight ranks on its top card alone, so a five-high straight flush scores 8 << 20 |
		// 5.
		if (straight > 0) return (flush ? 8 : 4) << 20 | straight;
		// At most five hex digits of ranks fill the low 20 bits, so the category always outweighs
		// them.
		return category << 20 | ranks;
	}

	@Override
	public List<Integer> cards(UUID player) {
		int p = players.indexOf(player);
		// Folded players show no cards; others show two face-down zeros until showdown.
		if (folded[p]) return List.of();
		return showdown ? List.of(hole[p][0], hole[p][1]) : List.of(0, 0);
	}

	@Override
	public List<Integer> hand(UUID player) {
		int p = players.indexOf(player);
		return p < 0 || out[p] ? List.of() : List.of(hole[p][0], hole[p][1]);
	}

	@Override
	public TableController.PokerView poker() {
		Map<UUID, TableController.PokerSeat> seats = new LinkedHashMap<>();
		for (int i = 0; i < stack.length; i++) {
			if (!out[i]) seats.put(players.get(i), new TableController.PokerSeat(stack[i], bet[i], folded[i],
					!folded[i] && stack[i] == 0 && committed[i] > 0));
		}
		List<Integer> cards = new ArrayList<>();
		for (int k = 0; k < shown; k++) cards.add(board[k]);
		return new TableController.PokerView(seats, players.get(button), cards,
				Arrays.stream(committed).sum(), currentBet, currentBet + lastRaise, big);
	}
}
