/*
 * Forge entry point. It hands the mod's event bus to Architectury, runs the common setup, and on
 * the client also runs client setup and registers renderers once Forge's client setup event fires.
 */
package net.velnovio.mc.forge;

import dev.architectury.platform.forge.EventBuses;

import net.velnovio.mc.VelnoVio;
import net.velnovio.mc.client.VelnoVioClient;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** Forge entry point. */
@Mod("velnovio")
public final class VelnoVioForge {

	public VelnoVioForge() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		// The bus must be registered under the mod id before VelnoVio.init(), since Architectury's
		// deferred registers attach to it.
		EventBuses.registerModEventBus("velnovio", bus);
		VelnoVio.init();
		// Client-only setup runs only on the physical client, so a dedicated server never touches
		// client classes.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			VelnoVioClient.init();
			bus.addListener((FMLClientSetupEvent event) -> VelnoVioClient.registerRenderers());
		}
	}
}
