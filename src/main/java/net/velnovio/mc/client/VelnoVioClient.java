/*
 * Turns key presses into table-game actions on the client and keeps the shared ClientTableState in
 * step with the table the player sits at. init registers the key mappings, the HUD renderer, a
 * per-tick handler and a receiver that replaces the private dice hand. Each tick reads the seated
 * table's state tag, refreshes the observed bid or raise, then handles every pending press by
 * phase and game. Each action is encoded as a GameActionPacket into a fresh buffer and sent to the
 * server.
 */
package net.velnovio.mc.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.architectury.registry.client.rendering.BlockEntityRendererRegistry;

import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import net.velnovio.mc.ModNetwork;
import net.velnovio.mc.ModRegistry;
import net.velnovio.mc.TableBlockEntity;
import net.velnovio.network.c2s.GameActionPacket;
import net.velnovio.network.s2c.PrivateHandSyncPacket;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Client-side input handling. Keybinds are not bound to vanilla movement keys:
 *   G = context primary   H = context secondary   J = context middle
 *   Arrow Up/Down = quantity (or raise)   Arrow Left/Right = face
 * All gestures are sent as a {@link GameActionPacket}.
 */
public final class VelnoVioClient {
    private VelnoVioClient() {
    }

    static final String CATEGORY = "key.categories.velnovio";

    // Builds a keyboard mapping in the mod's key category.
    private static KeyMapping key(String name, int glfw) {
        // Names get the "key.velnovio." prefix and all mappings share CATEGORY, so their labels
        // and grouping come from those translation keys.
        return new KeyMapping("key.velnovio." + name, InputConstants.Type.KEYSYM,
            glfw, CATEGORY);
    }

    static final KeyMapping PRIMARY = key("primary", 71);
    static final KeyMapping SECONDARY = key("secondary", 72);
    static final KeyMapping DOUBLE = key("double", 74);
    static final KeyMapping QTY_UP = key("bid_up", 265);
    static final KeyMapping QTY_DOWN = key("bid_down", 264);
    static final KeyMapping FACE_UP = key("face_up", 262);
    static final KeyMapping FACE_DOWN = key("face_down", 263);

    /**
     * Only mappings listed here are registered by init, so a new key must be added to this array.
     */
    private static final KeyMapping[] KEYS =
        {PRIMARY, SECONDARY, DOUBLE, QTY_UP, QTY_DOWN, FACE_UP, FACE_DOWN};

    public static void init() {
        for (KeyMapping k : KEYS) {
            KeyMappingRegistry.register(k);
        }
        ClientGuiEvent.RENDER_HUD.register(TableHud::render);
        ClientTickEvent.CLIENT_POST.register(VelnoVioClient::tick);
        NetworkManager.registerReceiver(NetworkManager.Side.S2C,
            ModNetwork.PRIVATE_HAND, (buf, ctx) -> {
            // A null result from decode is skipped, so the stored hand keeps its previous value.
            var p = ModNetwork.decode(buf, PrivateHandSyncPacket::decode);
            // The assignment is passed to ctx.queue rather than made inside the network callback.
            if (p != null) ctx.queue(() -> ClientTableState.hand = p.getDiceValues());
        });
    }

    /**
     * Client-only renderer registration.
     */
    public static void registerRenderers() {
        BlockEntityRendererRegistry.register(ModRegistry.TABLE_BE.get(), TablePotBer::new);
    }

