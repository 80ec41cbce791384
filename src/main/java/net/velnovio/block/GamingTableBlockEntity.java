/*
 * Bundles one table's session, house bank and escrow with the controller that works on all three,
 * and saves or restores the whole object graph with Java serialization. The controller's payout
 * sink and rng are transient, so after readFrom the caller must set the sink before any payout and
 * call start before any draw.
 */
package net.velnovio.block;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.velnovio.game.Escrow;
import net.velnovio.game.GameSession;
import net.velnovio.game.GameType;
import net.velnovio.game.HouseBank;
import net.velnovio.game.TableConfig;
import net.velnovio.game.TableController;

/** A whole table: seats, game, house bank, escrow and the running round. */
public class GamingTableBlockEntity implements Serializable {

	private final GameSession session;
	private final HouseBank houseBank;
	private final Escrow escrow = new Escrow();
	private final TableController controller;

	public GamingTableBlockEntity(GameType game) {
		session = new GameSession(game);
		// The bank's currency and opening balance come from TableConfig only when a table is
		// created; a loaded table keeps its saved values.
		houseBank = new HouseBank(TableConfig.get().currency(), TableConfig.get().bank());
		controller = new TableController(session, houseBank, escrow);
	}

	public TableController getController() {
		return controller;
	}

	public GameSession getSession() {
		return session;
	}

	public HouseBank getHouseBank() {
		return houseBank;
	}

	public Escrow getEscrow() {
		return escrow;
	}

	/** Saves the table, a running round included; the payout sink and rng are not saved. */
	public void writeTo(DataOutputStream out) throws IOException {
		// Each new ObjectOutputStream writes its own stream header, which the ObjectInputStream in
		// readFrom expects at the same position.
		ObjectOutputStream objects = new ObjectOutputStream(out);
		objects.writeObject(this);
		// flush pushes the buffered object data into out before the method returns.
		objects.flush();
	}

	public static GamingTableBlockEntity readFrom(DataInputStream in) throws IOException {
		try {
			return (GamingTableBlockEntity) new ObjectInputStream(in).readObject();
		} catch (ClassNotFoundException | ClassCastException e) {
			// Both failures are turned into IOException, so callers handle only one exception
			// type.
			throw new IOException(e);
		}
	}
}
