/*
 * Checks the table on the server. The tests cover which action packets are accepted, the
 * once-a-second removal of players who walked away, play across a save and load, refunds when a
 * player quits or was offline, and what using the table does with and without sneaking.
 */
package net.velnovio.mc;

import static net.velnovio.game.GameSession.State.*;
import static net.velnovio.game.GameType.*;
import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The table on the server. */
class TableServerTest {

	/**
	 * Matches p's UUID against the occupant of every seat.
	 */
	static boolean seated(TableBlockEntity be, ServerPlayer p) {
		return be.table().getSession().getSeats().stream().anyMatch(s -> p.m_20148_().equals(s.getOccupant()));
	}

	@Test
	void actionPacketsOnlyFromSeatedPlayersInReach() throws IOException {
		Host h = new Host(LIARS_DICE);
		ServerPlayer ann = h.player("Ann"), bob = h.player("Bob");
		h.use(ann, 0);
		h.send(bob, "ready");
		ann.pos = new Vec3(0.5, 0.5, 7);
		h.send(ann, "ready");
		// Action packets are queued as server tasks, and runTasks runs them without a full tick.
		h.server.runTasks();
		assertEquals(WAITING_FOR_PLAYERS, h.c().getPhase(), "Bob has no seat, Ann is out of reach");
		h.send(ann, Unpooled.wrappedBuffer(new byte[] {0, 5, 'r', 'e'}));
		assertTrue(h.server.tasks.isEmpty(), "a truncated packet is dropped");
		// At z 6.5 Ann stands 6 blocks from the table's center and is accepted, where z 7 was
		// refused.
		ann.pos = new Vec3(0.5, 0.5, 6.5);
		h.send(ann, "ready");
		h.server.runTasks();
		assertEquals(IN_PROGRESS, h.c().getPhase(), "6 blocks off");
	}

	@Test
	void tickFreesTheSeatOfAPlayerWhoWalkedAway() throws IOException {
		Host h = new Host(LIARS_DICE);
		ServerPlayer ann = h.player("Ann"), bob = h.player("Bob"), cid = h.player("Cid");
		for (ServerPlayer p : List.of(ann, bob, cid)) h.use(p, 0);
		h.send(ann, "ready");
		h.send(bob, "ready");
		cid.pos = new Vec3(0.5, 0.5, 7);
		// The walk-away check first runs on tick 20. Until then the unready Cid keeps the table in
		// BETTING, and once his seat is freed the two ready players start.
		h.tick(19);
		assertEquals(BETTING, h.c().getPhase());
		h.tick(1);
		assertFalse(seated(h.be(), cid));
		assertEquals(IN_PROGRESS, h.c().getPhase());
	}

	@Test
	void savedTablePlaysOnAfterLoading() throws IOException {
		Host h = new Host(BLACKJACK);
		ServerPlayer ann = h.player("Ann");
		h.use(ann, 5);
		h.send(ann, "ready");
		h.tick(1);
		h.reload();
		// Draws are all 0, so the cards come in deck order: Ann gets 1 and 2, the dealer 3 and 4,
		// and her hit draws 5.
		h.send(ann, "hit");
		h.tick(1);
		assertEquals(List.of(1, 2, 5), h.c().getPrivateHand(ann.m_20148_()));
	}

	@Test
	void quitLeavesEveryTableAndRefundsTheStake() {
		Host h = new Host(LIARS_DICE);
		ServerPlayer ann = h.player("Ann");
		BlockPos far = new BlockPos(90, 0, 0);
		h.level.m_46597_(far, h.state);
		h.use(ann, 5);
		h.state.block().m_6227_(h.state, h.level, far, ann, InteractionHand.MAIN_HAND, null);
		// Quitting frees Ann's seats at both tables and returns the 5 gold staked at the first.
		h.server.m_6846_().quit(ann);
		assertFalse(seated(h.be(), ann));
		assertFalse(seated((TableBlockEntity) h.level.m_7702_(far), ann));
		assertEquals(5, h.count(ann, "gold_ingot"));
	}

	@Test
	void stakeRefundedOfflineArrivesAtTheNextJoin() {
		Host h = new Host(LIARS_DICE);
		ServerPlayer ann = h.player("Ann");
		h.use(ann, 5);
		h.be().m_7651_(); // the chunk unloads, Ann quits, the chunk loads
		h.server.m_6846_().quit(ann);
		h.reload();
		// These ticks free the offline player's seat. Her refund is kept until she joins again,
		// not dropped.
		h.tick(20);
		assertEquals(0, h.count(ann, "gold_ingot"));
		h.server.m_6846_().join(ann);
		assertEquals(5, h.count(ann, "gold_ingot"));
	}

	@Test
	void useSwitchesTheGameSeatsAndStakes() {
		Host h = new Host(LIARS_DICE);
		ServerPlayer ann = h.player("Ann");
		ann.sneaking = true;
		// Sneaking with an empty hand at an empty table switches the game, here from Liar's Dice
		// to Blackjack.
		h.use(ann, 0);
		assertEquals(BLACKJACK, h.be().table().getSession().getGameType());
		ann.sneaking = false;
		// Using the table with diamonds seats Ann but does not stake them.
		h.use(ann, "diamond", 3);
		assertTrue(seated(h.be(), ann));
		assertEquals(3, h.count(ann, "diamond"), "Blackjack stakes only gold");
		h.use(ann, 4);
		assertEquals(4, h.be().table().getEscrow().stake(ann.m_20148_(), "minecraft:gold_ingot"));
		ann.sneaking = true;
		h.use(ann, 0);
		assertEquals(BLACKJACK, h.be().table().getSession().getGameType(), "the table is not empty");
	}
}
