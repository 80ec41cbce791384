/*
 * Runs a Liar's Dice round over the table's participants. Every participant starts with five dice.
 * Each bid must beat the standing one. A liar call counts that face across all dice, takes one die
 * from the loser and shows every die. A three-second wait driven by second() then leads to a fresh
 * roll, started by the loser or the next seat with dice. The pot goes to the last participant with
 * dice, whether the others lost them all or forfeited.
 */
package net.velnovio.game.liarsdice;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.velnovio.game.Round;
import net.velnovio.game.TableController;
import net.velnovio.game.croupier.Croupier;

/** Liar's Dice: bid on the dice of all participants, or call the standing bid a lie. */
public class LiarsDiceRound extends Round {

	/** Each participant's dice this deal; values stay until the next deal. */
	private final int[][] dice;
	/** Dice each participant still has; 0 = out. */
	private final int[] left;
	/** True from a challenge to the next deal: dice show their values. */
	private boolean shown;
	/**
	 * The standing bid, or null at the start of each deal; bidder is the index of whoever made it.
	 */
	private Bid bid;
	private int bidder;
	/** Who starts the next deal. */
	private int starter;
	/** Seconds to the next deal; 0 = none pending. */
	private int wait;

	public LiarsDiceRound(TableController table, List<UUID> players) {
		super(table, players);
		dice = new int[players.size()][];
		left = new int[players.size()];
		// Five dice each to begin; roll() sizes each hand from left, so lost dice disappear at the
		// next deal.
		Arrays.fill(left, 5);
		roll();
		// The first listed participant opens the first deal.
		turn(players.get(0));
	}

	private void roll() {
		shown = false;
		for (int i = 0; i < left.length; i++) {
			dice[i] = new int[left[i]];
			for (int d = 0; d < left[i]; d++) dice[i][d] = 1 + table.random(6);
		}
	}

	/** The first participant from i on who still has dice. */
	private int from(int i) {
		while (left[i % left.length] == 0) i++;
		// The index can run past the end and wraps by modulo, so from(i + 1) on the last seat
		// continues at seat 0.
		return i % left.length;
	}

	private int in() {
		int n = 0;
		for (int l : left) if (l > 0) n++;
		return n;
	}

	@Override
	public boolean act(UUID player, String type, int[] params) {
		int i = players.indexOf(player);
		if (type.equals("bid") && params.length == 2) {
			Bid next = new Bid(params[0], params[1]);
			// beats() rejects both malformed bids and bids that do not top the standing one; a
			// rejected bid changes nothing.
			if (!next.beats(bid)) return false;
			bid = next;
			bidder = i;
			// The turn skips participants who have no dice left.
			turn(players.get(from(i + 1)));
			return true;
		}
		if (!type.equals("liar") || bid == null) return false;
		int face = bid.getFaceValue(), count = 0;
		for (int[] d : dice) for (int v : d) if (v == face) count++;
		// A bid of 4 threes with 5 threes on the table held, so the caller i loses a die; with
		// only 3 threes the bidder loses one.
		int loser = count >= bid.getQuantity() ? i : bidder;
		left[loser]--;
		// shown makes dice() reveal values until roll() clears it; clearing bid means the next
		// deal opens with any bid.
		shown = true;
		bid = null;
		String result = "result.velnovio.dice_lost|" + table.name(players.get(loser)) + "|" + count + "|" + face;
		// Only one participant still has dice, so that participant takes the pot and the round
		// ends without a wait.
		if (in() == 1) {
			UUID winner = players.get(from(0));
			table.payPot(winner);
			finish(result + ";result.velnovio.pot_win|" + table.name(winner));
			return true;
		}
		// The loser opens the next deal; if that die was their last, from(starter) in second()
		// passes to the next seat with dice.
		starter = loser;
		wait = 3;
		// No one has the turn during the wait.
		turn(null);
		announce(result);
		return true;
	}

	@Override
	public void second() {
		// Counts the wait down only while one is pending; reaching zero starts the new deal.
		if (wait > 0 && --wait == 0) {
			table.newDeal();
			roll();
			turn(players.get(from(starter)));
		}
	}

	@Override
	public void timeout() {
		forfeit(current);
	}

	@Override
	public void forfeit(UUID player) {
		int i = players.indexOf(player);
		// A participant already out forfeits nothing further, so a repeat forfeit is a no-op.
		if (left[i] == 0) return;
		left[i] = 0;
		// An empty hand also leaves that participant out of the count made at a liar call.
		dice[i] = new int[0];
		if (in() == 1) {
			UUID winner = players.get(from(0));
			table.payPot(winner);
			finish("result.velnovio.forfeit_win|" + table.name(winner) + "|" + table.name(player));
		} else if (player.equals(current) || i == bidder) {
			bid = null;
			if (player.equals(current)) turn(players.get(from(i + 1)));
		}
	}

	@Override
	public String croupierMove() {
		// others is the total of all dice left minus the croupier's own.
		int i = players.indexOf(Croupier.ID), others = -left[i];
		for (int l : left) others += l;
		Bid move = Croupier.liarsDice(dice[i], others, bid);
		if (move == null) {
			act(Croupier.ID, "liar", new int[0]);
			return "action.velnovio.liar";
		}
		act(Croupier.ID, "bid", new int[] {move.getQuantity(), move.getFaceValue()});
		return "action.velnovio.bid|" + move.getQuantity() + "|" + move.getFaceValue();
	}

	@Override
	public List<Integer> dice(UUID player) {
		int[] d = dice[players.indexOf(player)];
		// Until a challenge, other participants' dice show only as zeros, one per die.
		return shown ? Arrays.stream(d).boxed().toList() : Collections.nCopies(d.length, 0);
	}

	@Override
	public List<Integer> hand(UUID player) {
		int i = players.indexOf(player);
		// Someone who is not a participant gets an empty hand.
		return i < 0 ? List.of() : Arrays.stream(dice[i]).boxed().toList();
	}

	@Override
	public Bid bid() {
		return bid;
	}
}