    private static void tick(Minecraft mc) {
        // With no player or no seated table, s stays null and every branch below skips its work.
        TableBlockEntity be = mc.f_91074_ == null ? null : TableHud.seatedTable(mc);
        CompoundTag s = be == null ? null : be.clientState();
        // Without a standing bid the observed bid is reset to 0.
        if (s != null && s.m_128441_("bidQ")) {
            ClientTableState.observeBid(s.m_128451_("bidQ"), s.m_128451_("bidF"));
        } else if (s != null) {
            ClientTableState.observeBid(0, 0);
        }
        // Poker: current bet, minimum raise and big blind, plus my own stack.
        if (s != null && s.m_128441_("poker")) {
            CompoundTag p = s.m_128469_("poker");
            // The player's own stack comes from the seats list, so it is 0 when the player has no
            // seat entry.
            ClientTableState.observeRaise(p.m_128451_("bet"), p.m_128451_("minRaise"),
                p.m_128451_("bb"), mySeatStack(s, mc));
        }
        // Computed once, so all presses handled in this tick use the same game.
        boolean poker = s != null && inGame(s, "POKER");
        // The loop condition runs even when s is null, so presses made away from a table are used
        // up with no action.
        while (QTY_UP.m_90859_()) if (s != null) {
            if (poker) ClientTableState.changeRaise(+1);
            else ClientTableState.changeQty(+1);
        }
        while (QTY_DOWN.m_90859_()) if (s != null) {
            if (poker) ClientTableState.changeRaise(-1);
            else ClientTableState.changeQty(-1);
        }
        // In poker Right goes all-in and Left does nothing.
        while (FACE_UP.m_90859_()) if (s != null) {
            if (poker) send("allin");
            else ClientTableState.changeFace(+1);
        }
        // In poker the presses are still used up here, only without effect.
        while (FACE_DOWN.m_90859_()) if (s != null && !poker) {
            ClientTableState.changeFace(-1);
        }

        while (PRIMARY.m_90859_()) if (s != null) primary(s);
        while (SECONDARY.m_90859_()) if (s != null) secondary(s);
        // Outside blackjack and poker this key does nothing; in poker it sends the pending raise
        // amount.
        while (DOUBLE.m_90859_()) {
            if (s != null && inGame(s, "BLACKJACK")) send("double");
            else if (poker) send("raise", ClientTableState.pendingRaise);
        }
    }

    // Own stack = seat stack + committed bet while seated, else 0.
    private static int mySeatStack(CompoundTag s, Minecraft mc) {
        // Entries are read as compound tags, so the list is requested with tag type 10.
        ListTag seats = s.m_128437_("seats", 10);
        for (int i = 0; i < seats.size(); i++) {
            CompoundTag seat = seats.m_128728_(i);
            // The id presence check comes first so seats without an id are skipped; for stack 90
            // and bet 10 this returns 100.
            if (seat.m_128403_("id") && seat.m_128342_("id").equals(mc.f_91074_.m_20148_()))
                return seat.m_128451_("stack") + seat.m_128451_("bet");
        }
        return 0;
    }

    private static boolean inGame(CompoundTag s, String game) {
        return s.m_128461_("phase").equals("IN_PROGRESS")
            && s.m_128461_("game").equals(game);
    }

    private static void primary(CompoundTag s) {
        // In any phase other than IN_PROGRESS, the primary key only signals readiness.
        if (!s.m_128461_("phase").equals("IN_PROGRESS")) {
            send("ready");
            return;
        }
        switch (s.m_128461_("game")) {
            // The bid carries the pending quantity first, then the pending face.
            case "LIARS_DICE" -> send("bid",
                ClientTableState.pendingQty, ClientTableState.pendingFace);
            case "BLACKJACK" -> send("hit");
            // Coin flip uses a single parameter to tell the two keys apart: 0 here, 1 for the
            // secondary key.
            case "COIN_FLIP" -> send("call", 0);
            case "POKER" -> send("call");
            default -> {
            }
        }
    }

    private static void secondary(CompoundTag s) {
        // Unlike primary, the secondary key sends nothing before the game is in progress.
        if (!s.m_128461_("phase").equals("IN_PROGRESS")) return;
        switch (s.m_128461_("game")) {
            case "LIARS_DICE" -> send("liar");
            case "BLACKJACK" -> send("stand");
            case "COIN_FLIP" -> send("call", 1);
            case "POKER" -> send("fold");
            default -> {
            }
        }
    }

    /**
     * Each call gets its own buffer, and the varargs become a boxed list, empty when no params are
     * given.
     */
    private static void send(String type, int... params) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        try (DataOutputStream out = new DataOutputStream(
            new ByteBufOutputStream(buf))) {
            new GameActionPacket(type,
                Arrays.stream(params).boxed().toList()).encode(out);
        } catch (IOException e) {
            // If encoding fails, the action is dropped and nothing reaches the server.
            return;
        }
        NetworkManager.sendToServer(ModNetwork.GAME_ACTION, buf);
    }
}
