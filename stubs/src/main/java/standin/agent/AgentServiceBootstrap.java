/*
 * Stand-in host's Mixin service bootstrap: names the stand-in Mixin service to the Mixin library,
 * as NeoForge's loader names its own. Nothing to prepare before the service starts.
 */
package standin.agent;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/** Bootstrap of {@link AgentMixinService}. */
public final class AgentServiceBootstrap implements IMixinServiceBootstrap {

    @Override
    public String getName() {
        return AgentMixinService.NAME;
    }

    @Override
    public String getServiceClassName() {
        return AgentMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
