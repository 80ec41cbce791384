// Stand-in for Minecraft's BlockItem.
package net.minecraft.world.item;

public class BlockItem extends Item {
	/**
	 * The block is dropped here; Minecraft's BlockItem keeps it.
	 */
	public BlockItem(net.minecraft.world.level.block.Block block, Item.Properties properties) { super(properties); }
}
