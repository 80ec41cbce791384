/*
 * Runs one table around a single Round at a time. Players join and leave seats and send ready;
 * start(rng) launches a round once every seated player is ready in the BETTING phase. From then on
 * the server calls tickCroupier every tick and tickSecond every second, and the round calls back
 * into random, pay, payPot, announce and finished. A lone player outside Blackjack plays the
 * croupier, whose stake the house bank fronts. The transient sink and rng must be set again after
 * loading, through setPayoutSink and start.
 */
package net.velnovio.game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntUnaryOperator;

import net.velnovio.game.blackjack.BlackjackRound;
import net.velnovio.game.coinflip.CoinFlipRound;
import net.velnovio.game.croupier.Croupier;
import net.velnovio.game.liarsdice.Bid;
import net.velnovio.game.liarsdice.LiarsDiceRound;
import net.velnovio.game.poker.PokerRound;

/** The rules every game shares: seats, readiness, the croupier, turns, stakes and payouts. */
public class TableController implements Serializable {

	/** Where won and refunded items go. */
	public interface PayoutSink {
		void pay(UUID player, String itemId, int count);
	}

	public record PublicView(Map<UUID, List<Integer>> cards, Map<UUID, List<Integer>> dealer,
			Map<UUID, List<Integer>> dice, PokerView poker, int round, int coin) {}

	public record PokerSeat(int stack, int bet, boolean folded, boolean allIn) implements Serializable {}

	public record PokerView(Map<UUID, PokerSeat> seats, UUID dealer, List<Integer> board, int pot,
			int currentBet, int minRaiseTo, int bigBlind) {}

	private final GameSession session;
	private final HouseBank bank;
	private final Escrow escrow;
	/** Names of everyone who sat here, so results can name players who have left. */
	private final Map<UUID, String> names = new HashMap<>();
	private transient PayoutSink sink;
	private transient IntUnaryOperator rng;
	/** The running round, or the last one, whose table still shows. */
	private Round round;
	private boolean croupierIn;
	/**
	 * Seconds left in the current turn, set by restartTimer.
	 */
	private int timer;
	/**
	 * Ticks since the current turn began; the croupier moves when this reaches 20.
	 */
	private int croupierTicks;
	/**
	 * Sent as PublicView.round, so a client sees the value change whenever a new deal starts.
	 */
	private int deals;
	private String lastResult;
	private String croupierAction;
	private String roundLog;

	public TableController(GameSession session, HouseBank bank, Escrow escrow) {
		this.session = session;
		this.bank = bank;
		this.escrow = escrow;
	}

	public void setPayoutSink(PayoutSink sink) {
		this.sink = sink;
	}

	public HouseBank bank() {
		return bank;
	}

	public Escrow escrow() {
		return escrow;
	}

	/** A draw from 0 to n - 1 from the round's random source. */
	public int random(int n) {
		// rng is null until start has been called, and again after loading.
		return rng.applyAsInt(n);
	}

	public String name(UUID player) {
		return Croupier.ID.equals(player) ? "Croupier" : names.getOrDefault(player, "?");
	}

	/** Counts a new deal, so clients replay what is dealt. */
	public void newDeal() {
		deals++;
	}

	private boolean running() {
		return round != null && !round.over;
	}

	private TableSeat seat(UUID player) {
		for (TableSeat seat : session.getSeats()) {
			if (player.equals(seat.getOccupant())) return seat;
		}
		return null;
	}

	private List<UUID> seated() {
		List<UUID> out = new ArrayList<>();
		for (TableSeat seat : session.getSeats()) {
			if (seat.isOccupied()) out.add(seat.getOccupant());
		}
		return out;
	}

	private List<UUID> participants() {
		List<UUID> out = seated();
		if (croupierIn) out.add(Croupier.ID);
		return out;
	}

	private boolean blackjack() {
		return session.getGameType() == GameType.BLACKJACK;
	}

	public GameSession.State getPhase() {
		if (running()) return GameSession.State.IN_PROGRESS;
		// The croupier counts as a participant, so a lone player who readied in Liar's Dice
		// reaches BETTING, while Blackjack needs only one seated player.
		return participants().size() >= (blackjack() ? 1 : 2)
				? GameSession.State.BETTING : GameSession.State.WAITING_FOR_PLAYERS;
	}

	/** Seats a player at the lowest free seat; a second player sends the croupier away. */
	public boolean join(UUID player, String name) {
		List<UUID> seated = seated();
		// Refused for a player already seated, a full table, a running round, or a third player at
		// Coin Flip.
		if (seated.contains(player) || seated.size() == 4 || running()
				|| session.getGameType() == GameType.COIN_FLIP && seated.size() >= 2) return false;
		for (TableSeat seat : session.getSeats()) {
			if (!seat.isOccupied()) {
				seat.sit(player, name);
				break;
			}
		}
		names.put(player, name);
		// seated was read before this player sat down, so a non-empty list means someone else was
		// already there and the croupier is dropped.
		if (!seated.isEmpty()) croupierIn = false;
		return true;
	}

	/** Frees the player's seat: a refund between rounds, a forfeit during one. */
	public boolean leave(UUID player) {
		TableSeat seat = seat(player);
		if (seat == null) return false;
		// The seat is freed before forfeit is called, as the round's forfeit expects.
		seat.free();
		if (running()) {
			round.forfeit(player);
		} else {
			Map<String, Integer> stake = escrow.remove(player);
			// Between rounds the player's stakes go back through pay.
			if (stake != null) stake.forEach((item, count) -> pay(player, item, count));
		}
		if (seated().isEmpty()) croupierIn = false;
		return true;
	}

