package net.velnovio.mc;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.velnovio.game.GameSession;
import net.velnovio.game.GameType;
import net.velnovio.game.TableController;
import net.velnovio.game.TableSeat;
import net.velnovio.network.c2s.GameActionPacket;
import net.velnovio.network.s2c.PrivateHandSyncPacket;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

public final class ModNetwork {

	public static final ResourceLocation GAME_ACTION =
			new ResourceLocation("velnovio", "game_action");

	public static final ResourceLocation PRIVATE_HAND =
			new ResourceLocation("velnovio", "private_hand");

	/** Max squared distance from a table at which a player may act on it. */
	private static final double REACH_SQR = 6.0 * 6.0;

	private ModNetwork() {}

	static void init() {
		NetworkManager.registerReceiver(NetworkManager.Side.C2S, GAME_ACTION,
				(buf, ctx) -> {
					GameActionPacket packet = decode(buf, GameActionPacket::decode);
					if (packet != null && ctx.getPlayer() instanceof ServerPlayer player) {
						// The payload is decoded where it arrives, but the action runs only inside
						// ctx.queue, so table state changes only in the queued task.
						ctx.queue(() -> gameAction(player, packet));
					}
				});
		PlayerEvent.PLAYER_QUIT.register(ModNetwork::leaveAllTables);
		PlayerEvent.PLAYER_JOIN.register(RefundLedger::deliver);
	}

	/**
	 * Reads a packet off {@code buf}. A malformed payload is dropped rather than
	 * thrown out of the network plane.
	 */
	public static <T> T decode(FriendlyByteBuf buf, Decoder<T> decoder) {
		try {
			// IOException and runtime failures both become null, so callers must check for null;
			// errors still propagate.
			return decoder.decode(new DataInputStream(new ByteBufInputStream(buf)));
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** Sends a player their private hand. */
	static void sendHand(ServerPlayer player, List<Integer> hand) {
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		try (DataOutputStream out = new DataOutputStream(new ByteBufOutputStream(buf))) {
			new PrivateHandSyncPacket(hand).encode(out);
		} catch (IOException e) {
			// If encoding fails nothing is sent and the caller is not told.
			return;
		}
		NetworkManager.sendToPlayer(player, PRIVATE_HAND, buf);
	}

	/**
	 * The nearest loaded table within reach, in the player's level, at which
	 * {@code player} holds a seat, if any.
	 */
	private static TableBlockEntity seatedTable(ServerPlayer player) {
		TableBlockEntity best = null;
		// Starting at REACH_SQR keeps a table exactly at the limit: at 6 blocks d is 36.0, which
		// is not greater than the bound.
		double bestDist = REACH_SQR;
		// A copy is iterated so changes to the loaded set during the loop cannot disturb it.
		for (TableBlockEntity be : new ArrayList<>(TableBlockEntity.LOADED)) {
			if (be.m_58901_() || be.m_58904_() != player.m_9236_()) continue;
			double d = be.m_58899_().m_252807_().m_82557_(player.m_20182_());
			if (d > bestDist) continue;
			if (seatOf(be.table().getSession(), player.m_20148_()) == null) continue;
			// Ties resolve on position only, never on iteration order.
			if (d == bestDist && best != null
					&& be.m_58899_().compareTo(best.m_58899_()) > 0) continue;
			best = be;
			bestDist = d;
		}
		return best;
	}

	private static TableSeat seatOf(GameSession session, UUID player) {
		for (TableSeat seat : session.getSeats()) {
			if (seat.isOccupied() && seat.getOccupant().equals(player)) return seat;
		}
		return null;
	}

	private static void gameAction(ServerPlayer player, GameActionPacket packet) {
		TableBlockEntity be = seatedTable(player);
		if (be == null) return;                       // not sat here — refused, not routed
		TableController controller = be.table().getController();
		UUID id = player.m_20148_();                  // identity is the connection, never the packet
		String type = packet.getActionType();

		boolean accepted;
		// "leave" is handled alike for every game; "double" is intercepted only at blackjack and
		// otherwise reaches handleAction with its params.
		if (type.equals("leave")) {
			accepted = controller.leave(id);
		} else if (type.equals("double")
				&& be.table().getSession().getGameType() == GameType.BLACKJACK) {
			accepted = doubleDown(be, player);
		} else {
			int[] params = packet.getParams().stream().mapToInt(Integer::intValue).toArray();
			accepted = controller.handleAction(id, type, params);
		}
		if (accepted) {
			// The controller says yes before anything is heard: no sound or roll
			// for an action it refused.
			actionSound(be, type);
			// Runs after every accepted action, so a round whose guards are met starts now rather
			// than on the next one-second pass.
			controller.start(be.rng());
			be.changed();
		}
	}

	private static void actionSound(TableBlockEntity be, String type) {
		SoundEvent sound = switch (type) {
			case "bid", "liar" -> SoundEvents.f_12446_;
			case "hit", "double" -> SoundEvents.f_11713_;
			case "raise", "allin" -> SoundEvents.f_11745_;
			case "fold" -> SoundEvents.f_12642_;
			case "call" -> SoundEvents.f_144243_;
			default -> null;
		};
		if (sound != null) {
			be.m_58904_().m_5594_(null, be.m_58899_(), sound, SoundSource.BLOCKS, 0.5f, 1.3f);
		}
	}

	/**
	 * Doubling costs the wager again. The money is taken before the controller sees
	 * the action, and handed straight back if it says no.
	 */
	private static boolean doubleDown(TableBlockEntity be, ServerPlayer player) {
		String currency = be.table().getHouseBank().getCurrency();
		// The stake to match is what the player holds in escrow in the house currency; nothing
		// staked there means no double.
		int bet = be.table().getEscrow().computeRefund()
				.getOrDefault(player.m_20148_(), Map.of())
				.getOrDefault(currency, 0);
		if (bet <= 0) return false;

		Predicate<ItemStack> isCurrency = s -> !s.m_41782_()
				&& BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString().equals(currency);
		CraftingContainer craftSlots = player.f_36095_.m_39730_();
		// With a count of 0 the first call only tallies matching items; the second call, with bet,
		// runs only once that tally reaches bet.
		if (player.m_150109_().m_36022_(isCurrency, 0, craftSlots) < bet) return false;
		player.m_150109_().m_36022_(isCurrency, bet, craftSlots);

		// A refusal returns the stake through the refund ledger, because the currency was already
		// taken from the inventory above.
		if (be.table().getController().handleAction(player.m_20148_(), "double", new int[0])) {
			return true;
		}
		RefundLedger.pay(player.m_20194_(), player.m_20148_(), currency, bet);
		return false;
	}

	/**
	 * Frees the player's seat at every loaded table regardless of level or distance; only tables
	 * whose controller accepted the leave resync.
	 */
	private static void leaveAllTables(ServerPlayer player) {
		for (TableBlockEntity be : new ArrayList<>(TableBlockEntity.LOADED)) {
			if (!be.m_58901_() && be.table().getController().leave(player.m_20148_())) {
				be.changed();
			}
		}
	}

	/** Reads one packet off the wire. */
	public interface Decoder<T> {
		T decode(DataInputStream in) throws IOException;
	}
}
