/*
 * Wraps the joinServer call made in authenticateServer in a retry loop. Each failure is sorted by
 * temporary: account failures and anything not from authlib's two exception families are rethrown
 * as they are. The rest go to waitAndRetry, which checks the attempt count, the time budget and
 * the connection before sleeping. When it answers no, finalError logs and returns a new exception
 * that wraps the last failure. Every wait blocks the thread running authenticateServer.
 */
package net.zentetra.menuexpander.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.exceptions.AuthenticationUnavailableException;
import com.mojang.authlib.exceptions.ForcedUsernameChangeException;
import com.mojang.authlib.exceptions.InsufficientPrivilegesException;
import com.mojang.authlib.exceptions.InvalidCredentialsException;
import com.mojang.authlib.exceptions.MinecraftClientException;
import com.mojang.authlib.exceptions.UserBannedException;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientHandshakePacketListenerImpl;
import net.minecraft.network.Connection;
import net.zentetra.menuexpander.MenuExpander;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Retries the {@code joinServer} call of the client login when Mojang's session server fails in a way
 * that may be temporary, after waits of 1/2/3/4 seconds, within a total limit and only while the
 * connection is still open. Failures about the account itself are passed on unchanged.
 */
@Mixin(ClientHandshakePacketListenerImpl.class)
abstract class LoginRetryMixin {

    /** The waits between attempts. */
    @Unique
    private static final long[] zentetraMenuExpander$WAITS_MS = {1_000L, 2_000L, 3_000L, 4_000L};

    /** No wait that would end past this time since the first attempt. */
    @Unique
    private static final long zentetraMenuExpander$STOP_AFTER_MS = 15_000L;

    /**
     * The handshake's connection, read before and after each wait so retrying stops once it
     * closes.
     */
    @Shadow
    @Final
    private Connection connection;

