// Stand-in for blaze3d's InputConstants.
package com.mojang.blaze3d.platform;

/**
 * Keeps only the KEYSYM input type; blaze3d's enum also has SCANCODE and MOUSE.
 */
public final class InputConstants {
	public enum Type { KEYSYM }
}
