/*
 * Keeps the client's own hand and the Liar's Dice bid or poker raise being composed, as static
 * fields. observeBid and observeRaise reset the pending values only when the standing bid or bet
 * changes, so the player's adjustments through the change methods survive repeated updates with
 * the same values.
 */
package net.velnovio.mc.client;

import java.util.List;

/**
 * What the client keeps between ticks: its private hand and the bid or raise being composed.
 */
public final class ClientTableState {
    private ClientTableState() {}

    /**
     * Replaced wholesale from the hand sync; empty until the first sync arrives.
     */
    public static List<Integer> hand = List.of();
    public static int pendingQty = 1;
    public static int pendingFace = 1;
    public static int pendingRaise;

    // The standing bid and poker bet last observed; pending values reset only when these change.
    private static int lastQty;
    private static int lastFace;
    /**
     * -1 never matches a real bet, so the first observeRaise always sets pendingRaise.
     */
    private static int lastBet = -1;
    private static int lastMinRaise = -1;
    private static int bigBlind;
    private static int stack;

    /** On a new standing bid, the pending bid becomes the lowest legal bid above it. */
    static void observeBid(int qty, int face) {
        if (qty == lastQty && face == lastFace) {
            return;
        }
        lastQty = qty;
        lastFace = face;
        // A quantity of 0 means no standing bid, so the proposal is the lowest bid, 1 of face 1.
        if (qty == 0) {
            pendingQty = 1;
            pendingFace = 1;
        } else if (face == 6) {
            pendingQty = qty + 1;
            pendingFace = 1;
        } else {
            pendingQty = qty;
            pendingFace = face + 1;
        }
    }

    static void changeQty(int d) {
        // Quantity never goes below 1, and face stays within 1–6.
        pendingQty = Math.max(1, pendingQty + d);
    }

    static void changeFace(int d) {
        pendingFace = Math.max(1, Math.min(6, pendingFace + d));
    }

    /** On a new bet or minimum, the pending raise becomes the minimum (or all of the stack). */
    static void observeRaise(int bet, int minRaise, int bb, int stack) {
        bigBlind = bb;
        ClientTableState.stack = stack;
        if (bet == lastBet && minRaise == lastMinRaise) {
            return;
        }
        lastBet = bet;
        lastMinRaise = minRaise;
        // A stack smaller than the minimum raise makes the proposal all-in.
        pendingRaise = Math.min(minRaise, stack);
    }

    /** Moves the pending raise d big blinds, within [min(minRaise, stack), stack]. */
    static void changeRaise(int d) {
        // With a big blind of 20, a stack of 200 and a minimum of 60, one step up gives 80, and
        // five steps down from there stop at 60.
        pendingRaise = Math.max(Math.min(lastMinRaise, stack),
                Math.min(stack, pendingRaise + d * bigBlind));
    }
}
