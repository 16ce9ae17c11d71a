/*
 * Caches on the client, per village, the server's customise info, plus the latest reply to a
 * customise action. get returns the cached info and, at most once every five seconds per village,
 * sends a Request; the answer arrives later through info, which stores it and counts it in
 * answers. So a screen can call get as often as it likes, show nothing until the first answer
 * arrives, and watch answers to notice updates. clear drops all of it.
 */
package net.zentetra.menuexpander.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import net.zentetra.menuexpander.village.CustomisePayloads;

/**
 * What the server has told us about customising each village's builds, keyed by village.
 */
public final class CustomiseState {
    /** How long an answer is reused before we ask again. */
    private static final long ASK_EVERY_MS = 5_000;

    /**
     * INFO holds the latest answer per village; ASKED holds when each village was last asked,
     * which is what limits how often get sends requests.
     */
    private static final Map<UUID, CustomisePayloads.Info> INFO = new HashMap<>();
    private static final Map<UUID, Long> ASKED = new HashMap<>();

    /** The last reply from the server, or null. */
    @Nullable
    private static CustomisePayloads.Reply reply;

    /**
     * Bumped every time the server answers, and nothing else, so a screen can tell that a new
     * answer has arrived by the number moving.
     */
    private static int answers;

    private CustomiseState() {
    }

    /**
     * The last answer for this village, or null when none has arrived yet. Asks the server again
     * when the last question is older than {@link #ASK_EVERY_MS}.
     */
    @Nullable
    public static CustomisePayloads.Info get(@Nullable UUID village) {
        if (village == null) {
            return null;
        }
        // Example: asked at 10,000 ms, a get at 14,000 sends nothing; at 15,001 the gap of 5,001
        // is over 5,000, so a new Request goes out.
        long now = System.currentTimeMillis();
        Long asked = ASKED.get(village);
        if (asked == null || now - asked > ASK_EVERY_MS) {
            // The time is recorded before any answer comes back, so repeated calls while waiting
            // send no more requests.
            ASKED.put(village, now);
            PacketDistributor.sendToServer(new CustomisePayloads.Request(village));
        }
        // Returns the older answer, or null, at once; the new one only appears on a later call,
        // after info has stored it.
        return INFO.get(village);
    }

    /** Asks again now, whatever the time since the last question. */
    public static void refresh(@Nullable UUID village) {
        if (village == null) {
            return;
        }
        // With the time removed, the get below treats the village as never asked.
        ASKED.remove(village);
        get(village);
    }

    /** Stores an answer from the server. */
    public static void info(CustomisePayloads.Info info) {
        // A newer answer for the same village replaces the older one.
        INFO.put(info.village(), info);
        answers++;
    }

    /** Stores the server's latest reply. */
    public static void reply(CustomisePayloads.Reply answer) {
        reply = answer;
    }

    /** The text of the last reply if it was for this village, else null. */
    @Nullable
    public static Component replyFor(UUID village) {
        // Also null when the last reply was for another village, so one village's message does not
        // appear for another.
        return reply != null && reply.village().equals(village) ? reply.message() : null;
    }

    /** Whether the last reply reported success. */
    public static boolean replyOk() {
        return reply != null && reply.ok();
    }

    /** Forgets the last reply. */
    public static void clearReply() {
        reply = null;
    }

    /** How many answers the server has given. */
    public static int answers() {
        return answers;
    }

    /** Forgets all answers and the last reply. */
    public static void clear() {
        // With ASKED cleared too, the next get for any village asks straight away.
        INFO.clear();
        ASKED.clear();
        reply = null;
    }
}
