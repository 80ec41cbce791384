/*
 * Clamps a pot size to the number of items drawn: 40 gives 16, 5 gives 5 and -3 gives 0.
 */
package net.velnovio.client.render;

/** How many pot items a table draws. */
public class TablePotRenderer {

	private static final int MAX_SHOWN = 16;

	/** One item per unit staked, up to 16; none for an empty pot. */
	public int computeVisualItemCount(int potCount) {
		return Math.max(0, Math.min(MAX_SHOWN, potCount));
	}
}
