package net.velnovio.game.liarsdice;

import java.util.List;
import java.util.UUID;

import net.velnovio.game.Round;
import net.velnovio.game.TableController;

/** SKELETON: to be written. */
public class LiarsDiceRound extends Round {

	public LiarsDiceRound(TableController table, List<UUID> players) {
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
