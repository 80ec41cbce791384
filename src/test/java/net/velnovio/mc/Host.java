/*
 * Builds a server level and its client level holding one table at the origin, with every random
 * draw 0. It gives tests a player factory, item helpers, and ways to use the table, send action
 * packets, tick the server and press keys. use, tick and press each copy the server's changes to
 * the client level through sendUpdates after their step.
 */
package net.velnovio.mc;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.velnovio.game.GameType;
import net.velnovio.game.TableController;
import net.velnovio.mc.forge.VelnoVioForge;
import net.velnovio.network.c2s.GameActionPacket;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** A table in a server level and its client level; the mod starts once per JVM. */
class Host {
	static {
		// Because this is a static initializer, it runs once however many Hosts the tests build.
		new VelnoVioForge();
		FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
	}
	final MinecraftServer server = new MinecraftServer();
	final ServerLevel level = new ServerLevel(server);
	final Level client = new Level(true);
	final BlockPos pos = new BlockPos(0, 0, 0);
	final BlockState state = ModRegistry.TABLE.get().m_49966_();

	/** Every draw is 0: dice show 1, the coin sun, cards come in deck order. */
	Host(GameType game) {
		level.random = new RandomSource(new Random() {
			// Only nextInt(int) is overridden; the other Random methods stay random.
			public int nextInt(int n) { return 0; }
		});
		// The table goes into both levels, and each level keeps its own block entity at pos.
		level.m_46597_(pos, state);
		client.m_46597_(pos, state);
		be().table().getSession().setGameType(game);
	}

	TableBlockEntity be() {
		return (TableBlockEntity) level.m_7702_(pos);
	}

	/** Saves the table and loads it into a new block entity in its place. */
	TableBlockEntity reload() {
		TableBlockEntity loaded = ModRegistry.TABLE_BE.get().create(pos, state);
		// After this, be() returns the loaded entity, so tests act on what the save kept.
		loaded.m_142466_(be().save());
		level.setBlockEntity(loaded);
		return loaded;
	}

	TableController c() {
		return be().table().getController();
	}

	ServerPlayer player(String name) {
		ServerPlayer p = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), name));
		// At z 3 the player stands 2.5 blocks from the table's center at z 0.5, inside the 6-block
		// reach that TableServerTest probes.
		p.pos = new Vec3(0.5, 0.5, 3);
		// The tests later reach this client as p.client, and it works on the shared client level.
		new Minecraft(p, client);
		server.m_6846_().join(p);
		return p;
	}

	static ItemStack stack(String id, int n) {
		return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", id)), n);
	}

	int count(ServerPlayer p, String id) {
		// Counts the whole inventory for items of the same kind as the one named by id.
		return p.m_150109_().m_36022_(s -> s.m_41720_() == stack(id, 1).m_41720_(), 0, null);
	}

	/** Uses the table holding n of the item (0: an empty hand). */
	void use(ServerPlayer p, String id, int n) {
		p.m_21008_(InteractionHand.MAIN_HAND, stack(id, n));
		state.block().m_6227_(state, level, pos, p, InteractionHand.MAIN_HAND, null);
		// Syncing right away lets client-side checks follow a use without a server tick.
		level.sendUpdates(client);
	}

	void use(ServerPlayer p, int gold) {
		use(p, "gold_ingot", gold);
	}

	void send(ServerPlayer p, String type, int... params) throws IOException {
		ByteBuf buf = Unpooled.buffer();
		// The packet is encoded the way the client would do it, then passed as raw bytes to the
		// other send.
		new GameActionPacket(type, Arrays.stream(params).boxed().toList())
				.encode(new DataOutputStream(new ByteBufOutputStream(buf)));
		send(p, buf);
	}

	void send(ServerPlayer p, ByteBuf buf) {
		// Pointing Minecraft.instance at p's client first makes the packet go out as p's.
		Minecraft.instance = p.client;
		NetworkManager.sendToServer(ModNetwork.GAME_ACTION, new FriendlyByteBuf(buf));
	}

	void tick(int n) {
		while (n-- > 0) {
			// A sync follows each tick, so the client level sees the state after every tick.
			server.tick();
			level.sendUpdates(client);
		}
	}

	/** A key press in p's client, then a server tick. */
	void press(ServerPlayer p, int key) {
		KeyMapping.click(key);
		// The client tick turns the click into the action it sends, and the following server tick
		// handles that action.
		p.client.tick();
		tick(1);
	}
}
