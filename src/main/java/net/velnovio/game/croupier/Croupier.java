/*
 * Chooses the house player's Liar's Dice move from its own dice, the number of other dice in play
 * and the standing bid.
 */
package net.velnovio.game.croupier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.velnovio.game.liarsdice.Bid;

/** The house's player, who stands in for a missing opponent. */
public final class Croupier {

	/**
	 * nameUUIDFromBytes is deterministic, so the croupier gets the same id on every run and every
	 * table.
	 */
	public static final UUID ID = UUID.nameUUIDFromBytes("velnovio:croupier".getBytes(StandardCharsets.UTF_8));

	private Croupier() {}

	/**
	 * Liar's Dice: null to call liar when the bid asks more than its own dice of that face plus a
	 * third of the others in play, else its most frequent face at the lowest legal quantity.
	 */
	public static Bid liarsDice(int[] own, int others, Bid bid) {
		int[] count = new int[7];
		for (int v : own) count[v]++;
		// Multiplying by 3 avoids integer division: with two fours, 9 other dice and a bid of 6
		// fours, 18 > 15 calls liar, while 5 fours gives 15 > 15, false, so it bids on.
		if (bid != null && 3 * bid.getQuantity() > 3 * count[bid.getFaceValue()] + others) return null;
		int face = 1;
		// The >= hands ties to the higher face.
		for (int f = 2; f <= 6; f++) if (count[f] >= count[face]) face = f;
		// Over 3 fives, a best face of 6 bids 3 sixes and a best face of 2 bids 4 twos.
		return new Bid(bid == null ? 1 : face > bid.getFaceValue() ? bid.getQuantity() : bid.getQuantity() + 1, face);
	}
}
