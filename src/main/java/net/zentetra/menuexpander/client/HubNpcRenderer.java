/*
 * Renders hub attendants through GeckoLib with a HubNpcModel and registers that renderer for the
 * HUB_NPC entity type on the mod event bus. The renderer replaces GeckoLib's rotation step with a
 * plain interpolated yaw turn, so HubNpcModel's head turn is measured against that same body yaw.
 */
package net.zentetra.menuexpander.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.zentetra.menuexpander.hubnpc.HubNpc;
import net.zentetra.menuexpander.hubnpc.HubNpcs;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders the hub attendants with GeckoLib, their model and animation picked by
 * {@link HubNpcModel} from their skin id.
 */
@EventBusSubscriber(modid = "zentetra_menu_expander", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class HubNpcRenderer extends GeoEntityRenderer<HubNpc> {
    public HubNpcRenderer(EntityRendererProvider.Context context) {
        super(context, new HubNpcModel());
        // Size of the round ground shadow drawn under the entity.
        this.shadowRadius = 0.4F;
    }

    /**
     * Turn the whole model by the entity's interpolated yaw only.
     */
    @Override
    protected void applyRotations(HubNpc entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick, float nativeScale) {
        // Replaces the default rotation step entirely, so this yaw is the only rotation applied to
        // the whole model. The yaw is interpolated between ticks and subtracted from 180°.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot())));
    }

    @SubscribeEvent
    static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference lets the game build one renderer with its own context when
        // renderers are created.
        event.registerEntityRenderer(HubNpcs.HUB_NPC.get(), HubNpcRenderer::new);
    }
}
