/*
 * Adds the job switch button and the job tick box to the villager screen. Both are drawn after the
 * screen's own render, each in its own try so that one failing does not stop the other. Before the
 * information tooltip, JobTickBox.tooltip may paint its own tooltip and cancel the default. Before
 * the screen's click handling, a left click goes to the switch button first and then to the tick
 * box, and it is consumed if either one takes it.
 */
package net.zentetra.menuexpander.mixin.client;

import com.alex.test.ui.VillagerMenu;
import com.alex.test.ui.screen.VillagerScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.zentetra.menuexpander.client.JobSwitchButton;
import net.zentetra.menuexpander.client.JobTickBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Wires the job switch button and the job tick box into Town's villager screen: drawn after
 * the screen, with the tick box's tooltip and left clicks handled before Town's own.
 */
@Mixin(value = VillagerScreen.class, remap = false)
abstract class VillagerScreenSwitchMixin {

    @Inject(method = "render", at = @At("TAIL"), remap = false, require = 0)
    private void zentetraMenuExpander$drawSwitch(GuiGraphics g, int mx, int my, float pt, CallbackInfo ci) {
        try {
            JobSwitchButton.render((VillagerScreen) (Object) this, menu(), g, mx, my);
        } catch (RuntimeException | LinkageError ignored) {
        }
        try {
            JobTickBox.render((VillagerScreen) (Object) this, menu(), g, mx, my);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    /** Shows the tick box's tooltip instead of Town's when the box paints one. */
    @Inject(method = "renderInformationTooltip", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zentetraMenuExpander$tickBoxTooltip(GuiGraphics g, int mx, int my, CallbackInfo ci) {
        try {
            // tooltip returns true when it painted something, and only then is the default tooltip
            // skipped.
            if (JobTickBox.tooltip((VillagerScreen) (Object) this, menu(), g, mx, my)) {
                ci.cancel();
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zentetraMenuExpander$clickSwitch(double mx, double my, int button, CallbackInfoReturnable<Boolean> cir) {
        try {
            if (button != 0) {
                return;
            }
            // Short-circuit evaluation means the tick box sees the click only when the switch
            // button declined it, so one click never triggers both.
            if (JobSwitchButton.click((VillagerScreen) (Object) this, menu(), mx, my)
                    || JobTickBox.click((VillagerScreen) (Object) this, menu(), mx, my)) {
                // Consumes the click; when neither control handles it, the original mouseClicked
                // runs.
                cir.setReturnValue(true);
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    private VillagerMenu menu() {
        // The cast through Object is needed because the mixin class is not declared as a
        // VillagerScreen subtype.
        return ((VillagerScreen) (Object) this).getMenu();
    }
}
