// Stand-in for Minecraft's Component and Language: getString() fills %s and %d (translating
// argument components); an unknown key shows itself.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;

public class Component {
	/** The en_us strings: assets/NAMESPACE/lang/en_us.json of each loaded mod, and the vanilla item names. */
	public static final Map<String, String> LANG = new HashMap<>();
	/**
	 * Also fills %d, which Minecraft's translation format does not accept, and leaves %% as two
	 * characters, where Minecraft writes one.
	 */
	static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?[sd]");
	final String text;
	final Object[] args; // null for literal text
	final List<Component> siblings = new ArrayList<>();

	Component(String text, Object[] args) {
		this.text = text;
		this.args = args;
	}

	public static void load(String namespace) {
		try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
			if (in != null) JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
					.entrySet().forEach(e -> LANG.put(e.getKey(), e.getValue().getAsString()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }
	public static MutableComponent m_237115_(String key) { return m_237110_(key); }
	public static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, args); }
	public static MutableComponent m_237119_() { return m_237113_(""); }

	public String getString() {
		StringBuilder out = new StringBuilder();
		if (args == null) {
			out.append(text);
		} else {
			Matcher m = ARG.matcher(LANG.getOrDefault(text, text));
			int next = 0;
			while (m.find()) {
				int i = m.group(1) == null ? next++ : Integer.parseInt(m.group(1)) - 1;
				Object arg = i < args.length ? args[i] : m.group();
				m.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
			}
			m.appendTail(out);
		}
		siblings.forEach(c -> out.append(c.getString()));
		return out.toString();
	}
}
