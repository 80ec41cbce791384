package net.velnovio.game.croupier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The house's player, who stands in for a missing opponent. */
public final class Croupier {

	public static final UUID ID = UUID.nameUUIDFromBytes("velnovio:croupier".getBytes(StandardCharsets.UTF_8));

	private Croupier() {}
}
