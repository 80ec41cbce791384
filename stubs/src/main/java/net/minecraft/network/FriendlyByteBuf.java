// Stand-in for Minecraft's FriendlyByteBuf: the wrapped buffer's bytes.
package net.minecraft.network;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends io.netty.buffer.DuplicatedByteBuf {
	public FriendlyByteBuf(io.netty.buffer.ByteBuf source) { super(source); }
}
