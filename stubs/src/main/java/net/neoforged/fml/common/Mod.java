/*
 * Stand-in for FML's @Mod (net.neoforged.fml.common): marks a mod's entry class, which the
 * loader constructs with (IEventBus modBus, ModContainer). Written from the mod's calls.
 */
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the entry class of the mod whose id is {@link #value()}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id. */
    String value();
}
