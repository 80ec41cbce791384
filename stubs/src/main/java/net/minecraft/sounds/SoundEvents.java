// Stand-in for Minecraft's SoundEvents (named by field).
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
	public static final SoundEvent f_11713_ = new SoundEvent("f_11713_"), f_11745_ = new SoundEvent("f_11745_"),
			f_12446_ = new SoundEvent("f_12446_"), f_12642_ = new SoundEvent("f_12642_"),
			f_144243_ = new SoundEvent("f_144243_"), f_12275_ = new SoundEvent("f_12275_");
	public static final Holder<SoundEvent> f_12490_ = new Holder<>(new SoundEvent("f_12490_")),
			f_12209_ = new Holder<>(new SoundEvent("f_12209_"));
}
