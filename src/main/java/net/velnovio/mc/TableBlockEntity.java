package net.velnovio.mc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.IntUnaryOperator;

import net.velnovio.block.GamingTableBlockEntity;
import net.velnovio.game.GameSession;
import net.velnovio.game.TableConfig;
import net.velnovio.game.TableController;
import net.velnovio.game.TableSeat;
import net.velnovio.game.croupier.Croupier;
import net.velnovio.game.liarsdice.Bid;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * On the server this holds the full table; on the client only clientState, the public snapshot, is
 * meaningful.
 */
public class TableBlockEntity extends BlockEntity {

	/** Max squared distance a seated player may be from the table while waiting or betting. */
	private static final double SEAT_RANGE_SQR = 6.0 * 6.0;

	/**
	 * Every loaded table on the server, so the network can bind a message to a
	 * block the connection can see rather than a position it was told.
	 */
	static final Set<TableBlockEntity> LOADED = Collections.newSetFromMap(new WeakHashMap<>());

	/** Every loaded table on the client. */
	public static final Set<TableBlockEntity> CLIENT_LOADED =
			Collections.newSetFromMap(new WeakHashMap<>());

	/** Starts with the first enabled game; loaded NBT replaces it. */
	private GamingTableBlockEntity table = new GamingTableBlockEntity(
			TableConfig.get().enabledGames().iterator().next());

	/**
	 * Counts server ticks toward the next one-second pass.
	 */
	private int ticks;
	private CompoundTag lastSent = new CompoundTag();
	/** The private hand each player was last sent, so it is pushed only on change. */
	private final Map<UUID, List<Integer>> sentHands = new HashMap<>();

	/** The replicated public state clients render from. */
	private CompoundTag clientState = new CompoundTag();

	public TableBlockEntity(BlockPos pos, BlockState state) {
		super(ModRegistry.TABLE_BE.get(), pos, state);
	}

	public GamingTableBlockEntity table() {
		return table;
	}

	/** Public, replicated table state (cards, phase, seats) for client rendering. */
	public CompoundTag clientState() {
		return clientState;
	}

	/** Randomness drawn from the level's random source. */
	IntUnaryOperator rng() {
		return f_58857_.m_213780_()::m_188503_;
	}

	/** Registers this table in the loaded set of its side. */
	@Override
	public void m_6339_() {
		super.m_6339_();
		// Without a level the table joins neither loaded set.
		if (f_58857_ == null) return;
		if (f_58857_.f_46443_) {
			CLIENT_LOADED.add(this);
		} else {
			LOADED.add(this);
			bindSink(); // NBT arrives before the level, so re-bind once it exists
		}
	}

	@Override
	public void m_7651_() {
		super.m_7651_();
		// Removed from its side's set so a removed table is not found before its weak reference
		// clears; each set is touched only by its own side's thread.
		(f_58857_ != null && f_58857_.f_46443_ ? CLIENT_LOADED : LOADED).remove(this);
	}

	/** Routes table payouts through the refund ledger. No-op without a server. */
	private void bindSink() {
		// Each call replaces the controller's payout sink with one paying through the ledger on
		// the current server.
		if (f_58857_ == null || f_58857_.m_7654_() == null) return;
		MinecraftServer server = f_58857_.m_7654_();
		table.getController().setPayoutSink((p, item, count) ->
				RefundLedger.pay(server, p, item, count));
		// The rng is not saved: a loaded round may draw (a hit, the dealer) before the next start.
		if (table.getController().getPhase() == GameSession.State.IN_PROGRESS)
			table.getController().start(rng());
	}

