/*
 * Draws the coin when the round is created and gives the first participant the call. A right call
 * of 0 or 1 wins the whole pot, and a wrong one gives it to the other participant; running out of
 * time counts as a forfeit.
 */
package net.velnovio.game.coinflip;

import java.util.List;
import java.util.UUID;

import net.velnovio.game.Round;
import net.velnovio.game.TableController;

/** Coin Flip: the first participant calls a side of a coin drawn at the start. */
public class CoinFlipRound extends Round {

	/** 0 = sun, 1 = moon. */
	private final int outcome;
	/** What the coin shows: 0 = not flipped yet, 1 = sun, 2 = moon. */
	private int coin;

	public CoinFlipRound(TableController table, List<UUID> players) {
		super(table, players);
		outcome = table.random(2);
		turn(players.get(0));
	}

	@Override
	public boolean act(UUID player, String type, int[] params) {
		// Anything but a single param of 0 or 1 is refused, and the turn stays with the caller.
		if (!type.equals("call") || params.length != 1 || params[0] < 0 || params[0] > 1) return false;
		// Shifts the 0-based outcome to coin's 1-based value, leaving 0 to mean not flipped.
		coin = outcome + 1;
		UUID winner = params[0] == outcome ? player : other(player);
		table.payPot(winner);
		finish("result.velnovio.coin_" + (outcome == 0 ? "sun" : "moon") + "|" + table.name(winner));
		return true;
	}

	@Override
	public void timeout() {
		forfeit(current);
	}

	@Override
	public void forfeit(UUID player) {
		UUID winner = other(player);
		table.payPot(winner);
		finish("result.velnovio.forfeit_win|" + table.name(winner) + "|" + table.name(player));
	}

	private UUID other(UUID player) {
		// The opponent is whichever of the first two participants is not player.
		return players.get(players.get(0).equals(player) ? 1 : 0);
	}

	@Override
	public int coin() {
		return coin;
	}
}
