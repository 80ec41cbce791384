/*
 * Loads the config from a temporary path twice. Before the file exists, every game type is
 * enabled. Once three keys are written, they replace the defaults, and the unwritten turn time
 * stays at 30 seconds.
 */
package net.velnovio.game;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableConfigTest {

	@Test
	void fileOverridesTheDefaults(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("velnovio.properties");
		assertEquals(List.of(GameType.values()), TableConfig.load(file).enabledGames());
		Files.writeString(file, "games=POKER, COIN_FLIP\ncurrency=minecraft:emerald\nbigBlind=10\n");
		TableConfig config = TableConfig.load(file);
		assertEquals(List.of(GameType.POKER, GameType.COIN_FLIP), config.enabledGames());
		assertEquals("minecraft:emerald", config.currency());
		assertEquals(10, config.bigBlind());
		assertEquals(30, config.turnSeconds());
	}
}
