package net.velnovio.game.blackjack;

import java.util.List;
import java.util.UUID;

import net.velnovio.game.Round;
import net.velnovio.game.TableController;

/** SKELETON: to be written. */
public class BlackjackRound extends Round {

	public BlackjackRound(TableController table, List<UUID> players) {
		super(table, players);
		finish("result.velnovio.none");
	}

	@Override
	public boolean act(UUID player, String type, int[] params) {
		return false;
	}

	@Override
	public void timeout() {}

	@Override
	public void forfeit(UUID player) {}
}
