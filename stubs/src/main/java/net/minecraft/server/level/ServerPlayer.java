// Stand-in for Minecraft's ServerPlayer; client: where its S2C packets go.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
	public Minecraft client;

	public ServerPlayer(ServerLevel level, com.mojang.authlib.GameProfile profile) { super(level, profile); }
}
