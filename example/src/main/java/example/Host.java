/*
 * Drives the mod from text commands read on standard input, with one server level, one client
 * level and one table block at a fixed spot. Each command names a player, and run sends it either
 * to the server side (join, inventory, using the table, ticks) or to that player's client (keys,
 * HUD, rendering). ClientTableState is static and shared by every client, so clients holds each
 * player's own copy, and as swaps that copy in before each client frame and out after it. Output
 * lines start with "> " for the echoed command, "  ? " for errors and two spaces for results.
 */
package example;

import com.mojang.authlib.GameProfile;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;

import net.velnovio.mc.ModNetwork;
import net.velnovio.mc.ModRegistry;
import net.velnovio.mc.client.ClientTableState;
import net.velnovio.mc.forge.VelnoVioForge;
import net.velnovio.network.c2s.GameActionPacket;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Does the host's part for the mod: one server, one table, a client per player, driven by
 * commands from standard input. It has no game logic: everything happens in the mod.
 */
public final class Host {

	static final BlockPos POS = new BlockPos(0, 64, 0);
	static final MinecraftServer server = new MinecraftServer();
	static final ServerLevel level = new ServerLevel(server);
	static final Level clientLevel = new Level(true);
	/**
	 * Kept in join order, because render always draws through the first player who joined.
	 */
	static final Map<String, ServerPlayer> players = new LinkedHashMap<>();
	/** ClientTableState is static, as in one real client: each player's copy of its public fields. */
	static final Map<String, Client> clients = new HashMap<>();
	/**
	 * Built when Host is loaded, before main runs, so it holds ClientTableState as it stood before
	 * any client acted; every join resets that player's copy to it.
	 */
	static final Client FRESH = Client.save();

	/**
	 * save reads the four static fields into a record and load writes them back; this record is
	 * how one player's client values survive while another player's frame runs.
	 */
	record Client(List<Integer> hand, int qty, int face, int raise) {
		static Client save() {
			return new Client(ClientTableState.hand, ClientTableState.pendingQty,
					ClientTableState.pendingFace, ClientTableState.pendingRaise);
		}

		void load() {
			ClientTableState.hand = hand;
			ClientTableState.pendingQty = qty;
			ClientTableState.pendingFace = face;
			ClientTableState.pendingRaise = raise;
		}
	}

	/**
	 * Sets up in a fixed order: logging properties, the mod, the client setup event, the seeded
	 * random source, then the table state in both levels, and only then reads commands.
	 */
	public static void main(String[] args) throws IOException {
		// The server log goes into the transcript (mvn -q would set slf4j-simple to errors only).
		System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
		System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
		System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
		new VelnoVioForge();
		FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
		// A Random seeded with a constant gives the same sequence on every run, so draws from it
		// repeat from run to run.
		level.random = new RandomSource(new Random(4));
		BlockState state = ModRegistry.TABLE.get().m_49966_();
		level.m_46597_(POS, state);
		clientLevel.m_46597_(POS, state);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// Blank lines and lines starting with # are skipped without an echo; every other line is
		// echoed and split on runs of whitespace.
		for (String line; (line = in.readLine()) != null; ) {
			line = line.strip();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			try {
				run(line.split("\\s+"));
			} catch (RuntimeException e) {
				// A failing command, such as a missing argument or a name that never joined,
				// prints its exception and the loop goes on; an IOException from reading ends
				// main.
				System.out.println("  ? " + e);
			}
		}
	}

