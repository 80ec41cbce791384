/*
 * Builds and draws a text panel in the top-left corner for the table the local player is seated
 * at. seatedTable scans the client's loaded tables for the nearest one whose state lists the
 * player in a seat. render then asks lines to turn that table's state tag, plus the hand and
 * pending values held in ClientTableState, into coloured Line rows. It sizes a filled, bordered
 * box to the widest row and draws the rows one below another. Row text comes from translation keys
 * filled with tag values, with helpers turning card codes, encoded result strings, key bindings
 * and item ids into readable parts.
 */
package net.velnovio.mc.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.velnovio.game.GameType;
import net.velnovio.mc.TableBlockEntity;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/** Compact screen text while seated at a table, including turn and result text. */
final class TableHud {

    /**
     * Starting value for bestDist in seatedTable, so a table whose distance value exceeds 36 is
     * never chosen.
     */
    private static final double RANGE_SQR = 6 * 6;
    /**
     * Colours are packed ARGB; the leading C0 byte of FILL makes the panel background partly
     * see-through.
     */
    private static final int FILL = 0xC0E8D5A8;
    private static final int BORDER = 0xCC3E2A14;
    private static final int TEXT = 0xFF3B2412;
    private static final int ACCENT = 0xFF7A2E0E;
    /**
     * Pixel gap between the screen edge and the panel, and between the panel edge and its text.
     */
    private static final int PAD = 4;

    private TableHud() {}