    /**
     * Replaces the joinServer call. The same arguments are passed to the original on every
     * attempt.
     */
    @WrapOperation(method = "authenticateServer",
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/authlib/minecraft/MinecraftSessionService;"
                            + "joinServer(Ljava/util/UUID;Ljava/lang/String;Ljava/lang/String;)V"))
    private void zentetraMenuExpander$retryJoin(final MinecraftSessionService service, final UUID selfId,
                                                 final String selfToken, final String sharedKey,
                                                 final Operation<Void> join) throws AuthenticationException {
        // Wall-clock start of the first attempt. The budget in waitAndRetry is measured from it,
        // so the time each failed call took counts too.
        final long startedAt = System.currentTimeMillis();
        // Counts the failures so far. It is also the index into the wait table, and plus one it is
        // the try number logged on success.
        int attempt = 0;
        for (;;) {
            try {
                // Returning normally from the wrapped call ends the loop with success.
                join.call(service, selfId, selfToken, sharedKey);
                if (attempt > 0) {
                    MenuExpander.LOG.info("Login: Mojang's session server answered on try {}", attempt + 1);
                }
                return;
            } catch (final Throwable failure) {
                // Anything that isn't temporary is rethrown unchanged.
                if (!zentetraMenuExpander$temporary(failure)) {
                    // rethrow throws by itself and never returns; the throw keyword only tells the
                    // compiler that this path ends.
                    throw zentetraMenuExpander$rethrow(failure);
                }
                if (!zentetraMenuExpander$waitAndRetry(attempt, startedAt, failure)) {
                    // After four failures the waits of 1, 2, 3 and 4 seconds are spent, so the
                    // fifth failure gives up: at most five calls and ten seconds of waiting.
                    throw zentetraMenuExpander$finalError(failure);
                }
                attempt++;
            }
        }
    }

    /** Whether another attempt may succeed. */
    @Unique
    private static boolean zentetraMenuExpander$temporary(final Throwable failure) {
        // These specific checks come before the broad AuthenticationException test at the end, so
        // that test never sends them to a retry.
        if (failure instanceof InvalidCredentialsException) {
            // Bad login data stays bad.
            return false;
        }
        if (failure instanceof InsufficientPrivilegesException
                || failure instanceof UserBannedException
                || failure instanceof ForcedUsernameChangeException) {
            // Facts about the account: no retry changes them.
            return false;
        }
        // Any other AuthenticationException or MinecraftClientException counts as temporary. Every
        // other Throwable, errors included, does not.
        return failure instanceof AuthenticationException || failure instanceof MinecraftClientException;
    }

    /** Sleeps the next wait; false means no more attempts, or the connection was lost in the meantime. */
    @Unique
    private boolean zentetraMenuExpander$waitAndRetry(final int attempt, final long startedAt, final Throwable last) {
        // attempt indexes WAITS_MS, so 4 or more means all four waits are spent.
        if (attempt >= zentetraMenuExpander$WAITS_MS.length) {
            return false;
        }
        final long wait = zentetraMenuExpander$WAITS_MS[attempt];
        // At 12,000 ms elapsed, a 3,000 ms wait ends at exactly 15,000 and is allowed. At 12,500
        // ms it would end at 15,500 and is refused.
        if (System.currentTimeMillis() - startedAt + wait > zentetraMenuExpander$STOP_AFTER_MS) {
            return false;
        }
        // No point retrying once the connection is gone.
        if (connection == null || !connection.isConnected()) {
            return false;
        }
        MenuExpander.LOG.warn("Login: Mojang's session server didn't answer properly ({}), trying again in {} s",
                zentetraMenuExpander$short(last), wait / 1_000L);
        try {
            Thread.sleep(wait);
        } catch (final InterruptedException e) {
            // Keep the interrupt flag and stop retrying.
            Thread.currentThread().interrupt();
            // Giving up here makes retryJoin throw finalError carrying the last session failure,
            // not the interruption.
            return false;
        }
        // Checked again after sleeping, because the connection may have closed during the wait.
        return connection.isConnected();
    }

    /** The exception thrown once retrying has given up, wrapping the last failure. */
    @Unique
    private static AuthenticationException zentetraMenuExpander$finalError(final Throwable last) {
        MenuExpander.LOG.warn("Login: Mojang's session server still didn't answer properly ({}), giving up",
                zentetraMenuExpander$short(last));
        // AuthenticationUnavailableException is an AuthenticationException, which retryJoin may
        // throw, and it keeps the last failure as its cause.
        return new AuthenticationUnavailableException("Mojang's session server didn't answer", last);
    }

    /** A one-line summary of the failure for the log. */
    @Unique
    private static String zentetraMenuExpander$short(final Throwable failure) {
        // String.valueOf turns a null message into the text null, so the steps below never see
        // null.
        String message = String.valueOf(failure.getMessage());
        // If the message holds a web page, its <title> says more than its first line.
        final int titleStart = message.indexOf("<title>");
        final int titleEnd = message.indexOf("</title>");
        if (titleStart >= 0 && titleEnd > titleStart) {
            // 7 is the length of <title>. A message holding <title>502 Bad Gateway</title> becomes
            // 502 Bad Gateway (web page).
            message = message.substring(titleStart + 7, titleEnd) + " (web page)";
        }
        // Keeps only the first line, trimmed. An empty message stays empty because findFirst finds
        // nothing.
        message = message.lines().findFirst().orElse("").trim();
        // Cut to 120 characters plus three dots, so a 200-character line is logged as 123
        // characters.
        if (message.length() > 120) {
            message = message.substring(0, 120) + "...";
        }
        return failure.getClass().getSimpleName() + ": " + message;
    }

    /** Throws any {@link Throwable} unchanged, checked or not. */
    @Unique
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException zentetraMenuExpander$rethrow(Throwable t) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged. T
        // is inferred as RuntimeException at the call site, so no checked exception needs
        // declaring.
        throw (T) t;
    }
}
