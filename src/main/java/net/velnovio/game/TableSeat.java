/*
 * Holds one seat's index, occupant, shown name and ready flag; only the game package can change
 * them, and free clears all three together.
 */
package net.velnovio.game;

import java.io.Serializable;
import java.util.UUID;

/** One of a table's four seats. */
public class TableSeat implements Serializable {

	private final int seatIndex;
	private UUID occupant;
	private String playerName;
	private boolean ready;

	TableSeat(int seatIndex) {
		this.seatIndex = seatIndex;
	}

	public boolean isOccupied() {
		return occupant != null;
	}

	public UUID getOccupant() {
		return occupant;
	}

	public int getSeatIndex() {
		return seatIndex;
	}

	public String getPlayerName() {
		return playerName;
	}

	public boolean isReady() {
		return ready;
	}

	void sit(UUID player, String name) {
		occupant = player;
		playerName = name;
	}

	void free() {
		sit(null, null);
		// Leaving also drops the ready flag, so a new occupant starts unready.
		ready = false;
	}

	void setReady(boolean ready) {
		this.ready = ready;
	}
}
