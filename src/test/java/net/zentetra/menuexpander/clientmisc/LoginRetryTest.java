/*
 * Issue 8, job 10: the client's login retries Mojang's session server on temporary failures.
 */
package net.zentetra.menuexpander.clientmisc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.exceptions.AuthenticationUnavailableException;
import com.mojang.authlib.exceptions.ForcedUsernameChangeException;
import com.mojang.authlib.exceptions.InsufficientPrivilegesException;
import com.mojang.authlib.exceptions.InvalidCredentialsException;
import com.mojang.authlib.exceptions.MinecraftClientException;
import com.mojang.authlib.exceptions.UserBannedException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientHandshakePacketListenerImpl;
import net.minecraft.network.Connection;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Checks that the client handshake retries a failing session-server join after growing waits, and
 * stops at once on account errors, unexpected exceptions or a closed connection. The login helper
 * builds a ClientHandshakePacketListenerImpl whose join callback records a timestamp on each call
 * and throws the next queued failure. handleHello then returns either null or the disconnect text.
 * The waits helper turns the recorded timestamps into whole-second gaps between calls.
 */
class LoginRetryTest {
    /**
     * Reason expected when the retries run out or the connection is closed; account errors instead
     * get the same prefix followed by their own message.
     */
    private static final String GAVE_UP = "Failed to log in: Mojang's session server didn't answer";
    private final Launcher game = Launcher.get();
    private final List<Long> calls = new ArrayList<>();
    private final Connection connection = new Connection();

    /** Logs in while the session server fails with each of {@code failures} in turn. */
    private String login(Throwable... failures) {
        // Cleared so each login's calls and waits start from zero; the callback also uses the
        // list's size to pick which failure to throw.
        calls.clear();
        var hello = new ClientHandshakePacketListenerImpl(connection, (id, token, server) -> {
            calls.add(System.currentTimeMillis());
            // Once every queued failure has been thrown, the call returns normally: with two
            // failures, calls one and two throw and call three succeeds.
            if (calls.size() > failures.length) return;
            Throwable f = failures[calls.size() - 1];
            // Authentication failures keep their checked type; other failures are thrown as
            // unchecked exceptions, which is how the IllegalStateException case reaches the
            // caller.
            if (f instanceof AuthenticationException a) throw a;
            throw (RuntimeException) f;
        }, game.player.getGameProfile(), "token").handleHello("server");
        // Null means the login went through; otherwise the disconnect text is returned for
        // comparison.
        return hello == null ? null : hello.getString();
    }

    /** The waits between the calls, in whole seconds. */
    private List<Long> waits() {
        List<Long> w = new ArrayList<>();
        for (int i = 1; i < calls.size(); i++) {
            // Rounding to whole seconds absorbs scheduling jitter, so a gap of 1,030 ms counts as
            // 1.
            w.add(Math.round((calls.get(i) - calls.get(i - 1)) / 1000.0));
        }
        return w;
    }

    @Test
    void temporaryFailuresAreTriedAgainAfterOneThenTwoSeconds() {
        // Two temporary failures, then success: three calls with gaps of 1 s and 2 s, and no
        // disconnect text.
        assertNull(login(new MinecraftClientException("<html><title>502 Bad Gateway</title>"),
                new AuthenticationUnavailableException("timed out")));
        assertEquals(List.of(1L, 2L), waits());
    }

    @Test
    void afterFourWaitsTheLoginGivesUp() {
        Throwable down = new AuthenticationException("down");
        // Six failures are queued but only five calls happen: four waits of 1, 2, 3 and 4 seconds,
        // then the handshake gives up.
        assertEquals(GAVE_UP, login(down, down, down, down, down, down));
        assertEquals(List.of(1L, 2L, 3L, 4L), waits());
    }

    @Test
    void accountFailuresOtherErrorsAndAClosedConnectionEndAtOnce() {
        for (AuthenticationException e : new AuthenticationException[] {
                new InvalidCredentialsException("bad token"), new UserBannedException("banned"),
                new InsufficientPrivilegesException("no multiplayer"),
                new ForcedUsernameChangeException("rename")}) {
            // Each account problem ends after a single call, with its own message after the common
            // prefix.
            assertEquals("Failed to log in: " + e.getMessage(), login(e));
            assertEquals(1, calls.size());
        }
        IllegalStateException odd = new IllegalStateException("odd");
        // An unexpected runtime exception is not retried and escapes handleHello as the very same
        // instance.
        assertSame(odd, assertThrows(IllegalStateException.class, () -> login(odd)));
        assertEquals(1, calls.size());
        connection.disconnect();
        // With the connection closed, a temporary failure is not retried: one call, then the
        // give-up text.
        assertEquals(GAVE_UP, login(new AuthenticationException("down")));
        assertEquals(1, calls.size());
    }
}
