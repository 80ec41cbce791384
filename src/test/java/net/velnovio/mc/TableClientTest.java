/*
 * Checks what reaches a player's client from a table, what key presses send for each game, and
 * which HUD lines show the table's state. The last test loads a poker result straight into the
 * client's entity.
 */
package net.velnovio.mc;

import static net.velnovio.game.GameType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.velnovio.mc.client.ClientTableState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The client: what reaches it, what its keys send and what its HUD shows. */
class TableClientTest {

	@Test
	void publicTagAndPrivateHandReachTheClient() {
		Host h = new Host(LIARS_DICE);
		ServerPlayer ann = h.player("Ann");
		h.use(ann, 0);
		// G readies Ann; with nobody else seated she plays the croupier, and the round starts.
		h.press(ann, 71);
		TableBlockEntity mirror = (TableBlockEntity) h.client.m_7702_(h.pos);
		assertEquals("IN_PROGRESS", mirror.clientState().m_128461_("phase"));
		// Clearing the hand first proves that the next client tick fills it.
		ClientTableState.hand = List.of();
		ann.client.tick();
		// Every die shows 1 because Host's draws are all 0.
		assertEquals(List.of(1, 1, 1, 1, 1), ClientTableState.hand);
	}

	@Test
	void keysSendTheActionOfTheGame() {
		Host h = new Host(COIN_FLIP);
		ServerPlayer ann = h.player("Ann");
		h.use(ann, 5);
		h.press(ann, 71); // G between rounds: ready
		h.press(ann, 71); // G: call sun, and the coin shows sun
		assertEquals("result.velnovio.coin_sun|Ann", h.c().getLastResult());
		h.press(ann, 71);
		h.press(ann, 72); // H: call moon
		// The coin still lands on sun, so calling moon loses to the croupier.
		assertEquals("result.velnovio.coin_sun|Croupier", h.c().getLastResult());

		h = new Host(BLACKJACK);
		ServerPlayer bob = h.player("Bob");
		h.use(bob, 4);
		bob.m_150109_().m_36054_(Host.stack("gold_ingot", 4));
		h.press(bob, 71);
		// The 4 gold in Bob's inventory covers the double, and his stake goes from 4 to 8.
		h.press(bob, 74); // J: double
		assertEquals(8, h.be().table().getEscrow().stake(bob.m_20148_(), "minecraft:gold_ingot"));

		h = new Host(LIARS_DICE);
		ServerPlayer cid = h.player("Cid");
		h.use(cid, 0);
		h.press(cid, 71);
		// Setting the pending bid to 1 x 1 gives the arrow presses a known starting point, and G
		// then sends the result.
		ClientTableState.pendingQty = ClientTableState.pendingFace = 1;
		h.press(cid, 265);
		h.press(cid, 265);
		h.press(cid, 262); // Up, Up, Right: 3 x 2
		h.press(cid, 71);
		assertEquals(3, h.c().getCurrentBid().getQuantity());
		assertEquals(2, h.c().getCurrentBid().getFaceValue());
	}

	@Test
	void hudShowsTheTable() {
		Host h = new Host(COIN_FLIP);
		ServerPlayer ann = h.player("Ann");
		h.use(ann, 5);
		assertEquals(List.of("Coin Flip", "Waiting for players", "Players: Ann", "Pot: 5 Gold Ingot",
				"G: ready", "Alone? G to play the croupier"), ann.client.renderHud().texts);
		h.press(ann, 71);
		// The croupier matches Ann's 5, so the pot doubles to 10, and the 30-second clock shows
		// while it is her turn.
		assertEquals(List.of("Coin Flip", "Round in progress", "Your turn  30s", "Players: Ann, Croupier",
				"Pot: 10 Gold Ingot", "G: call sun  H: call moon"), ann.client.renderHud().texts);

		// The poker result is written into a coin-flip table's public tag and loaded on the
		// client, which checks the HUD's poker wording.
		CompoundTag pub = h.be().m_5995_();
		pub.m_128359_("result", "result.velnovio.poker_hand|Ann|4|hand.velnovio.pair");
		h.client.m_7702_(h.pos).m_142466_(pub);
		assertTrue(ann.client.renderHud().texts.contains("Result: Ann takes 4 chips with One Pair"));
	}
}
