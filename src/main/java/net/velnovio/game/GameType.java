/*
 * Lists the four games with their shown names; TableController.start picks the round class by this
 * constant.
 */
package net.velnovio.game;

/** The games a table can host. */
public enum GameType {
	LIARS_DICE("Liar's Dice"), BLACKJACK("Blackjack"), COIN_FLIP("Coin Flip"), POKER("Poker");

	private final String displayName;

	GameType(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
