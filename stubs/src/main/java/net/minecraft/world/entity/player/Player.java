// Stand-in for Minecraft's Player (and Entity).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player {
	final Level level;
	final GameProfile profile;
	final Inventory inventory = new Inventory();
	public final InventoryMenu f_36095_ = new InventoryMenu();
	public Vec3 pos = new Vec3(0, 0, 0);
	public boolean sneaking;

	public Player(Level level, GameProfile profile) {
		this.level = level;
		this.profile = profile;
	}

	public UUID m_20148_() { return profile.getId(); }
	public Vec3 m_20182_() { return pos; }
	public Level m_9236_() { return level; }
	public MinecraftServer m_20194_() { return level.m_7654_(); }
	public Inventory m_150109_() { return inventory; }
	public GameProfile m_36316_() { return profile; }
	public boolean m_6144_() { return sneaking; }

	public ItemStack m_21120_(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? inventory.items.get(inventory.selected) : inventory.offhand;
	}

	public void m_21008_(InteractionHand hand, ItemStack stack) {
		if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
		else inventory.offhand = stack;
	}

	/** Drops the stack at the player's feet: the level keeps it in its drops. */
	public void m_36176_(ItemStack stack, boolean thrown) { level.drops.add(stack); }
}