	static void run(String[] a) throws IOException {
		// A command with no second word gets the name "", and p is null for any name that has not
		// joined.
		String name = a.length > 1 ? a[1] : "";
		ServerPlayer p = players.get(name);
		switch (a[0]) {
			case "join" -> {
				// The UUID is derived from the name's bytes, so a name always maps to the same
				// UUID, and joining again reuses the existing player object.
				p = players.computeIfAbsent(name, n -> new ServerPlayer(level, new GameProfile(
						UUID.nameUUIDFromBytes(n.getBytes(StandardCharsets.UTF_8)), n)));
				// Places the player at POS plus (0.5, 0, 2.5), which is (0.5, 64, 2.5) for POS at
				// (0, 64, 0).
				p.pos = new Vec3(POS.x() + 0.5, POS.y(), POS.z() + 2.5);
				new Minecraft(p, clientLevel);
				// Each join resets the player's client copy to FRESH, dropping whatever an earlier
				// session left behind.
				clients.put(name, FRESH);
				server.m_6846_().join(p);
			}
			case "give" -> p.m_150109_().m_36054_(new ItemStack(item(a[2]), Integer.parseInt(a[3])));
			case "use" -> {
				// Accepted forms are: use name, use name sneak, use name item count, and use name
				// item count sneak.
				boolean sneak = a[a.length - 1].equals("sneak");
				var inv = p.m_150109_();
				ItemStack held = ItemStack.f_41583_;
				// The item form needs more than two words, or more than three with sneak: "use bob
				// sneak" has three words and holds nothing, while "use bob minecraft:gold_ingot 5"
				// has four and builds a held stack.
				if (a.length > (sneak ? 3 : 2)) {
					Item item = item(a[2]);
					held = new ItemStack(item, inv.m_36022_(s -> s.m_41720_() == item && !s.m_41782_(),
							Integer.parseInt(a[3]), p.f_36095_.m_39730_()));
				}
				// selected is set to the first slot from 0 where m_41619_ holds, before the held
				// stack is put in the main hand.
				inv.selected = 0;
				while (!inv.items.get(inv.selected).m_41619_()) inv.selected++;
				p.m_21008_(InteractionHand.MAIN_HAND, held);
				// The sneak flag is set only for the duration of the table's m_6227_ call.
				p.sneaking = sneak;
				ModRegistry.TABLE.get().m_6227_(level.m_7702_(POS).m_58900_(), level, POS, p,
						InteractionHand.MAIN_HAND, null);
				p.sneaking = false;
			}
			case "key" -> {
				// Arrow names map to fixed key codes; any other word sends the code of its first
				// character, so "key bob space" sends 's'.
				KeyMapping.click(switch (a[2]) {
					case "UP" -> 265;
					case "DOWN" -> 264;
					case "LEFT" -> 263;
					case "RIGHT" -> 262;
					default -> a[2].charAt(0);
				});
				// The player's client then ticks once through as, so it runs with that player's
				// own ClientTableState.
				as(name, mc -> { mc.tick(); return null; });
			}
			case "send" -> {
				List<Integer> params = new ArrayList<>();
				// Every word after the action type must be an integer: "send bob call 1" gives
				// type call and params [1].
				for (int i = 3; i < a.length; i++) params.add(Integer.parseInt(a[i]));
				FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
				new GameActionPacket(a[2], params).encode(new DataOutputStream(new ByteBufOutputStream(buf)));
				// Minecraft.instance is pointed at this player's client before the send, because
				// sendToServer takes no player argument.
				Minecraft.instance = p.client;
				NetworkManager.sendToServer(ModNetwork.GAME_ACTION, buf);
			}
			case "move" -> p.pos = new Vec3(p.pos.x() + Double.parseDouble(a[2]), p.pos.y(), p.pos.z());
			case "tick" -> {
				// Runs n server ticks, 1 by default, and passes the server level's updates to
				// clientLevel after each one.
				for (int n = a.length > 1 ? Integer.parseInt(a[1]) : 1; n > 0; n--) {
					server.tick();
					level.sendUpdates(clientLevel);
				}
			}
			case "hud" -> as(name, Minecraft::renderHud).texts.forEach(t -> System.out.println("  | " + t));
			case "inv" -> {
				// Lists the main inventory plus the offhand, drops the stacks for which m_41619_
				// holds, and prints "nothing" when no stacks remain.
				List<ItemStack> stacks = new ArrayList<>(p.m_150109_().items);
				stacks.add(p.m_150109_().offhand);
				stacks.removeIf(ItemStack::m_41619_);
				System.out.println("  " + name + ": " + (stacks.isEmpty() ? "nothing" : stacks));
				if (!level.drops.isEmpty()) System.out.println("  on the ground: " + level.drops);
			}
			case "quit" -> server.m_6846_().quit(p);
			case "reload" -> {
				BlockEntity be = level.m_7702_(POS);
				// Saves the table's block entity, loads the result into a new one of the same
				// type, and puts that into the level, so the table goes through a save and load
				// even in mid-round.
				BlockEntity loaded = ModRegistry.TABLE_BE.get().create(POS, be.m_58900_());
				loaded.m_142466_(be.save());
				level.setBlockEntity(loaded);
			}
			case "render" -> {
				// Always renders through the first joined player; with no player joined, next
				// throws and main reports the exception.
				MultiBufferSource drawn = as(players.keySet().iterator().next(), mc -> mc.renderLevel(0));
				System.out.println("  " + drawn.quads() + " quads");
				// Each buffer is printed as vertices / 4, because four vertices make one quad.
				drawn.buffers.forEach((type, v) -> System.out.println(
						"    " + type.texture() + ": " + v.vertices / 4));
				if (!drawn.texts.isEmpty()) System.out.println("  texts " + drawn.texts);
				// The TreeSet sorts the item names and collapses duplicates, so the count printed
				// before it can exceed the number of entries listed.
				if (!drawn.items.isEmpty()) System.out.println("  " + drawn.items.size() + " items " + new TreeSet<>(drawn.items));
			}
			default -> System.out.println("  ? unknown command");
		}
	}

	/** Runs a frame of that player's client with that player's own ClientTableState. */
	static <T> T as(String name, Function<Minecraft, T> frame) {
		// load must come first, since the shared ClientTableState still holds whichever player ran
		// last; the save afterwards keeps what this frame changed for the player's next frame.
		clients.get(name).load();
		T out = frame.apply(players.get(name).client);
		clients.put(name, Client.save());
		return out;
	}

	static Item item(String id) {
		// Parses id as a resource location, such as minecraft:gold_ingot, and looks it up in the
		// item registry.
		return BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(id));
	}
}
