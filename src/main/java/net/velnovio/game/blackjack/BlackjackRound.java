/*
 * Plays Blackjack for every participant against a dealer hand of their own. The constructor deals
 * two cards to each hand and to each dealer hand, then hands out turns in seat order, skipping
 * naturals and players who left. When nobody holds the turn, tick plays the dealers one step at a
 * time, and settle pays each player from their escrowed stake and the house bank before finishing
 * the round.
 */
package net.velnovio.game.blackjack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;

import net.velnovio.game.Round;
import net.velnovio.game.TableController;

/** Blackjack: each player against a dealer hand of their own; stakes in house currency, winnings from the bank. */
public class BlackjackRound extends Round {

	/** The cards not dealt yet; each draw takes a random one. */
	private final List<Integer> deck = newDeck();
	private final Map<UUID, List<Integer>> hands = new HashMap<>();
	private final Map<UUID, List<Integer>> dealers = new HashMap<>();
	/** Players whose dealer hole card is shown. */
	private final Set<UUID> revealed = new HashSet<>();
	/** Players who left during the round. */
	private final Set<UUID> out = new HashSet<>();
	/**
	 * Ticks since the last dealer step.
	 */
	private int ticks;

	public BlackjackRound(TableController table, List<UUID> players) {
		super(table, players);
		for (UUID player : players) {
			hands.put(player, new ArrayList<>(List.of(draw(deck), draw(deck))));
			dealers.put(player, new ArrayList<>(List.of(draw(deck), draw(deck))));
		}
		next(0);
	}

	/** Aces count 11 while that does not bust, faces 10. */
	private static int value(List<Integer> cards) {
		int sum = 0;
		boolean ace = false;
		for (int card : cards) {
			int rank = card % 100;
			sum += Math.min(rank, 10);
			ace |= rank == 1;
		}
		// One ace becomes 11 only if that keeps the total within 21: ace and 6 give 17, while ace,
		// 6 and 9 give 16.
		return ace && sum <= 11 ? sum + 10 : sum;
	}

	private static boolean natural(List<Integer> cards) {
		return cards.size() == 2 && value(cards) == 21;
	}

	/** Hands the turn to the first player from seat index from who can still act; nobody left: the dealer plays. */
	private void next(int from) {
		for (int i = from; i < players.size(); i++) {
			UUID player = players.get(i);
			// A natural needs no turn, so if every hand is a natural or has left, the dealer phase
			// starts at once.
			if (!out.contains(player) && !natural(hands.get(player))) {
				turn(player);
				return;
			}
		}
		turn(null);
	}

	private void endTurn() {
		// Continues from the seat after the current player.
		next(players.indexOf(current) + 1);
	}

	@Override
	public boolean act(UUID player, String type, int[] params) {
		List<Integer> hand = hands.get(player);
		switch (type) {
			case "hit" -> {
				hand.add(draw(deck));
				// Only a bust ends the turn; a hand of exactly 21 still waits for stand.
				if (value(hand) > 21) endTurn();
			}
			case "stand" -> endTurn();
			case "double" -> {
				if (hand.size() != 2) return false;
				String currency = table.bank().getCurrency();
				// Doubling adds the current currency stake again, so 4 becomes 8, then deals
				// exactly one card and ends the turn.
				table.escrow().add(player, currency, table.escrow().stake(player, currency));
				hand.add(draw(deck));
				endTurn();
			}
			default -> {
				return false;
			}
		}
		return true;
	}

	@Override
	public void timeout() {
		endTurn();
	}

	@Override
	public void forfeit(UUID player) {
		out.add(player);
		// The leaver's stake goes into the bank and leaves the escrow, so settle finds a stake of
		// 0 and records a loss.
		table.bank().deposit(table.escrow().stake(player, table.bank().getCurrency()));
		table.escrow().remove(player);
		// When every participant has left, settle runs at once; otherwise the turn passes on only
		// if it was the leaver's.
		if (out.size() == players.size()) {
			settle();
		} else if (player.equals(current)) {
			endTurn();
		}
	}

	/** After the players: one dealer step every 10 ticks, hand by hand; then the settlement. */
	@Override
	public boolean tick() {
		// Waits while any player holds the turn, then acts once every 10 ticks.
		if (current != null || ++ticks < 10) return false;
		ticks = 0;
		for (UUID player : players) {
			if (out.contains(player)) continue;
			List<Integer> hand = hands.get(player), dealer = dealers.get(player);
			// For each hand in seat order, showing the hole card is a step of its own; then the
			// dealer draws while under 17, unless the player busted or has a natural. Two players
			// therefore go through reveal, draws, reveal, draws.
			if (revealed.add(player)) return true;
			if (value(dealer) < 17 && value(hand) <= 21 && !natural(hand)) {
				dealer.add(draw(deck));
				return true;
			}
		}
		// Reached only when every dealer hand is complete.
		settle();
		return true;
	}

	private void settle() {
		String currency = table.bank().getCurrency();
		StringJoiner result = new StringJoiner(";");
		for (UUID player : players) {
			List<Integer> hand = hands.get(player), dealer = dealers.get(player);
			int stake = table.escrow().stake(player, currency);
			int mine = value(hand), house = value(dealer);
			String key = out.contains(player) ? "lose" : mine > 21 ? "bust"
					: natural(hand) && !natural(dealer) ? "blackjack"
					: house > 21 || mine > house ? "win" : mine == house ? "push" : "lose";
			String text = "result.velnovio.bj_" + key + "|" + table.name(player);
			switch (key) {
				case "blackjack", "win" -> {
					// Winnings are capped by the bank: a blackjack on a stake of 5 asks 5 * 3 / 2
					// = 7, and with only 3 in the bank the player gets 5 + 3.
					int won = table.bank().withdraw(key.equals("win") ? stake : stake * 3 / 2);
					table.pay(player, currency, stake + won);
					text += "|" + won;
				}
				case "push" -> table.pay(player, currency, stake);
				// Losses, including leavers and busts, go into the bank.
				default -> table.bank().deposit(stake);
			}
			result.add(text);
		}
		finish(result.toString());
	}

	@Override
	public List<Integer> cards(UUID player) {
		return hands.get(player);
	}

	@Override
	public List<Integer> dealer(UUID player) {
		List<Integer> dealer = dealers.get(player);
		// The hole card shows as 0 until the dealer phase reveals it.
		return revealed.contains(player) ? dealer : List.of(dealer.get(0), 0);
	}

	@Override
	public List<Integer> hand(UUID player) {
		// Gives ranks only, without suits, and an empty list for anyone without a hand.
		return hands.getOrDefault(player, List.of()).stream().map(card -> card % 100).toList();
	}

	@Override
	public int upCard(UUID player) {
		List<Integer> dealer = dealers.get(player);
		return dealer == null ? 0 : dealer.get(0) % 100;
	}
}
