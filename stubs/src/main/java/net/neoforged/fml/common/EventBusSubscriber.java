/*
 * Stand-in for FML's @EventBusSubscriber (net.neoforged.fml.common): a class whose static
 * @SubscribeEvent methods the loader registers on the game bus (NeoForge.EVENT_BUS) or on the
 * mod bus, on the sides listed. Written from the mod's calls.
 */
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/** Registers the annotated class's static listeners when the mod loads. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** The owning mod's id. */
    String modid() default "";

    /** The sides on which the class is registered. */
    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };

    /** The bus the class is registered on. */
    Bus bus() default Bus.GAME;

    /** Which bus: the game bus ({@code NeoForge.EVENT_BUS}) or the mod's own bus. */
    enum Bus { GAME, MOD }
}
