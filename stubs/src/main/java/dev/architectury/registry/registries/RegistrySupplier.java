// Stand-in for Architectury's RegistrySupplier (null until registered).
package dev.architectury.registry.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class RegistrySupplier<T> implements Supplier<T> {
	final ResourceLocation id;
	final Supplier<? extends T> factory;
	T value;

	RegistrySupplier(ResourceLocation id, Supplier<? extends T> factory) {
		this.id = id;
		this.factory = factory;
	}

	T make() { return value = factory.get(); }

	public T get() { return value; }
}
