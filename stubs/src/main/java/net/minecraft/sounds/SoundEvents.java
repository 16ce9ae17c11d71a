/*
 * Stand-in for Minecraft's SoundEvents (net.minecraft.sounds). Written from the mod's calls.
 */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** The sounds the mod plays. */
public final class SoundEvents {
    public static final SoundEvent UI_BUTTON_CLICK = sound("ui.button.click");
    public static final SoundEvent BOOK_PAGE_TURN = sound("item.book.page_turn");
    public static final SoundEvent BOOK_PUT = sound("item.book.put");

    private static SoundEvent sound(String name) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }

    private SoundEvents() {}
}