    /**
     * Returns null when there is no player or level, or when no loaded table is both within range
     * and lists the player in a seat.
     */
    static TableBlockEntity seatedTable(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return null;
        }
        UUID me = mc.f_91074_.m_20148_();
        TableBlockEntity best = null;
        double bestDist = RANGE_SQR;
        // The loop walks a snapshot copy of CLIENT_LOADED rather than the collection itself.
        for (TableBlockEntity be : new ArrayList<>(TableBlockEntity.CLIENT_LOADED)) {
            // Skips tables for which m_58901_ is true or whose m_58904_ is not the client's
            // current f_91073_.
            if (be.m_58901_() || be.m_58904_() != mc.f_91073_) {
                continue;
            }
            double d = be.m_58899_().m_252807_().m_82557_(mc.f_91074_.m_20182_());
            // Because bestDist starts at RANGE_SQR and shrinks to each accepted d, this single
            // test both enforces the range and rejects tables farther than the current best.
            if (d > bestDist) {
                continue;
            }
            // Only tables listing the player in a seat count, so standing next to a table without
            // sitting shows no panel.
            if (seat(be.clientState(), me) == null) {
                continue;
            }
            // On equal distance the lower block position wins
            if (d == bestDist
                    && best != null
                    && be.m_58899_().compareTo(best.m_58899_()) > 0) {
                continue;
            }
            best = be;
            bestDist = d;
        }
        return best;
    }

    /**
     * Linear scan of the 'seats' list (tag type 10, compound) for the first entry whose 'id' UUID
     * equals player; entries without an id are skipped.
     */
    private static CompoundTag seat(CompoundTag s, UUID player) {
        ListTag seats = s.m_128437_("seats", 10);
        for (int i = 0; i < seats.size(); i++) {
            CompoundTag seat = seats.m_128728_(i);
            if (seat.m_128403_("id") && seat.m_128342_("id").equals(player)) {
                return seat;
            }
        }
        return null;
    }

    static void render(GuiGraphics g, float delta) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91066_.f_92063_ || mc.f_91074_ == null) {
            return;
        }
        TableBlockEntity be = seatedTable(mc);
        if (be == null) {
            return;
        }
        List<Line> lines = lines(be.clientState(), mc.f_91074_.m_20148_());
        Font font = mc.f_91062_;
        // Panel width follows the widest rendered row, so a long player list widens the whole box.
        int width = 0;
        for (Line line : lines) {
            width = Math.max(width, font.m_92852_(line.text));
        }
        int x = PAD;
        int y = PAD;
        int w = width + PAD * 2;
        // Each row takes the font height plus one pixel, and the trailing -1 drops that extra
        // pixel after the last row; with 5 rows and a height of 9 this gives 5 * 10 + 8 - 1 = 57.
        int h = lines.size() * (font.f_92710_ + 1) + PAD * 2 - 1;
        // The fill is drawn before the outline so the border stays visible on top of it.
        g.m_280509_(x, y, x + w, y + h, FILL);
        g.m_280637_(x, y, w, h, BORDER);
        int ty = y + PAD;
        for (Line line : lines) {
            g.m_280614_(font, line.text, x + PAD, ty, line.color, false);
            ty += font.f_92710_ + 1;
        }
    }

    /**
     * One panel row: its text and the ARGB colour it is drawn in.
     */
    private record Line(Component text, int color) {}

    /**
     * Adds rows in a fixed order: game name, phase, turn with timer, players, croupier action,
     * bid, hand, dealer card, pot, poker rows, bank, result, pending bid, control hint and an
     * optional croupier hint; each optional row appears only when its tag key exists or its
     * condition holds.
     */
    private static List<Line> lines(CompoundTag s, UUID me) {
        List<Line> out = new ArrayList<>();
        GameType game;
        // A 'game' value that is not a GameType constant falls back to LIARS_DICE, so the panel
        // still renders.
        try {
            game = GameType.valueOf(s.m_128461_("game"));
        } catch (IllegalArgumentException e) {
            game = GameType.LIARS_DICE;
        }
        String phase = s.m_128461_("phase");
        boolean playing = phase.equals("IN_PROGRESS");
        out.add(new Line(Component.m_237113_(game.getDisplayName()), ACCENT));
        // Builds the phase key with Locale.ROOT so it does not depend on the user's locale;
        // IN_PROGRESS becomes hud.velnovio.phase.in_progress.
        out.add(text("hud.velnovio.phase." + phase.toLowerCase(Locale.ROOT)));

        if (s.m_128403_("current")) {
            UUID current = s.m_128342_("current");
            // On the player's own turn the row uses your_turn and the accent colour; otherwise
            // nameOf resolves the current UUID to a seat name, the croupier name or '?'.
            boolean mine = current.equals(me);
            Component turn = mine
                    ? Component.m_237115_("hud.velnovio.your_turn")
                    : Component.m_237110_("hud.velnovio.turn", nameOf(s, current));
            // Turn text and timer share one row, separated by two spaces.
            out.add(new Line(Component.m_237119_().m_7220_(turn)
                    .m_130946_("  ").m_7220_(
                            Component.m_237110_("hud.velnovio.timer", s.m_128451_("timer"))),
                    mine ? ACCENT : TEXT));
        }

        StringBuilder players = new StringBuilder();
        ListTag seats = s.m_128437_("seats", 10);
        for (int i = 0; i < seats.size(); i++) {
            CompoundTag seat = seats.m_128728_(i);
            if (i > 0) {
                players.append(", ");
            }
            players.append(seat.m_128461_("name"));
            // Ready marks appear only outside play.
            if (!playing && seat.m_128471_("ready")) {
                players.append(" ✔");
            }
        }
        // The croupier has no seat entry, so its name is appended to the list by hand whenever its
        // tag exists.
        boolean croupierIn = s.m_128441_("croupier");
        if (croupierIn) {
            if (players.length() > 0) {
                players.append(", ");
            }
            players.append(croupierName());
        }
        out.add(text("hud.velnovio.players", players.toString()));

        CompoundTag croupier = croupierIn ? s.m_128469_("croupier") : null;
        if (croupier != null && croupier.m_128441_("action")) {
            out.add(new Line(Component.m_237110_("hud.velnovio.croupier_action",
                    croupierName(), result(croupier.m_128461_("action"))), TEXT));
        }
        if (s.m_128441_("bidQ")) {
            out.add(text("hud.velnovio.bid", s.m_128451_("bidQ"), s.m_128451_("bidF")));
        }

        // The hand is read from ClientTableState rather than the table tag, and is hidden outside
        // play and for COIN_FLIP.
        List<Integer> hand = ClientTableState.hand;
        if (playing && !hand.isEmpty() && game != GameType.COIN_FLIP) {
            StringBuilder h = new StringBuilder();
            for (int v : hand) {
                if (h.length() > 0) {
                    h.append(' ');
                }
                // Values render per game: BLACKJACK as ranks (1 gives A, 11 gives J), POKER as
                // card codes (112 gives Q♦), and other games as plain numbers.
                h.append(game == GameType.BLACKJACK ? rank(v)
                        : game == GameType.POKER ? card(v) : String.valueOf(v));
            }
            out.add(text("hud.velnovio.hand", h.toString()));
        }
        CompoundTag mySeat = seat(s, me);
        // An 'up' value of 0 or less means no dealer card row for this seat.
        if (game == GameType.BLACKJACK && mySeat != null && mySeat.m_128451_("up") > 0) {
            out.add(text("hud.velnovio.dealer", rank(mySeat.m_128451_("up"))));
        }
        int potCount = s.m_128451_("potCount");
        if (potCount > 0) {
            out.add(text("hud.velnovio.pot", potCount, itemName(s.m_128461_("potItem"))));
        }
        if (game == GameType.POKER && s.m_128441_("poker")) {
            pokerLines(out, s, mySeat, playing);
        }
        if (game == GameType.BLACKJACK) {
            out.add(text("hud.velnovio.bank", s.m_128451_("bank")));
        }
        // The result string is decoded by result, so it may hold several translated entries.
        if (s.m_128441_("result")) {
            out.add(new Line(Component.m_237110_("hud.velnovio.result",
                    result(s.m_128461_("result"))), ACCENT));
        }
        // During LIARS_DICE play, shows pendingQty and pendingFace held locally in
        // ClientTableState.
        if (playing && game == GameType.LIARS_DICE) {
            out.add(text("hud.velnovio.pending",
                    ClientTableState.pendingQty, ClientTableState.pendingFace));
        }
        out.add(hint(game, playing));
        // The croupier hint needs all four conditions: before play, no croupier yet, exactly one
        // seat entry, and a game other than BLACKJACK.
        if (!playing && !croupierIn && seats.size() == 1 && game != GameType.BLACKJACK) {
            out.add(text("hud.velnovio.hint.croupier", keyName(VelnoVioClient.PRIMARY)));
        }
        return out;
    }

    /**
     * Adds the board row for everyone; for a seated player during play, adds either a folded row
     * or their stack and amount to call, plus the raise amount when it is their turn.
     */
    private static void pokerLines(List<Line> out, CompoundTag s, CompoundTag mySeat, boolean playing) {
        CompoundTag poker = s.m_128469_("poker");
        StringBuilder board = new StringBuilder();
        for (int code : poker.m_128465_("board")) {
            board.append(board.length() > 0 ? " " : "").append(card(code));
        }
        // An empty board shows '-'.
        out.add(text("hud.velnovio.poker.board", board.length() == 0 ? "-" : board.toString()));
        if (mySeat == null || !playing) {
            return;
        }
        if (mySeat.m_128471_("folded")) {
            out.add(text("hud.velnovio.poker.folded"));
            return;
        }
        // Amount to call is the table bet minus the seat's bet, floored at 0 and capped by the
        // stack; table bet 40, seat bet 10 and stack 20 give min(max(0, 30), 20) = 20.
        int toCall = Math.min(Math.max(0, poker.m_128451_("bet") - mySeat.m_128451_("bet")),
                mySeat.m_128451_("stack"));
        out.add(text("hud.velnovio.poker.stack", mySeat.m_128451_("stack"), toCall));
        if (s.m_128403_("current") && s.m_128342_("current").equals(mySeat.m_128342_("id"))) {
            out.add(text("hud.velnovio.poker.raise", ClientTableState.pendingRaise));
        }
    }

    /** Card codes are suit * 100 + rank. */
    private static String card(int code) {
        // Example: 305 gives suit 3 and rank 5, shown as 5♣; 412 (suit 4) or 100 (rank 0) fail the
        // range check and show '?'.
        int suit = code / 100;
        int rank = code % 100;
        if (suit > 3 || rank < 1 || rank > 13) {
            return "?";
        }
        return rank(rank) + "♠♦♥♣".charAt(suit);
    }

    /** Decodes "key|arg|arg;key|arg" entries into translated text. */
    private static Component result(String encoded) {
        MutableComponent out = Component.m_237119_();
        // Entries split on ';' are joined with ', '; within an entry the first '|' field is the
        // translation key and the rest are its arguments, so 'a|x;b' yields a translated with x,
        // then ', ', then b translated.
        String[] entries = encoded.split(";");
        for (int i = 0; i < entries.length; i++) {
            String[] parts = entries[i].split("\\|");
            if (i > 0) {
                out.m_130946_(", ");
            }
            // Copying into an Object[] lets string arguments be replaced by Components in place.
            Object[] args = Arrays.copyOfRange(parts, 1, parts.length, Object[].class);
            for (int a = 0; a < args.length; a++) {
                // Arguments starting with hand.velnovio. are translation keys and get translated;
                // all others stay literal strings.
                if (args[a] instanceof String s && s.startsWith("hand.velnovio.")) {
                    args[a] = Component.m_237115_(s);
                }
            }
            out.m_7220_(Component.m_237110_(parts[0], args));
        }
        return out;
    }

    /**
     * Before play every game shows the same ready hint; during play the hint names the keys each
     * game uses.
     */
    private static Line hint(GameType game, boolean playing) {
        Component g = keyName(VelnoVioClient.PRIMARY);
        Component h = keyName(VelnoVioClient.SECONDARY);
        if (!playing) {
            return text("hud.velnovio.hint.ready", g);
        }
        return switch (game) {
            case LIARS_DICE -> text("hud.velnovio.hint.dice", g, h);
            case BLACKJACK -> text("hud.velnovio.hint.blackjack",
                    g, h, keyName(VelnoVioClient.DOUBLE));
            case COIN_FLIP -> text("hud.velnovio.hint.coin", g, h);
            case POKER -> text("hud.velnovio.hint.poker", g, h,
                    keyName(VelnoVioClient.DOUBLE), keyName(VelnoVioClient.FACE_UP));
        };
    }

    private static Component keyName(KeyMapping key) {
        return key.m_90863_();
    }

    /**
     * Shorthand for a translated row in the normal text colour.
     */
    private static Line text(String key, Object... args) {
        return new Line(Component.m_237110_(key, args), TEXT);
    }

    private static String croupierName() {
        return Component.m_237115_("hud.velnovio.croupier").getString();
    }

    /**
     * The croupier is checked first because it has no seat entry; an id matching neither gives
     * '?'.
     */
    private static String nameOf(CompoundTag s, UUID id) {
        if (s.m_128441_("croupier") && s.m_128469_("croupier").m_128403_("id")
                && s.m_128469_("croupier").m_128342_("id").equals(id)) {
            return croupierName();
        }
        CompoundTag seat = seat(s, id);
        return seat == null ? "?" : seat.m_128461_("name");
    }

    /**
     * Maps 1, 11, 12 and 13 to A, J, Q and K; any other value, including 0 or 14, prints as its
     * number.
     */
    private static String rank(int r) {
        return switch (r) {
            case 1 -> "A";
            case 11 -> "J";
            case 12 -> "Q";
            case 13 -> "K";
            default -> String.valueOf(r);
        };
    }

    private static Component itemName(String id) {
        // If parsing yields null or the registry lacks the id, the raw id string is shown as
        // literal text.
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null || !BuiltInRegistries.f_257033_.m_7804_(rl)) {
            return Component.m_237113_(id);
        }
        return BuiltInRegistries.f_257033_.m_7745_(rl).m_41466_();
    }
}
