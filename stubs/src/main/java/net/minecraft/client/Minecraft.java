// Stand-in for Minecraft's client, one per player (connection: that player on the server);
// m_91087_() is the one last ticked or drawn. Each tick or frame takes the server-side position
// and runs the work queued for this client.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.architectury.event.events.client.*;
import dev.architectury.registry.client.rendering.BlockEntityRendererRegistry;
import java.util.*;
import net.minecraft.client.gui.*;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
	public static Minecraft instance;
	public final ServerPlayer connection;
	public final Player f_91074_;
	public final Level f_91073_;
	public final Options f_91066_ = new Options();
	public final Font f_91062_ = new Font();
	public final GameRenderer f_91063_ = new GameRenderer();
	public final List<Runnable> tasks = new ArrayList<>();

	public Minecraft(ServerPlayer connection, Level level) {
		this.connection = connection;
		f_91073_ = level;
		f_91074_ = new Player(level, connection.m_36316_());
		connection.client = this;
	}

	public static Minecraft m_91087_() { return instance; }
	/**
	 * Returns a new ItemRenderer on every call, while Minecraft's client keeps a single one.
	 */
	public ItemRenderer m_91291_() { return new ItemRenderer(); }

	void frame() {
		instance = this;
		f_91074_.pos = connection.pos;
		List<Runnable> now = new ArrayList<>(tasks);
		tasks.clear();
		now.forEach(Runnable::run);
	}

	public void tick() {
		frame();
		ClientTickEvent.CLIENT_POST.listeners.forEach(l -> l.tick(this));
	}

	public GuiGraphics renderHud() {
		frame();
		GuiGraphics g = new GuiGraphics();
		ClientGuiEvent.RENDER_HUD.listeners.forEach(l -> l.renderHud(g, 0));
		return g;
	}

	/** Draws each block entity that has a renderer, the camera at the player's position. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public MultiBufferSource renderLevel(float partialTick) {
		frame();
		f_91063_.position = f_91074_.pos;
		MultiBufferSource buffers = new MultiBufferSource();
		for (BlockEntity be : new ArrayList<>(f_91073_.blockEntities.values())) {
			BlockEntityRendererProvider p = BlockEntityRendererRegistry.PROVIDERS.get(be.type);
			if (p != null) p.create(new BlockEntityRendererProvider.Context()).m_6922_(be, partialTick, new PoseStack(), buffers, LevelRenderer.m_109541_(f_91073_, be.m_58899_()), 0);
		}
		return buffers;
	}

	public static class Options {
		public boolean f_92062_, f_92063_;
	}

	/** Also stands for its Camera. */
	public static class GameRenderer {
		Vec3 position;

		public GameRenderer m_109153_() { return this; }
		public Vec3 m_90583_() { return position; }
	}

	public static class ItemRenderer {
		/**
		 * Draws no vertices, unlike Minecraft's ItemRenderer: it only appends the item's registry
		 * id to buffers.items, so items never add to quads().
		 */
		public void m_269128_(ItemStack stack, ItemDisplayContext c, int light, int overlay, PoseStack pose, MultiBufferSource buffers, Level level, int seed) {
			buffers.items.add(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
		}
	}
}
