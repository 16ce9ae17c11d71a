/*
 * Issue 8, jobs 1-3: /borders, diary chat after login, photo mode (/hidehud).
 */
package net.zentetra.menuexpander.clientmisc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.client.BuildingLocateHighlight;
import com.alex.test.client.ConstructionSiteOutline;
import com.alex.test.client.StorageTokenHint;
import com.alex.test.client.StuckGhostView;
import com.alex.test.client.VillageAlertOutlineLayer;
import com.alex.test.client.VillageBorderRenderer;
import com.alex.test.client.VillagerLabels;
import com.alex.test.entity.NpcEntity;
import com.alex.test.ui.screen.BuilderPlanClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.zentetra.menuexpander.client.BorderSwitch;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import standin.Launcher;

/**
 * Checks three client features by driving the launcher and reading side effects: the /borders mode
 * against whether the village border drew, the delayed diary chat request after login, and
 * /hidehud photo mode against each overlay, particle and label it covers. Drawing is measured by
 * frame(), which renders one frame and returns how much each overlay's counter rose, read through
 * frames() before and after. shown() turns that frame plus the chat layer, glow, name label, alert
 * outline and particle checks into a 21-digit string of 1s and 0s. Tests share one game, so the
 * border mode, permission level and photo mode are put back before each test ends.
 */
class BordersPhotoTest {
    private final Launcher game = Launcher.get();

    private static void has(List<String> out, String text) {
        // Chat appears in the launcher output with a "[chat] " prefix; the whole output becomes
        // the failure message.
        assertTrue(out.contains("[chat] " + text), String.join("\n", out));
    }

    /** Draws a frame and says whether the village border was drawn in it. */
    private boolean borderDrawn() {
        // Index 0 is the village border's counter, so 1 means it drew exactly once in that frame.
        return frame().get(0) == 1;
    }

