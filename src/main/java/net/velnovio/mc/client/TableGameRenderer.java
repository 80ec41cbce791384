package net.velnovio.mc.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.velnovio.mc.TableBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Miniature game objects rebuilt from the block entity's synced clientState: cards, dice, the cup,
 * the coin and a standing croupier figure. Everything is plain quads; a piece animates in from the
 * tick it first appears in the synced state.
 */
final class TableGameRenderer {

    private TableGameRenderer() {}

    private static ResourceLocation tex(String name) {
        return new ResourceLocation("velnovio", "textures/entity/table/" + name + ".png");
    }

    private static final ResourceLocation CARD_BACK = tex("card_back");
    private static final ResourceLocation CARD_FRONT = tex("card_front");
    private static final ResourceLocation DIE = tex("die");
    private static final ResourceLocation CUP = tex("dice_cup");
    private static final ResourceLocation SUN = tex("coin_sun");
    private static final ResourceLocation MOON = tex("coin_moon");

    private static final String[] RANKS = {"?", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static final String[] SUITS = {"♠", "♦", "♥", "♣"};
    private static final String[] COUNTS = {"0", "1", "2", "3", "4", "5", "6"};
    private static final int RED = 0xFFAA0000;
    private static final int BLACK = 0xFF1D1D21;
    private static final int CREAM = 0xFFF0E0B0;
    private static final int GOLD = 0xFFFFAA00;

    // Table geometry in block units, in a seat frame whose player edge lies on +Z; the table top is at y = 1.
    private static final float TOP = 1.0F;
    private static final float FELT = 0.37F;
    private static final float ROW = 0.25F;
    private static final float EDGE = 0.31F;
    private static final float CARD_HX = 0.045F;
    private static final float CARD_HZ = 0.06F;
    private static final float DECK_H = 0.03F;
    private static final float DECK_X = 0.31F;
    private static final float DECK_Z = -0.31F;
    private static final float DIE_H = 0.035F;
    private static final float CUP_HW = 0.06F;
    private static final float CUP_H = 0.11F;
    private static final float COIN_H = 0.06F;
    /** Board card spacing, centered on x=0. */
    private static final float BOARD_STEP = 0.1F;
    /** Sideways offset of the button puck and the turn arrow from the seat center. */
    private static final float MARK_X = 0.19F;
    private static final float BUTTON_H = 0.03F;
    private static final float FIGURE_GAP = 0.3F;

    // Vanilla block textures for the croupier figure: coat, trousers, skin and hat.
    private static final ResourceLocation COAT = new ResourceLocation("minecraft", "textures/block/red_wool.png");

    private static final ResourceLocation TROUSERS =
            new ResourceLocation("minecraft", "textures/block/black_wool.png");
    private static final ResourceLocation SKIN = new ResourceLocation("minecraft", "textures/block/orange_terracotta.png");
    private static final ResourceLocation HAT = new ResourceLocation("minecraft", "textures/block/black_wool.png");

    private static final float CULL_SQR = 24 * 24;

    // Entry kinds of the animation-start map keys.
    private static final int K_CARD = 1, K_FACE = 2, K_DEALER = 3, K_DEALER_FACE = 4;
    private static final int K_CUP = 5, K_LIFT = 6, K_COIN = 7, K_BOARD = 8, K_BOARD_FACE = 9;

    /**
     * First-seen tick per animation entry key (type | seat | slot | face code), per block entity. A
     * piece animates from the tick it appears in synced state, so re-syncs do not replay anything.
     * ROUND_KEY holds the synced round number; a change clears the map.
     */
    private static final long ROUND_KEY = -1;

    private static final Map<TableBlockEntity, Long2LongOpenHashMap> SEEN = new WeakHashMap<>();

    /**
     * Long.MIN_VALUE stands for "not seen yet"; game ticks never reach it.
     */
    private static Long2LongOpenHashMap newMap() {
        Long2LongOpenHashMap map = new Long2LongOpenHashMap();
        map.defaultReturnValue(Long.MIN_VALUE);
        return map;
    }

    /**
     * Packs seat into bits 32..39, slot into 16..31 and face into 0..15, so keys stay distinct
     * only while seat is 0..255 and slot and face are 0..65535. For example, key(K_CARD, 2, 1,
     * 312) is 1<<40 | 2<<32 | 1<<16 | 312.
     */
    private static long key(int type, int seat, int slot, int face) {
        return ((long) type << 40) | ((long) seat << 32) | ((long) slot << 16) | face;
    }

    /** Animation start tick: the first render that sees the key anchors it at now; later ones reuse it. */
    private static long seen(Long2LongOpenHashMap map, long k, long tick) {
        long t = map.get(k);
        if (t != Long.MIN_VALUE) {
            return t;
        }
        map.put(k, tick);
        return tick;
    }

    /** Progress 0..1 of the animation anchored at start, running over duration ticks. */
    private static float progress(long tick, float partialTick, long start, float duration) {
        // partialTick makes motion continuous between ticks. At the anchoring tick, progress
        // starts at partialTick/duration rather than exactly 0.
        return Mth.m_14036_((tick - start + partialTick) / duration, 0F, 1F);
    }

    /** Yaw of a seat's frame around the table. */
    private static float yaw(int seatIndex) {
        // Any index other than 1..3 uses the frame of seat 0.
        return switch (seatIndex) {
            case 1 -> 180F;
            case 2 -> 90F;
            case 3 -> 270F;
            default -> 0F;
        };
    }

    /** Moves the frame from block space into the seat's horizontal frame: origin on the block center,
     * rotated yaw degrees around Y. */
    private static void frame(PoseStack pose, float yaw) {
        pose.m_85837_(0.5, 0, 0.5);
        pose.m_252781_(Axis.f_252436_.m_252977_(yaw));
    }

    static void render(TableBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        Level level = be.m_58904_();
        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        // Compares squared distances: CULL_SQR is 576, which is 24 blocks to the block center.
        if (cam.m_82557_(be.m_58899_().m_252807_()) > CULL_SQR) {
            return;
        }
        CompoundTag state = be.clientState();
        // The croupier, if any, joins the seats as an extra entry opposite the first seat.
        ListTag seats = state.m_128437_("seats", 10); // 10 = compound tag type
        CompoundTag croupier = null;
        if (!seats.isEmpty() && state.m_128441_("croupier")) {
            croupier = state.m_128469_("croupier").m_6426_();
            // Yaw pairs seats 0/1 (0° and 180°) and 2/3 (90° and 270°), so flipping the low bit
            // places the croupier opposite the first seat. For example, idx 2 becomes 3.
            croupier.m_128405_("idx", seats.m_128728_(0).m_128451_("idx") ^ 1);
            seats = seats.m_6426_();
            seats.add(croupier);
        }

        // Animation bookkeeping: the map clears on a new round, and the size check clears a runaway map.
        Long2LongOpenHashMap seen = SEEN.computeIfAbsent(be, b -> newMap());
        int round = state.m_128451_("round");
        // A missing ROUND_KEY reads as Long.MIN_VALUE, so the first render for a block entity
        // always resets. The reset drops all anchors, so pieces still on the table animate in
        // again from this tick.
        if (seats.isEmpty() || seen.size() > 256 || seen.get(ROUND_KEY) != round) {
            seen.clear();
            seen.put(ROUND_KEY, round);
        }
        // With no seats, the map was just reset above and nothing is drawn.
        if (seats.isEmpty()) {
            return;
        }
        long tick = level.m_46467_();

        Font font = mc.f_91062_;
        String game = state.m_128461_("game");
        // Blackjack draws no figure; its dealer cards are drawn per seat instead.
        if (croupier != null && !game.equals("BLACKJACK")) {
            // the figure sways while it is the croupier's turn
            boolean turn = state.m_128403_("current") && croupier.m_128342_("id").equals(state.m_128342_("current"));
            pose.m_85836_();
            frame(pose, yaw(croupier.m_128451_("idx")));
            // Sways ±4° with a period of 2π/0.2, about 31 ticks.
            figure(pose, buffers, light, turn ? Mth.m_14031_((tick + partialTick) * 0.2F) * 4F : 0F);
            pose.m_85849_();
        }
        switch (game) {
            case "BLACKJACK" -> {
                pose.m_85836_();
                frame(pose, 0);
                deck(pose, buffers, light);
                pose.m_85849_();
                for (int i = 0; i < seats.size(); i++) {
                    CompoundTag s = seats.m_128728_(i);
                    int idx = s.m_128451_("idx");
                    float yaw = yaw(idx);
                    pose.m_85836_();
                    frame(pose, yaw);
                    hand(pose, buffers, light, font, seen, tick, partialTick, s.m_128465_("cards"), yaw, idx, false);
                    pose.m_85849_();
                    // the dealer's cards, in the frame turned a quarter
                    pose.m_85836_();
                    // The dealer hand is keyed under the same seat index with separate types, so
                    // it animates independently of the player's hand.
                    frame(pose, yaw + 90);
                    hand(pose, buffers, light, font, seen, tick, partialTick, s.m_128465_("dealer"), yaw + 90, idx, true);
                    pose.m_85849_();
                }
            }
            case "POKER" -> {
                pose.m_85836_();
                frame(pose, 0);
                deck(pose, buffers, light);
                board(pose,
                        buffers,
                        light,
                        font,
                        seen,
                        tick,
                        partialTick,
                        state.m_128469_("poker").m_128465_("board"));
                pose.m_85849_();
                UUID current = state.m_128403_("current") ? state.m_128342_("current") : null;
                for (int i = 0; i < seats.size(); i++) {
                    CompoundTag s = seats.m_128728_(i);
                    int idx = s.m_128451_("idx");
                    float yaw = yaw(idx);
                    pose.m_85836_();
                    frame(pose, yaw);
                    hand(pose, buffers, light, font, seen, tick, partialTick, s.m_128465_("cards"), yaw, idx, false);
                    boolean turn = current != null && s.m_128403_("id") && s.m_128342_("id").equals(current);
                    markers(pose, buffers, light, font, tick, partialTick, s.m_128471_("btn"), turn);
                    pose.m_85849_();
                }
            }
            case "LIARS_DICE" -> {
                for (int i = 0; i < seats.size(); i++) {
                    CompoundTag s = seats.m_128728_(i);
                    int[] dice = s.m_128465_("dice");
                    if (dice.length == 0) {
                        continue; // no dice left
                    }
                    int idx = s.m_128451_("idx");
                    pose.m_85836_();
                    frame(pose, yaw(idx));
                    dice(pose, buffers, light, font, seen, tick, partialTick, dice, idx);
                    pose.m_85849_();
                }
            }
            case "COIN_FLIP" -> {
                int coin = state.m_128451_("coin"); // 0 no result yet, 1 sun, 2 moon
                // Outside a round in progress, a coin with no result is not drawn at all. During
                // play it lies still with the sun up.
                if (coin == 0 && !state.m_128461_("phase").equals("IN_PROGRESS")) {
                    return;
                }
                pose.m_85836_();
                frame(pose, 90);
                coin(pose, buffers, light, seen, tick, partialTick, coin);
                pose.m_85849_();
            }
            default -> {}
        }
    }

    /** Standing croupier figure: four textured boxes, tilted sideways by swayDegrees. */
    private static void figure(PoseStack pose, MultiBufferSource buffers, int light, float swayDegrees) {
        pose.m_85836_();
        pose.m_85837_(0, 0, 0.8F);
        pose.m_252781_(Axis.f_252403_.m_252977_(swayDegrees));
        PoseStack.Pose entry = pose.m_85850_();
        part(buffers, entry, TROUSERS, -0.16F, 0F, -0.1F, 0.16F, 0.55F, 0.1F, light);
        part(buffers, entry, COAT, -0.2F, 0.55F, -0.12F, 0.2F, 1.2F, 0.12F, light);
        part(buffers, entry, SKIN, -0.13F, 1.2F, -0.13F, 0.13F, 1.46F, 0.13F, light);
        part(buffers, entry, HAT, -0.15F, 1.46F, -0.15F, 0.15F, 1.56F, 0.15F, light);
        pose.m_85849_();
    }

    /** One box of the figure. */
    private static void part(MultiBufferSource buffers, PoseStack.Pose entry, ResourceLocation texture, float x0, float y0, float z0, float x1, float y1, float z1, int light) {
        box(buffers.m_6299_(RenderType.m_110452_(texture)),
                entry,
                x0,
                y0,
                z0,
                x1,
                y1,
                z1,
                0,
                0,
                0,
                0,
                0,
                0,
                255,
                light);
    }

    /** UV size of one atlas cell. */
    private static final float TILE = 5 / 16f;

    /** The card deck: a thin box with a card back on top. */
    private static void deck(PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_252880_(DECK_X, TOP, DECK_Z);
        PoseStack.Pose entry = pose.m_85850_();
        box(buffers.m_6299_(RenderType.m_110452_(CARD_FRONT)),
                entry,
                -CARD_HX,
                0,
                -CARD_HZ,
                CARD_HX,
                DECK_H,
                CARD_HZ,
                0,
                0,
                0,
                0,
                0,
                0,
                255,
                light);
        flat(buffers.m_6299_(RenderType.m_110452_(CARD_BACK)),
                entry,
                CARD_HX,
                CARD_HZ,
                DECK_H + 0.0003F,
                true,
                light);
        pose.m_85849_();
    }

    /**
     * A hand of cards spread symmetric about the seat center. Each card slides in from the deck with
     * a hop, then flips face up once its code is known. Dealer cards are turned a quarter and step
     * the other way.
     */
    private static void hand(PoseStack pose, MultiBufferSource buffers, int light, Font font, Long2LongOpenHashMap seen, long tick, float partialTick, int[] codes, float yaw, int seat, boolean dealer) {
        int n = codes.length;
        if (n == 0) {
            return;
        }
        // Dealer cards are turned a quarter, so their long half-extent lies along x.
        float w = 2 * (dealer ? CARD_HZ : CARD_HX);
        float z = FELT - (dealer ? CARD_HX : CARD_HZ);
        // Caps the spread so that (n-1)*step + w never exceeds 0.5. For player cards (w = 0.09), n
        // = 2 gives step min(0.1, 0.41) = 0.1, and n = 6 gives min(0.1, 0.082) = 0.082.
        float step = n > 1 ? Math.min(w + 0.01F, (0.5F - w) / (n - 1)) : 0;
        if (dealer) {
            step = -step;
        }
        // Slide and flip start ticks are keyed per card, so re-syncs never replay a deal.
        int slideType = dealer ? K_DEALER : K_CARD;
        int faceType = dealer ? K_DEALER_FACE : K_FACE;
        float rad = yaw * ((float) Math.PI / 180);
        // the deck position seen from this seat's frame
        float deckX = DECK_X * Mth.m_14089_(rad) - DECK_Z * Mth.m_14031_(rad);
        float deckZ = DECK_X * Mth.m_14031_(rad) + DECK_Z * Mth.m_14089_(rad);
        for (int i = 0; i < n; i++) {
            int code = codes[i];
            float x = (i - (n - 1) / 2f) * step;
            // Each later card sits 0.001 higher so that overlapping cards do not share a plane.
            float upright = 1.002F + i * 0.001F;
            long start = seen(seen, key(slideType, seat, i, 0), tick);
            float slide = progress(tick, partialTick, start, 6);
            float s = 1 - (1 - slide) * (1 - slide); // ease out
            float px = Mth.m_14179_(s, deckX, x);
            float pz = Mth.m_14179_(s, deckZ, z);
            // The hop term 0.48*s*(1-s) is zero at both ends and peaks at 0.12 when s = 0.5.
            float py = Mth.m_14179_(s, 1.03F, upright) + 0.48F * s * (1 - s); // one hop over the felt
            // Stays turned over, showing the back, while the code is 0.
            float flip = 180;
            if (code != 0) {
                // The face key includes the code, so the flip starts when a code first appears and
                // restarts if the code changes.
                long faceStart = seen(seen, key(faceType, seat, i, code), tick);
                float f = progress(tick, partialTick, faceStart, 6);
                flip = 180 * (1 - f);
                py += 0.04F * Mth.m_14031_(f * (float) Math.PI); // small pop while flipping
            }
            pose.m_85836_();
            pose.m_252880_(px, py, pz);
            if (dealer) {
                pose.m_252781_(Axis.f_252436_.m_252977_(-90));
            }
            pose.m_252781_(Axis.f_252403_.m_252977_(flip));
            card(pose, buffers, light, font, code);
            pose.m_85849_();
        }
    }

    /**
     * One card at the current pose: the face on +y, the back on -y, rank and suit drawn just above
     * the face. Codes are 100*suit + rank, suits 0..3 = spades/diamonds/hearts/clubs.
     */
    private static void card(PoseStack pose, MultiBufferSource buffers, int light, Font font, int code) {
        PoseStack.Pose entry = pose.m_85850_();
        // The two sides sit ±0.0003 apart; the flip about Z decides which one faces up.
        flat(buffers.m_6299_(RenderType.m_110452_(CARD_FRONT)),
                entry,
                CARD_HX,
                CARD_HZ,
                0.0003F,
                true,
                light);
        flat(buffers.m_6299_(RenderType.m_110452_(CARD_BACK)),
                entry,
                CARD_HX,
                CARD_HZ,
                -0.0003F,
                false,
                light);
        // Example: code 212 gives suit 2 (hearts, red) and rank 12 ("Q"). Negative codes leave a
        // negative remainder, which the rank < 1 test rejects.
        int suit = code / 100;
        int rank = code % 100;
        // Both card faces are drawn before this check, so a rejected code still shows a blank
        // card.
        if (code == 0 || suit > 3 || rank < 1 || rank > 13) {
            return; // back only: unknown and out-of-range codes
        }
        int color = suit == 1 || suit == 2 ? RED : BLACK;
        pose.m_85836_();
        // The text sits 0.0008 above the face, which is above the front quad at 0.0003.
        pose.m_252880_(0, 0.0008F, 0);
        lieFlat(pose, 0.007F);
        text(font, pose, buffers, RANKS[rank], -8, color, light);
        text(font, pose, buffers, SUITS[suit], 0.5F, color, light);
        pose.m_85849_();
    }

    /** Poker board: up to five cards centered on x=0 that slide in from the deck, then flip. */
    private static void board(PoseStack pose, MultiBufferSource buffers, int light, Font font, Long2LongOpenHashMap seen, long tick, float partialTick, int[] codes) {
        for (int i = 0; i < codes.length && i < 5; i++) {
            int code = codes[i];
            // With at most five cards, i - 2 runs from -2 to 2, giving x from -0.2 to 0.2.
            float x = (i - 2) * BOARD_STEP;
            // Board keys use seat 0 under their own types, so they cannot clash with seat 0's
            // hand.
            long start = seen(seen, key(K_BOARD, 0, i, 0), tick);
            float slide = progress(tick, partialTick, start, 8);
            float s = 1 - (1 - slide) * (1 - slide);
            float flip = 180 * (1 - progress(tick, partialTick, seen(seen, key(K_BOARD_FACE, 0, i, code), tick), 6));
            // The last term lifts the card most at flip = 90° and is zero when the card is fully
            // up or fully down.
            float py = Mth.m_14179_(s, 1.03F, 1.002F + i * 0.001F) + 0.48F * s * (1 - s) + 0.04F * Mth.m_14031_(flip / 180 * (float) Math.PI);
            pose.m_85836_();
            pose.m_252880_(Mth.m_14179_(s, DECK_X, x), py, Mth.m_14179_(s, DECK_Z, 0));
            pose.m_252781_(Axis.f_252403_.m_252977_(flip));
            card(pose, buffers, light, font, code);
            pose.m_85849_();
        }
    }

    /** The button puck (sun face) and a bobbing arrow over the seat whose turn it is. */
    private static void markers(PoseStack pose, MultiBufferSource buffers, int light, Font font, long tick, float partialTick, boolean button, boolean turn) {
        if (button) {
            pose.m_85836_();
            pose.m_252880_(-MARK_X, 1.003F, EDGE);
            flat(buffers.m_6299_(RenderType.m_110452_(SUN)),
                    pose.m_85850_(),
                    BUTTON_H,
                    BUTTON_H,
                    0,
                    true,
                    light);
            pose.m_85849_();
        }
        if (turn) {
            pose.m_85836_();
            // The bob is ±0.008 with a period of 2π/0.3, about 21 ticks.
            float bob = 0.008F * Mth.m_14031_((tick + partialTick) * 0.3F);
            pose.m_252880_(MARK_X, 1.012F + bob, EDGE);
            lieFlat(pose, 0.009F);
            text(font, pose, buffers, "▼", -4, GOLD, light);
            pose.m_85849_();
        }
    }

    /**
     * Liar's Dice: hidden dice sit under a cup labelled with the dice count; revealed dice lift the
     * cup away while they tumble into a row.
     */
    private static void dice(PoseStack pose, MultiBufferSource buffers, int light, Font font, Long2LongOpenHashMap seen, long tick, float partialTick, int[] dice, int seat) {
        // The cup settles from a rise of 0.15 to 0 over 6 ticks, easing as (1-t)².
        boolean hidden = dice[0] == 0; // a zero first die means the values are hidden
        if (hidden) {
            long start = seen(seen, key(K_CUP, seat, 0, 0), tick);
            float t = progress(tick, partialTick, start, 6);
            cup(pose, buffers, light, font, (1 - t) * (1 - t) * 0.15F, 255, dice.length);
            return;
        }
        long start = seen(seen, key(K_LIFT, seat, 0, 0), tick);
        float t = progress(tick, partialTick, start, 12);
        // the cup rises and fades out over the first two thirds of the reveal
        float lift = Math.min(1F, t * 1.5F);
        if (lift < 1) {
            cup(pose, buffers, light, font, 0.25F * lift, (int) (255 * (1 - lift)), -1);
        }
        float d = 1 - t;
        // e eases from 0 to 1, so the dice spread outward from the center into their row.
        float e = 1 - d * d;
        int n = dice.length;
        for (int i = 0; i < n; i++) {
            int v = dice[i];
            // Out-of-range values are skipped but still keep their slot in the row.
            if (v < 1 || v > 6) {
                continue;
            }
            float x = (i - (n - 1) / 2f) * 0.085F;
            pose.m_85836_();
            // |sin(2πt)| gives two bounces over the reveal, damped by d to rest on the felt at t =
            // 1.
            pose.m_252880_(x * e, 1.035F + 0.1F * Math.abs(Mth.m_14031_(t * (float) Math.PI * 2)) * d, EDGE);
            // This is a fixed per-die yaw in -10..9 degrees. For example, i = 1 gives 37 % 20 - 10
            // = 7°.
            pose.m_252781_(Axis.f_252436_.m_252977_((i * 37) % 20 - 10));
            // tumble that slows down and settles with the rolled value on top
            pose.m_252781_(Axis.f_252529_.m_252977_(720 * d * d + i * 40 * d));
            pose.m_252781_(Axis.f_252403_.m_252977_(540 * d * d));
            // atlas cells of the side faces; opposite faces sum to 7
            int a = v == 1 || v == 6 ? 2 : 1;
            int b = v == 3 || v == 4 ? 2 : 3;
            box(buffers.m_6299_(RenderType.m_110452_(DIE)),
                    pose.m_85850_(),
                    -DIE_H,
                    -DIE_H,
                    -DIE_H,
                    DIE_H,
                    DIE_H,
                    DIE_H,
                    v,
                    7 - v,
                    a,
                    7 - a,
                    b,
                    7 - b,
                    255,
                    light);
            pose.m_85849_();
        }
    }

    /** The dice cup, raised by rise, with the dice count on its top; count -1 draws no label. */
    private static void cup(PoseStack pose, MultiBufferSource buffers, int light, Font font, float rise, int alpha, int count) {
        pose.m_85836_();
        pose.m_252880_(0, 1F + rise, EDGE);
        box(buffers.m_6299_(RenderType.m_110473_(CUP)),
                pose.m_85850_(),
                -CUP_HW,
                0,
                -CUP_HW,
                CUP_HW,
                CUP_H,
                CUP_HW,
                0,
                0,
                0,
                0,
                0,
                0,
                alpha,
                light);
        if (count >= 0 && count < COUNTS.length) {
            // Sits just above the cup top at CUP_H = 0.11.
            pose.m_252880_(0, 0.1108F, 0); // just above the top
            lieFlat(pose, 0.008F);
            text(font, pose, buffers, COUNTS[count], -4, CREAM, light);
        }
        pose.m_85849_();
    }

    /**
     * The flipped coin: it spins and hops for 20 ticks after a result first appears, landing sun up
     * for 1 and moon up for 2.
     */
    private static void coin(PoseStack pose, MultiBufferSource buffers, int light, Long2LongOpenHashMap seen, long tick, float partialTick, int coin) {
        float spin = 0;
        float hop = 0;
        if (coin != 0) {
            // The key includes the result, so a new result spins the coin again.
            long start = seen(seen, key(K_COIN, 0, 0, coin), tick);
            float t = progress(tick, partialTick, start, 20);
            float d = 1 - t;
            // 1800° is five full turns that unwind to exactly 0° (sun up) or 180° (moon up) when t
            // = 1.
            spin = (coin == 2 ? 180 : 0) + 1800 * d * d;
            // The hop is zero at both ends and peaks at 0.35 when t = 0.5.
            hop = 1.4F * t * d;
        }
        pose.m_85836_();
        pose.m_252880_(0, 1.003F + hop, EDGE);
        pose.m_252781_(Axis.f_252529_.m_252977_(spin));
        PoseStack.Pose entry = pose.m_85850_();
        flat(buffers.m_6299_(RenderType.m_110452_(SUN)),
                entry,
                COIN_H,
                COIN_H,
                0.002F,
                true,
                light);
        flat(buffers.m_6299_(RenderType.m_110452_(MOON)),
                entry,
                COIN_H,
                COIN_H,
                -0.002F,
                false,
                light);
        pose.m_85849_();
    }

    /** Lays the text plane flat on the current frame and scales it from font units; the negative y
     * scale keeps the text from reading upside down. */
    private static void lieFlat(PoseStack pose, float size) {
        pose.m_252781_(Axis.f_252529_.m_252977_(-90));
        pose.m_85841_(size, -size, size);
    }

    /** Horizontally centered text at height y in font units. */
    private static void text(Font font, PoseStack pose, MultiBufferSource buffers, String s, float y, int color, int light) {
        font.m_271703_(s,
                -font.m_92895_(s) / 2f,
                y,
                color,
                false,
                pose.m_85850_().m_252922_(),
                buffers,
                Font.DisplayMode.POLYGON_OFFSET,
                0,
                light);
    }

    /** A face-up/face-down rectangle of half-extents hx (x), hz (z) at height y. */
    private static void flat(VertexConsumer vc, PoseStack.Pose p, float hx, float hz, float y, boolean up, int light) {
        if (up) {
            // The two branches list the corners in opposite order, so each side winds toward its
            // own normal.
            face(vc, p, 0, 255, light, 0, 1, 0, -hx, y, hz, hx, y, hz, hx, y, -hz, -hx, y, -hz);
        } else {
            face(vc, p, 0, 255, light, 0, -1, 0, -hx, y, -hz, hx, y, -hz, hx, y, hz, -hx, y, hz);
        }
    }

    /**
     * Axis-aligned box; each face has its own normal and atlas cell (0 = the whole texture), and
     * alpha applies to all faces.
     */
    private static void box(VertexConsumer vc, PoseStack.Pose p, float x0, float y0, float z0, float x1, float y1, float z1, int up, int down, int south, int north, int east, int west, int alpha, int light) {
        face(vc, p, up, alpha, light, 0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0);
        face(vc, p, down, alpha, light, 0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
        face(vc, p, south, alpha, light, 0, 0, 1, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
        face(vc, p, north, alpha, light, 0, 0, -1, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0);
        face(vc, p, east, alpha, light, 1, 0, 0, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1);
        face(vc, p, west, alpha, light, -1, 0, 0, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
    }

    /** One quad with the atlas slot's UV rectangle (cell 0 = the full atlas). */
    private static void face(VertexConsumer vc, PoseStack.Pose p, int cell, int alpha, int light, float nx, float ny, float nz, float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz) {
        float u0 = 0;
        float v0 = 0;
        float u1 = 1;
        float v1 = 1;
        if (cell > 0) {
            // Cells are numbered from 1, three per row. For example, cell 5 is column 1, row 1, so
            // u0 = v0 = 0.3125.
            u0 = ((cell - 1) % 3) * TILE;
            v0 = ((cell - 1) / 3) * TILE;
            u1 = u0 + TILE;
            v1 = v0 + TILE;
        }
        // v1 goes on the first two corners, so the texture's top edge lands on the c–d edge.
        vertex(vc, p, ax, ay, az, u0, v1, alpha, light, nx, ny, nz);
        vertex(vc, p, bx, by, bz, u1, v1, alpha, light, nx, ny, nz);
        vertex(vc, p, cx, cy, cz, u1, v0, alpha, light, nx, ny, nz);
        vertex(vc, p, dx, dy, dz, u0, v0, alpha, light, nx, ny, nz);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose p, float x, float y, float z, float u, float v, int alpha, int light, float nx, float ny, float nz) {
        vc.m_252986_(p.m_252922_(), x, y, z).m_6122_(255, 255, 255, alpha).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light).m_252939_(p.m_252943_(), nx, ny, nz).m_5752_();
    }
}
