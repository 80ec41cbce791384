/*
 * Holds exactly four seats, indexed 0 to 3 in an unmodifiable list, plus a game type that can be
 * switched; State is what TableController.getPhase reports.
 */
package net.velnovio.game;

import java.io.Serializable;
import java.util.List;

/** The seats of a table and the game it is set to. */
public class GameSession implements Serializable {

	public enum State { WAITING_FOR_PLAYERS, BETTING, IN_PROGRESS }

	private final List<TableSeat> seats =
			List.of(new TableSeat(0), new TableSeat(1), new TableSeat(2), new TableSeat(3));
	private GameType gameType;

	public GameSession(GameType gameType) {
		this.gameType = gameType;
	}

	public List<TableSeat> getSeats() {
		return seats;
	}

	public GameType getGameType() {
		return gameType;
	}

	public void setGameType(GameType gameType) {
		this.gameType = gameType;
	}
}
