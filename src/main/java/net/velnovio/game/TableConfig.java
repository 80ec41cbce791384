/*
 * Reads the settings once from config/velnovio.properties and caches them for the rest of the run;
 * a missing file or a missing key falls back to the defaults.
 */
package net.velnovio.game;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Server settings from config/velnovio.properties, or the defaults. */
public record TableConfig(List<GameType> enabledGames, String currency, int bank, int turnSeconds,
		int pokerStack, int bigBlind) {

	private static TableConfig config;

	public static TableConfig get() {
		if (config == null) config = load(Path.of("config", "velnovio.properties"));
		return config;
	}

	static TableConfig load(Path file) {
		Properties p = new Properties();
		if (Files.exists(file)) {
			try (Reader in = Files.newBufferedReader(file)) {
				p.load(in);
			} catch (IOException e) {
				// A read failure is rethrown unchecked, so get() declares no checked exception.
				throw new UncheckedIOException(e);
			}
		}
		List<GameType> games = new ArrayList<>();
		// Names are comma-separated GameType constants with spaces trimmed; an unknown name makes
		// valueOf throw IllegalArgumentException, and a non-numeric value makes parseInt throw
		// NumberFormatException.
		for (String game : p.getProperty("games", "LIARS_DICE,BLACKJACK,COIN_FLIP,POKER").split(",")) {
			games.add(GameType.valueOf(game.trim()));
		}
		return new TableConfig(games, p.getProperty("currency", "minecraft:gold_ingot"),
				Integer.parseInt(p.getProperty("bank", "64")),
				Integer.parseInt(p.getProperty("turnSeconds", "30")),
				Integer.parseInt(p.getProperty("pokerStack", "100")),
				Integer.parseInt(p.getProperty("bigBlind", "2")));
	}
}
