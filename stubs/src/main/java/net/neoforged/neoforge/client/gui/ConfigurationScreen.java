/*
 * Stand-in for NeoForge's ConfigurationScreen (net.neoforged.neoforge.client.gui): the generic
 * config screen listing a mod's config values. Written from the mod's calls.
 */
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Shows each config value of a mod as "key = value"; closing returns to the parent screen. */
public class ConfigurationScreen extends Screen {
    private final ModContainer container;
    private final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId() + " configuration"));
        this.container = container;
        this.parent = parent;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int y = 10;
        g.drawString(font, title.getString(), 10, y, 0xFFFFFF, false);
        for (ModConfig config : container.getConfigs()) {
            for (ModConfigSpec.ConfigValue<?> v : config.getSpec().getValues()) {
                y += 12;
                g.drawString(font, v.getPath() + " = " + v.get(), 10, y, 0xFFFFFF, false);
            }
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
