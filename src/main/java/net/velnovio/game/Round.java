/*
 * Base of every game round. TableController passes in the participants, calls act only for the
 * current player, and calls tick and second from its own timers. Subclasses answer through
 * timeout, forfeit and the view methods, whose defaults (null, 0 or empty) mark data a game does
 * not have. finish marks the round over before the controller records the result and clears the
 * escrow.
 */
package net.velnovio.game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.velnovio.game.liarsdice.Bid;

/** One round of a game; {@link TableController} keeps the rules common to every game around it. */
public abstract class Round implements Serializable {

	protected final TableController table;
	/** The participants in seat order, the croupier last. */
	protected final List<UUID> players;
	/** Whose turn it is; null while nobody may act. */
	protected UUID current;
	/**
	 * Package-private so TableController can read it; once it is set, running() is false and no
	 * more actions or ticks reach the round.
	 */
	boolean over;

	protected Round(TableController table, List<UUID> players) {
		this.table = table;
		this.players = players;
	}

	/** An action of the current player; false when refused. */
	public abstract boolean act(UUID player, String type, int[] params);

	/** The current player's time ran out. */
	public abstract void timeout();

	/** A participant left during the round; their seat is already free. */
	public abstract void forfeit(UUID player);

	/** The croupier's move on its turn; returns it as an action text for the HUD. */
	public String croupierMove() {
		return null;
	}

	/** Every server tick; true when the dealer moved. */
	public boolean tick() {
		return false;
	}

	/** Every second, before the turn timer. */
	public void second() {}

	/** A full deck of 52 card codes, suit * 100 + rank. */
	protected static List<Integer> newDeck() {
		List<Integer> deck = new ArrayList<>();
		for (int suit = 0; suit < 4; suit++) {
			// Ranks run from 1 to 13, so suit 2 rank 12 gives 212, and card % 100 gets the rank
			// back.
			for (int rank = 1; rank <= 13; rank++) deck.add(suit * 100 + rank);
		}
		return deck;
	}

	/** Takes a random card out of the deck. */
	protected int draw(List<Integer> deck) {
		// Removes the card at a random index, so the deck shrinks by one; this needs the
		// controller's rng, which start sets.
		return deck.remove(table.random(deck.size()));
	}

	/** Hands the turn to a player, or to nobody with null, and restarts the timer. */
	protected void turn(UUID player) {
		current = player;
		table.restartTimer();
	}

	/** Shows a result text while the round goes on, such as who lost a challenge. */
	protected void announce(String result) {
		table.announce(result);
	}

	/** Ends the round with a result text. */
	protected void finish(String result) {
		// over and current are set before table.finished, so the controller already sees the round
		// as ended while it records the result.
		over = true;
		current = null;
		table.finished(result);
	}

	public List<Integer> cards(UUID player) {
		return null;
	}

	public List<Integer> dealer(UUID player) {
		return null;
	}

	public List<Integer> dice(UUID player) {
		return null;
	}

	public TableController.PokerView poker() {
		return null;
	}

	public int coin() {
		return 0;
	}

	public Bid bid() {
		return null;
	}

	public List<Integer> hand(UUID player) {
		return List.of();
	}

	public int upCard(UUID player) {
		return 0;
	}
}
