/*
 * Issue 6, job 7: the hub NPC, summoned, saved, animated and rendered.
 */
package net.zentetra.menuexpander.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.zentetra.menuexpander.client.HubNpcModel;
import net.zentetra.menuexpander.client.HubNpcRenderer;
import net.zentetra.menuexpander.hubnpc.HubNpc;
import net.zentetra.menuexpander.hubnpc.HubNpcs;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animation.AnimationState;

import standin.Launcher;

/**
 * Each check runs through real registration: the entity type, the renderer posted on the mod bus,
 * and the model and assets looked up by skin.
 */
class HubNpcTest {
    private final Launcher game = Launcher.get();

    /** Summons a hub NPC dx blocks east of the player with that NBT; the one made. */
    private HubNpc summon(int dx, String nbt) {
        // The summon must print its success line; the printed lines are the failure message.
        List<String> out = game.line("/summon zentetra_menu_expander:hub_npc ~" + dx + " ~ ~ "
                + nbt);
        assertTrue(out.contains("[chat] Summoned new Hub Npc"), String.join("\n", out));
        // Searches a box grown by dx + 1 around the player and keeps the NPC whose x is exactly
        // the player's x plus dx, so the two NPCs summoned at 10 and 9 aren't confused.
        return game.server.overworld().getEntitiesOfClass(HubNpc.class,
                new AABB(game.player.blockPosition()).inflate(dx + 1)).stream()
                .filter(n -> n.getX() == game.player.getX() + dx).findFirst().orElseThrow();
    }

    private static String playing(HubNpc npc) {
        // Reads the current raw animation of the controller named "main", whose text lists its
        // stages, e.g. "[wave, idle (loop)]".
        return npc.getAnimatableInstanceCache().getManagerForId(npc.getId())
                .getAnimationControllers().get("main").getCurrentRawAnimation().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    void summonedNpcKeepsItsSkinWavesAndLooksAtThePlayer() {
        assertSame(HubNpcs.HUB_NPC.get(), BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("zentetra_menu_expander", "hub_npc")));
        HubNpc npc = summon(10, "{Skin:\"bram\"}");
        // A skin name not in the list falls back to "holly".
        assertEquals("holly", summon(9, "{Skin:\"nobody\"}").skin());
        // The skin is saved under the "Skin" tag, and a freshly created NPC that loads that tag
        // gets the same skin back.
        CompoundTag saved = npc.saveWithoutId(new CompoundTag());
        assertEquals("bram", saved.getString("Skin"));
        HubNpc loaded = HubNpcs.HUB_NPC.get().create(game.server.overworld());
        loaded.load(saved);
        assertEquals("bram", loaded.skin());
        // Neither pushable nor hurt by 5 damage, so both halves must be false for the assertion to
        // pass.
        assertFalse(npc.isPushable() || npc.hurt(new DamageSource("player"), 5));

        var renderers = new EntityRenderersEvent.RegisterRenderers();
        game.modBus.post(renderers);
        // Takes the provider that the renderer registration put in for the hub NPC type and builds
        // the renderer from it.
        EntityRenderer<HubNpc> renderer = ((EntityRendererProvider<HubNpc>) renderers
                .getRenderers().get(HubNpcs.HUB_NPC.get())).create(
                        new EntityRendererProvider.Context());
        assertTrue(renderer instanceof HubNpcRenderer);
        assertEquals("zentetra_menu_expander:textures/entity/hubnpc/bram.png",
                renderer.getTextureLocation(npc).toString());
        // Rendering drives the animation: idle with the player at the start, a wave once they
        // stand 3 blocks west of the NPC, and a special after 600 more ticks.
        renderer.render(npc, 0, 0, new PoseStack(), null, 0);
        assertEquals("[idle (loop)]", playing(npc));
        game.line("tp 10.5 65 3.5");
        renderer.render(npc, 0, 0, new PoseStack(), null, 0);
        assertEquals("[wave, idle (loop)]", playing(npc));
        game.line("tick 600");
        renderer.render(npc, 0, 0, new PoseStack(), null, 0);
        assertEquals("[special, idle (loop)]", playing(npc));

        // The head turns (at most 60 degrees) toward the player 3 blocks west of it.
        HubNpcModel model = new HubNpcModel();
        // Bakes the model first, so the "head" bone can be looked up after handleAnimations.
        model.getBakedModel(model.getModelResource(npc));
        // Two frames in a row must both give -60 degrees, so the turn is capped at 60 and doesn't
        // build up from frame to frame.
        for (int frame = 0; frame < 2; frame++) {
            model.handleAnimations(npc, npc.getId(), new AnimationState<>(0), 0);
            assertEquals(Math.toRadians(-60),
                    model.getAnimationProcessor().getBone("head").getRotY(), 1e-4);
        }
        // Puts the player back at the start position used by the other tests.
        game.line("tp 3.5 65 3.5");
        // Every name in HubNpc.SKINS needs its own geo model, animation file and texture under the
        // mod's assets.
        for (String skin : HubNpc.SKINS) {
            for (String f : List.of("geo/hubnpc/" + skin + ".geo.json", "animations/hubnpc/"
                    + skin + ".animation.json", "textures/entity/hubnpc/" + skin + ".png")) {
                assertNotNull(getClass().getResource("/assets/zentetra_menu_expander/" + f), f);
            }
        }
    }
}
