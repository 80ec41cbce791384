// Stand-in for Architectury's DeferredRegister: register() makes and registers the entries in order.
package dev.architectury.registry.registries;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class DeferredRegister<T> {
	final String modId;
	final Registry<T> registry;
	final List<RegistrySupplier<? extends T>> entries = new ArrayList<>();

	DeferredRegister(String modId, Registry<T> registry) {
		this.modId = modId;
		this.registry = registry;
	}

	public static <T> DeferredRegister<T> create(String modId, Registry<T> registry) { return new DeferredRegister<>(modId, registry); }

	public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> factory) {
		RegistrySupplier<R> entry = new RegistrySupplier<>(new ResourceLocation(modId, name), factory);
		entries.add(entry);
		return entry;
	}

	/**
	 * Makes every entry at once; Architectury creates them later, during the platform's
	 * registration.
	 */
	public void register() {
		entries.forEach(e -> registry.register(e.id, e.make()));
	}
}
