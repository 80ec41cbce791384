/*
 * Runs the common mod setup: it registers the game content first and then the network.
 */
package net.velnovio.mc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Common entry point: registry first, then the network. */
public final class VelnoVio {

	/**
	 * One shared logger, named after the mod id.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger("velnovio");

	private VelnoVio() {}

	public static void init() {
		ModRegistry.register();
		ModNetwork.init();
	}
}
