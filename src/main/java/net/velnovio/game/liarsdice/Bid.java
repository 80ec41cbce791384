/*
 * Holds one immutable Liar's Dice bid and decides whether it legally tops the standing one.
 */
package net.velnovio.game.liarsdice;

import java.io.Serializable;

/** A Liar's Dice bid: at least quantity dice show faceValue. */
public class Bid implements Serializable {

	private final int quantity;
	private final int faceValue;

	public Bid(int quantity, int faceValue) {
		this.quantity = quantity;
		this.faceValue = faceValue;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getFaceValue() {
		return faceValue;
	}

	/** True when this is a legal bid over the standing one (null = none). */
	public boolean beats(Bid standing) {
		// Quantity ranks first: over 3 fives, 3 sixes or 4 ones beat it, but 3 fours do not; a
		// face outside 1–6 or a quantity below 1 never beats anything.
		return faceValue >= 1 && faceValue <= 6 && quantity >= 1 && (standing == null
				|| quantity > standing.quantity || quantity == standing.quantity && faceValue > standing.faceValue);
	}
}