	public boolean handleAction(UUID player, String type, int[] params) {
		if (type.equals("ready")) return ready(player);
		// Any other action needs a running round and the acting player's turn; the round then
		// decides whether to accept it.
		return running() && player.equals(round.current) && round.act(player, type, params);
	}

	private boolean ready(UUID player) {
		TableSeat seat = seat(player);
		if (seat == null || running() || seat.isReady()
				|| blackjack() && escrow.stake(player, bank.getCurrency()) <= 0) return false;
		seat.setReady(true);
		// A lone player outside Blackjack brings the croupier in.
		if (!blackjack() && seated().size() == 1) croupierIn = true;
		return true;
	}

	/** Keeps rng for the round's draws; starts a round once every seated player is ready. */
	public void start(IntUnaryOperator rng) {
		// rng is stored even when no round starts, so random works after any call to start.
		this.rng = rng;
		if (getPhase() != GameSession.State.BETTING) return;
		for (UUID player : seated()) {
			if (!seat(player).isReady()) return;
		}
		// Ready flags are cleared, so the next round needs a fresh ready from everyone.
		session.getSeats().forEach(seat -> seat.setReady(false));
		lastResult = null;
		croupierAction = null;
		List<UUID> players = participants();
		if (croupierIn) {
			String currency = bank.getCurrency();
			// The croupier matches the first seated player's currency stake as far as the bank
			// allows: a stake of 10 with 6 in the bank gives the croupier 6.
			int purse = bank.withdraw(escrow.stake(players.get(0), currency));
			if (purse > 0) escrow.add(Croupier.ID, currency, purse);
		}
		// deals goes up before the round is built, because round constructors such as Blackjack's
		// deal cards at once.
		deals++;
		round = switch (session.getGameType()) {
			case COIN_FLIP -> new CoinFlipRound(this, players);
			case LIARS_DICE -> new LiarsDiceRound(this, players);
			case BLACKJACK -> new BlackjackRound(this, players);
			case POKER -> new PokerRound(this, players);
		};
	}

	/** Pays a player through the sink; the croupier's winnings stay with the house. */
	public void pay(UUID player, String itemId, int count) {
		if (!Croupier.ID.equals(player)) {
			sink.pay(player, itemId, count);
		} else if (itemId.equals(bank.getCurrency())) {
			bank.deposit(count);
		}
	}

	/** Pays the whole escrow to the winner; the round's end empties it. */
	public void payPot(UUID winner) {
		// The escrow is left intact here and is cleared only when the round calls finish.
		escrow.getTotalPool().forEach((item, count) -> pay(winner, item, count));
	}

	void restartTimer() {
		// Each turn starts with the full turnSeconds and a zero croupier count, so the croupier
		// waits 20 ticks again.
		timer = TableConfig.get().turnSeconds();
		croupierTicks = 0;
	}

	void announce(String result) {
		lastResult = result;
	}

	void finished(String result) {
		// The pool is read for the log before the escrow is cleared.
		roundLog = escrow.getTotalPool() + " staked; " + result;
		escrow.clear();
		lastResult = result;
		if (seated().isEmpty()) croupierIn = false;
	}

	/** Every server tick: the dealer's draws, and the croupier's move a second into its turn. */
	public boolean tickCroupier() {
		if (!running()) return false;
		// The round's own tick, such as Blackjack's dealer steps, takes precedence over the
		// croupier's move.
		if (round.tick()) return true;
		// croupierTicks grows only on the croupier's turn; at 20 the move is made and its text is
		// kept for the HUD.
		if (!Croupier.ID.equals(round.current) || ++croupierTicks < 20) return false;
		croupierAction = round.croupierMove();
		return true;
	}

	/** Every second: counts the turn down; at 0 the game's timeout move. */
	public void tickSecond() {
		if (!running()) return;
		round.second();
		// second may finish the round, so running is checked again. The timer counts down only
		// while someone holds the turn, so with turnSeconds 30 the 30th call times out.
		if (running() && round.current != null && --timer <= 0) round.timeout();
	}

	public PublicView getPublicView() {
		Map<UUID, List<Integer>> cards = new HashMap<>();
		Map<UUID, List<Integer>> dealer = new HashMap<>();
		Map<UUID, List<Integer>> dice = new HashMap<>();
		// Before any round the view has empty maps, no poker data and coin 0, but it still carries
		// deals.
		if (round == null) return new PublicView(cards, dealer, dice, null, deals, 0);
		// Includes the croupier, since round.players lists every participant.
		for (UUID player : round.players) {
			cards.put(player, round.cards(player));
			dealer.put(player, round.dealer(player));
			dice.put(player, round.dice(player));
		}
		return new PublicView(cards, dealer, dice, round.poker(), deals, round.coin());
	}

	public List<Integer> getPrivateHand(UUID player) {
		return round == null ? List.of() : round.hand(player);
	}

	public int getDealerUpCard(UUID player) {
		return round == null ? 0 : round.upCard(player);
	}

	public boolean isCroupierIn() {
		return croupierIn;
	}

	public UUID getCurrentPlayer() {
		return running() ? round.current : null;
	}

	public Bid getCurrentBid() {
		return running() ? round.bid() : null;
	}

	public int getTimerSeconds() {
		// 0 whenever nobody holds the turn or no round is running.
		return getCurrentPlayer() == null ? 0 : timer;
	}

	public String getLastResult() {
		return lastResult;
	}

	public String getCroupierAction() {
		return croupierAction;
	}

	/** The log line of the last finished round, once. */
	public String takeRoundLog() {
		String log = roundLog;
		// Cleared on read, so a second call returns null until another round finishes.
		roundLog = null;
		return log;
	}
}