    @Test
    void bordersReportsSetsAndSavesTheModeAndTheBorderFollowsIt() throws Exception {
        // With no argument the command reports the current mode, and always is the one it starts
        // in.
        has(game.line("/borders"), "Village borders: always shown. Change with /borders always,"
                + " holding or never.");
        assertTrue(borderDrawn());
        has(game.line("/borders never"), "Village borders: hidden.");
        // Setting the mode also writes it to the client config file, as the enum name in upper
        // case.
        assertTrue(Files.readString(Path.of("config/zentetra_menu_expander-client.toml"))
                .contains("village_border = \"NEVER\""));
        assertFalse(borderDrawn());
        has(game.line("/borders holding"),
                "Village borders: shown only while you hold something from ZenteTra, or a map.");
        assertFalse(borderDrawn());
        // A plain item is registered under the zentetra namespace so that holding one of the mod's
        // own items can be checked alongside maps and the bell.
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("zentetra:token"),
                new Item(new Item.Properties()));
        for (String item : new String[] {"map", "filled_map", "bell", "zentetra:token"}) {
            game.line("hold " + item);
            assertTrue(borderDrawn(), item);
        }
        game.line("hold stone");
        assertFalse(borderDrawn());
        // The off hand counts too: a map held there alone brings the border back.
        game.mc.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.MAP));
        assertTrue(borderDrawn());
        game.mc.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // Both hands are emptied and the mode set back to always, the starting mode other tests
        // expect.
        game.line("hold air");
        has(game.line("/borders always"), "Village borders: always shown.");
        assertTrue(borderDrawn());
    }

    @Test
    void diaryChatIsAskedForOnceA100TicksAfterLoginByOperatorsWhoWantIt() {
        List<String> sent = new ArrayList<>();
        // A /village diary on command is registered on the server so the request can be seen; it
        // records the sender's name each time it runs.
        game.server.getCommands().getDispatcher().register(Commands.literal("village")
                .then(Commands.literal("diary").then(Commands.literal("on")
                        .executes(c -> sent.add(c.getSource().getPlayerOrException()
                                .getName().getString()) ? 1 : 0))));
        BorderSwitch.DIARY_CHAT.set(true);
        // The permission level is changed below and put back in finally, even when an assertion
        // fails.
        int level = game.player.permissionLevel;
        try {
            game.player.permissionLevel = 2;
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
            // At 99 ticks after login nothing has been sent; 200 ticks later, at 299, it has been
            // sent exactly once and not repeated.
            game.line("tick 99");
            assertEquals(List.of(), sent);
            game.line("tick 200");
            assertEquals(List.of("Alex"), sent);
            // Level 1 is below the operator level 2, so this login sends nothing.
            game.player.permissionLevel = 1;
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
            game.line("tick 100");
            game.player.permissionLevel = 2;
            // An operator who has turned diary chat off is not asked either, so the list still
            // holds only the first request.
            BorderSwitch.DIARY_CHAT.set(false);
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
            game.line("tick 100");
            assertEquals(List.of("Alex"), sent);
        } finally {
            game.player.permissionLevel = level;
        }
    }

    /**
     * What photo mode hides, 1 for each shown: ZenteTra's overlays in a frame (the border and the
     * world ones, then the HUD ones), the chat layer, a glow, a name label, the alert outline and
     * its bones, the six particle kinds, then a flame (never hidden).
     */
    private String shown(NpcEntity npc) {
        // The first nine digits are the frame() counters; an overlay that drew twice would show as
        // 2 rather than 1.
        StringBuilder s = new StringBuilder();
        frame().forEach(s::append);
        VillageAlertOutlineLayer outline = new VillageAlertOutlineLayer();
        // A bone named right_arm is handed to the alert outline so the test can see whether the
        // layer drew it and marks it as used.
        GeoBone arm = new GeoBone(null, "right_arm", 0, 0, 0);
        outline.render(null, npc, new BakedGeoModel(List.of(arm)), null, null, null, 0, 0, 0);
        // Five checks follow the frame: the chat layer event left uncancelled, the glow, the name
        // label, exactly one bone drawn by the outline, and the arm marked as used.
        List<Object> seen = new ArrayList<>(List.of(
                !NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.CHAT))
                        .isCanceled(), game.mc.shouldEntityAppearGlowing(npc),
                VillagerLabels.nameVisibleToPlayer(npc), outline.bonesDrawn == 1,
                outline.usesBone(arm)));
        // The first six types are effect and villager particles; the seventh is a type made here,
        // which photo mode never hides. A null result means the engine made no particle.
        for (ParticleOptions p : List.of(ParticleTypes.ENTITY_EFFECT, ParticleTypes.EFFECT,
                ParticleTypes.INSTANT_EFFECT, ParticleTypes.HAPPY_VILLAGER,
                ParticleTypes.ANGRY_VILLAGER, ParticleTypes.HEART, new SimpleParticleType("f"))) {
            seen.add(game.mc.particleEngine.createParticle(p, 0, 65, 0, 0, 0, 0) != null);
        }
        // Booleans boxed through the list are the cached instances, so the identity check against
        // TRUE picks them out.
        seen.forEach(b -> s.append(b == Boolean.TRUE ? 1 : 0));
        return s.toString();
    }

    @Test
    void hidehudHidesTheHudAndEveryOverlayUntilOffOrLogout() {
        NpcEntity npc = game.villagers.get(0);
        npc.setGlowingTag(true);
        npc.getBrainData().putBoolean(VillageAlertOutlineLayer.ALERT, true);
        game.mc.options.hideGui = false;
        has(game.line("/hidehud"), "Photo mode on: the HUD, outlines, bubbles, effect particles and"
                + " village overlays are hidden. Type /hidehud again to bring them back.");
        assertTrue(game.mc.options.hideGui);
        // Nine frame counters, five checks and seven particles make 21 digits; every one is 0
        // except the last, the unhidden particle.
        assertEquals("0".repeat(20) + "1", shown(npc));
        game.mc.setScreen(new ChatScreen(""));
        // Digit 10, the chat layer, comes back while a chat screen is open, and the hotbar layer
        // stays cancelled.
        assertEquals("1", shown(npc).substring(9, 10));
        assertTrue(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(
                ResourceLocation.parse("hotbar"))).isCanceled());
        game.mc.setScreen(null);
        // /hidehud on while photo mode is already on changes nothing, so the plain /hidehud after
        // it turns photo mode off.
        game.line("/hidehud on");
        has(game.line("/hidehud"), "Photo mode off.");
        assertFalse(game.mc.options.hideGui);
        assertEquals("1".repeat(21), shown(npc));
        // Photo mode remembers hideGui from when it was turned on. It was true here, so /hidehud
        // off sets it back to true even though it was cleared in between.
        game.mc.options.hideGui = true;
        game.line("/hidehud on");
        game.mc.options.hideGui = false;
        game.line("/hidehud off");
        assertTrue(game.mc.options.hideGui);
        game.mc.options.hideGui = false;
        game.line("/hidehud on");
        // Logging out ends photo mode and restores the false hideGui it started from.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertFalse(game.mc.options.hideGui);
        assertEquals("1".repeat(21), shown(npc));
        // The glow and alert flags are cleared so the shared villager draws normally in other
        // tests.
        npc.setGlowingTag(false);
        npc.getBrainData().putBoolean(VillageAlertOutlineLayer.ALERT, false);
    }

    /** Draws a frame: which of ZenteTra's overlays drew (border and world ones, then HUD ones). */
    private List<Integer> frame() {
        // Counters are read before and after one render; the difference is what drew in this frame
        // alone.
        int[] b = frames();
        game.mc.gameRenderer.render(DeltaTracker.ONE, true);
        int[] n = frames();
        return IntStream.range(0, n.length).mapToObj(i -> n[i] - b[i]).toList();
    }

    private static int[] frames() {
        // The six world counters come first, then the three HUD ones; index 0 is the border, which
        // borderDrawn() relies on.
        return new int[] {VillageBorderRenderer.levelFrames, ConstructionSiteOutline.levelFrames,
            BuildingLocateHighlight.levelFrames, StuckGhostView.levelFrames,
            StorageTokenHint.levelFrames, BuilderPlanClient.levelFrames,
            StorageTokenHint.guiFrames, StuckGhostView.guiFrames, BuilderPlanClient.guiFrames};
    }
}