	/** Drives the 1 Hz game timer. Registered as the block's server ticker. */
	static void serverTick(Level level, BlockPos pos, BlockState state, TableBlockEntity be) {
		TableController controller = be.table.getController();

		// The croupier may act on any tick; a move it made is heard and synced.
		if (level.m_7654_() != null && controller.tickCroupier()) {
			level.m_5594_(null, pos, SoundEvents.f_12490_.m_203334_(),
					SoundSource.BLOCKS, 0.4F, 0.8F);
			be.changed(); // the dealer's hand went out — make the clients see it
		}

		// Ticks 1 to 19 return here; the 20th resets the count and runs the once-a-second work.
		// The count is not saved, so a reload restarts it.
		if (++be.ticks < 20) return;
		be.ticks = 0;
		be.bindSink(); // a hard restart presents a fresh server: re-capture it

		// While waiting or betting, a seated player who is offline, in another
		// level, or out of range gives up the seat.
		controller.tickSecond();
		// Read after tickSecond, so a phase change made by the timer already decides whether seats
		// are checked.
		GameSession.State phase = controller.getPhase();
		if (phase == GameSession.State.WAITING_FOR_PLAYERS
				|| phase == GameSession.State.BETTING) {
			for (TableSeat seat : be.table.getSession().getSeats()) {
				if (!seat.isOccupied()) continue;
				// An offline player resolves to null and counts as absent.
				ServerPlayer player = level.m_7654_().m_6846_().m_11259_(seat.getOccupant());
				boolean here = player != null && player.m_9236_() == level
						&& player.m_20182_().m_82557_(pos.m_252807_()) <= SEAT_RANGE_SQR;
				if (!here) controller.leave(seat.getOccupant());
			}
		}

		// A seat that satisfies the ready guards starts its round on its own.
		controller.start(be.rng());
		// A changed public view triggers a full resync; otherwise only private hands are checked,
		// since they can change while the public view does not.
		if (!be.publicTag().equals(be.lastSent)) {
			be.changed();
		} else {
			be.sendHands();
		}
	}

