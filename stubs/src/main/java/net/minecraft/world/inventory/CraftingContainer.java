// Stand-in for Minecraft's CraftingContainer (always empty).
package net.minecraft.world.inventory;

/**
 * Holds no items at all, unlike Minecraft's crafting container, which holds the grid's stacks.
 */
public class CraftingContainer {}