	/** Marks dirty; on the server also sounds a round start, logs finished rounds and resyncs. */
	void changed() {
		m_6596_();
		if (f_58857_ == null || f_58857_.f_46443_) return;
		CompoundTag now = publicTag();
		String inProgress = GameSession.State.IN_PROGRESS.name();
		// Compared against lastSent before it is overwritten below, so the start cue plays once,
		// on the transition into IN_PROGRESS.
		if (now.m_128461_("phase").equals(inProgress)
				&& !lastSent.m_128461_("phase").equals(inProgress)) {
			switch (table.getSession().getGameType()) {
				case BLACKJACK -> f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11713_,
						SoundSource.BLOCKS, 0.8f, 1.0f);
				case LIARS_DICE -> f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12446_,
						SoundSource.BLOCKS, 0.5f, 1.4f);
				case POKER -> f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11713_,
						SoundSource.BLOCKS, 0.8f, 1.2f);
				default -> { }
			}
		}
		// Must follow the phase comparison above; moving it earlier would silence every
		// round-start cue.
		lastSent = now;
		String roundLog = table.getController().takeRoundLog();
		if (roundLog != null) {
			VelnoVio.LOGGER.info("[VelnoVio] Round at {} ({}): {}",
					f_58858_.m_123344_(), table.getSession().getGameType(), roundLog);
			roundEnded(now.m_128461_("result"));
		}
		BlockState state = m_58900_();
		f_58857_.m_7260_(f_58858_, state, state, 2);
		sendHands();
	}

	/** Plays a win or loss cue at the end of a round; a win also shows particles. */
	private void roundEnded(String result) {
		// Plain substring tests: any result containing one of these markers, such as "coin_" with
		// anything after it, counts as a win.
		boolean someoneWon = result.contains("pot_win") || result.contains("coin_")
				|| result.contains("forfeit_win") || result.contains("bj_win")
				|| result.contains("bj_blackjack") || result.contains("poker_win");
		if (!someoneWon) {
			f_58857_.m_5594_(null, f_58858_,
					SoundEvents.f_12209_.m_203334_(), SoundSource.BLOCKS, 0.6F, 0.6F);
			return;
		}
		f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12275_,
				SoundSource.BLOCKS, 0.6F, 1.2F);
		if (f_58857_ instanceof ServerLevel server) {
			// Particles appear only in a server level, centred on the block and 1.1 above its
			// base.
			server.m_8767_(ParticleTypes.f_123748_,
					f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.1,
					f_58858_.m_123343_() + 0.5, 8, 0.35, 0.15, 0.35, 0.0);
		}
	}

	/**
	 * Sends each seated player their private hand  — and only that player. Any
	 * seat whose hand changed (or that has none any more) is updated; players who
	 * have left the table are dropped from the record of sent hands.
	 */
	private void sendHands() {
		if (f_58857_ == null || f_58857_.m_7654_() == null) return;
		TableController controller = table.getController();
		Set<UUID> seated = new HashSet<>();

		for (TableSeat seat : table.getSession().getSeats()) {
			if (!seat.isOccupied()) continue;
			UUID id = seat.getOccupant();
			seated.add(id);
			// Copied so the stored record cannot change with the controller's list; List.copyOf
			// rejects a null hand or null elements.
			List<Integer> hand = List.copyOf(controller.getPrivateHand(id));
			// A player with no record is always sent a hand, even an empty one; an unchanged hand
			// is skipped.
			if (hand.equals(sentHands.get(id))) continue;
			ServerPlayer player = f_58857_.m_7654_().m_6846_().m_11259_(id);
			// An offline player gets no record, so the hand is retried on the next pass.
			if (player == null) continue;
			ModNetwork.sendHand(player, hand);
			sentHands.put(id, hand);
		}
		sentHands.keySet().retainAll(seated);   // don't leak state for departed players
	}

	/** Builds the client-safe view of public table state: no deck, no hands, no rng. */
	private CompoundTag publicTag() {
		TableController controller = table.getController();
		CompoundTag tag = new CompoundTag();
		// Marks the tag as the client snapshot; loading checks this key so a snapshot never
		// replaces the real table.
		tag.m_128379_("pub", true);
		tag.m_128359_("game", table.getSession().getGameType().name());
		tag.m_128359_("phase", controller.getPhase().name());
		TableController.PublicView view = controller.getPublicView();
		ListTag seats = new ListTag();
		for (TableSeat seat : table.getSession().getSeats()) {
			if (!seat.isOccupied()) continue;
			CompoundTag s = new CompoundTag();

			UUID id = seat.getOccupant();
			s.m_128405_("idx", seat.getSeatIndex());
			putInts(s, "cards", view.cards().get(id));
			putInts(s, "dealer", view.dealer().get(id));
			putInts(s, "dice", view.dice().get(id));
			s.m_128362_("id", id);
			s.m_128359_("name", seat.getPlayerName() == null ? "?" : seat.getPlayerName());
			s.m_128379_("ready", seat.isReady());
			s.m_128405_("up", controller.getDealerUpCard(seat.getOccupant()));
			TableController.PokerSeat chips = view.poker() == null ? null : view.poker().seats().get(id);
			if (chips != null) {
				s.m_128405_("stack", chips.stack());
				s.m_128405_("bet", chips.bet());
				s.m_128379_("folded", chips.folded());
				s.m_128379_("allIn", chips.allIn());
				s.m_128379_("btn", id.equals(view.poker().dealer()));
			}
			seats.add(s);
		}
		tag.m_128365_("seats", seats);
		if (controller.isCroupierIn()) tag.m_128365_("croupier", croupierTag(controller, view));
		tag.m_128405_("round", view.round());
		tag.m_128405_("coin", view.coin());
		UUID current = controller.getCurrentPlayer();
		if (current != null) tag.m_128362_("current", current);
		Bid bid = controller.getCurrentBid();
		if (bid != null) {
			tag.m_128405_("bidQ", bid.getQuantity());
			tag.m_128405_("bidF", bid.getFaceValue());
		}
		tag.m_128405_("timer", controller.getTimerSeconds());
		if (controller.getLastResult() != null) tag.m_128359_("result", controller.getLastResult());
		// The pot shows its most-staked item; poker counts its chip pot instead of items.
		String potItem = "";
		int potMax = 0;
		for (Map.Entry<String, Integer> e : table.getEscrow().getTotalPool().entrySet()) {
			// Strictly greater, so on a tie the entry met first in the pool's iteration order is
			// shown; an empty pool leaves the item at its initial value and the count at 0.
			if (e.getValue() > potMax) {
				potItem = e.getKey();
				potMax = e.getValue();
			}
		}
		tag.m_128359_("potItem", potItem);
		// Poker shows its chip pot; other games show the escrowed item count.
		tag.m_128405_("potCount", view.poker() == null
				? table.getEscrow().getTotalItemCount() : view.poker().pot());
		if (view.poker() != null) {
			CompoundTag poker = new CompoundTag();
			poker.m_128408_("board", view.poker().board());
			poker.m_128405_("pot", view.poker().pot());
			poker.m_128405_("bet", view.poker().currentBet());
			poker.m_128405_("minRaise", view.poker().minRaiseTo());
			poker.m_128405_("bb", view.poker().bigBlind());
			tag.m_128365_("poker", poker);
		}
		tag.m_128405_("bank", table.getHouseBank().getBalance());
		return tag;
	}

	/** The croupier's public seat state. */
	private static CompoundTag croupierTag(TableController c, TableController.PublicView view) {
		// Unlike a player seat, the croupier carries no index, name, ready flag or up card.
		UUID id = Croupier.ID;
		CompoundTag s = new CompoundTag();
		putInts(s, "cards", view.cards().get(id));
		putInts(s, "dice", view.dice().get(id));
		s.m_128362_("id", id);
		TableController.PokerSeat chips = view.poker() == null ? null : view.poker().seats().get(id);
		if (chips != null) {
			s.m_128405_("stack", chips.stack());
			s.m_128405_("bet", chips.bet());
			s.m_128379_("folded", chips.folded());
			s.m_128379_("allIn", chips.allIn());
			s.m_128379_("btn", id.equals(view.poker().dealer()));
		}
		String action = c.getCroupierAction();
		if (action != null) s.m_128359_("action", action);
		return s;
	}

	/** Stores a list as an int array; null or empty lists are left out. */
	private static void putInts(CompoundTag tag, String key, List<Integer> values) {
		// A missing key means no values, so readers must treat absence as empty.
		if (values == null || values.isEmpty()) return;
		tag.m_128408_(key, values);
	}

	/** Clients are sent only the public view. */
	@Override
	public CompoundTag m_5995_() { return publicTag(); }
	@Override
	public Packet<ClientGamePacketListener> m_58483_() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}

	/** Saves the full table state as a byte array. */
	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			table.writeTo(out);
		} catch (IOException e) {
			// A failed write aborts the save before any bytes are stored under "table".
			throw new UncheckedIOException(e);
		}
		// The whole table is one byte array; writeTo and readFrom must stay in step.
		tag.m_128382_("table", bytes.toByteArray());
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// The client mirror is a snapshot, not the table: it has no bank and must
		// never be mistaken for one when the first real save loads.
		if (tag.m_128441_("pub")) {
			clientState = tag.m_6426_();
			return;
		}
		// A tag without table data leaves the default table in place.
		if (!tag.m_128441_("table")) return;
		try (DataInputStream in = new DataInputStream(
				new ByteArrayInputStream(tag.m_128463_("table")))) {
			// The new table has its own controller, so the payout sink must be bound again.
			table = GamingTableBlockEntity.readFrom(in);
			bindSink();
		} catch (IOException e) {
			// Corrupt data is logged and the table keeps its previous contents.
			VelnoVio.LOGGER.error("[VelnoVio] Corrupt table data at {}", f_58858_, e);
		}
	}
}
