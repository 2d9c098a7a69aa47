/*
 * Gates each player login on an HTTP answer from the whitelist backend and, while the server runs,
 * reports the server's status to the backend once a minute. register adds three listeners: at
 * login query start it sends GET /verify with the profile's id and name and holds the login until
 * the answer is handled; on server start it schedules the ping; on stopping it shuts that schedule
 * down. Both kinds of request go through send, which adds the backend URL, bearer token and
 * timeout, and turns every outcome into a status code, with -1 for no answer. Each completed
 * request updates shared timestamps under the class lock, and isServerHealthy and the two getters
 * read them.
 */
package moe.telnenor.whitelisted;

import com.mojang.authlib.GameProfile;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;

import moe.telnenor.whitelisted.config.Schema;
import moe.telnenor.whitelisted.http.schema.ServerStatus;
import moe.telnenor.whitelisted.mixins.ServerLoginNetworkHandlerAccessor;
import moe.telnenor.whitelisted.utils.TextUtils;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tools.jackson.databind.json.JsonMapper;

/** Asks the backend whether a player may enter, and pings it with the server's status. */
public class Verifier {
    private static final Logger LOGGER = LoggerFactory.getLogger(Verifier.class);
    private static final JsonMapper mapper = JsonMapper.builder().build();
    private static final HttpClient client = HttpClient.newHttpClient();
    /**
     * Created when the server starts and shut down when it stops.
     */
    private static ScheduledExecutorService pingSchedule;
    /**
     * Time of the latest completed request, whether it succeeded or not; null until the first one
     * completes.
     */
    private static Instant lastContact;
    /**
     * Holds the very same Instant object as lastContact whenever that contact succeeded, which
     * isServerHealthy relies on.
     */
    private static Instant lastSuccessfulContact;

    /** Must be called during mod initialisation, so the login check is in place before anyone joins. */
    public static void register() {
        ServerLoginConnectionEvents.QUERY_START.register((handler, server, sender, synchronizer) -> {
            Schema config;
            // getConfig throws while the config is invalid, so the player is disconnected at once
            // and no request is sent.
            try {
                config = Whitelisted.getConfig();
            } catch (IllegalStateException _e) {
                handler.disconnect(TextUtils.makeServerErrorDisconnectMessage("The whitelist is not configured yet."));
                return;
            }
            // Reads the profile through the mixin accessor, since the handler is cast to it to get
            // the GameProfile.
            GameProfile profile = ((ServerLoginNetworkHandlerAccessor) handler).getGameProfile();
            // The UUID is written in its toString form and the name is URL-encoded, so a name "A
            // B" is sent as name=A+B.
            String query = "/verify?uuid=%s&name=%s".formatted(profile.id(), URLEncoder.encode(profile.name(), StandardCharsets.UTF_8));

            // The login waits until the answer has been handled.
            synchronizer.waitFor(send(config, query, HttpRequest.newBuilder().GET(), code -> code == 200 || code == 403)
                    .thenAccept(code -> {
                        // 200 means the player is listed, so the login just goes on.
                        if (code == 200) return;
                        // 403 is an explicit refusal, so the player is disconnected even when
                        // unreachable handling is ALLOW.
                        if (code == 403) {
                            handler.disconnect(TextUtils.makeDisconnectMessage("You are not whitelisted on this server."));
                        } else if (config.getUnreachableBackendHandling() == Schema.UnreachableBackendHandling.ALLOW) {
                            LOGGER.warn("the backend could not verify {} (status {}), letting them in.", profile.name(), code);
                        } else {
                            handler.disconnect(TextUtils.makeServerErrorDisconnectMessage("The whitelist backend cannot be reached."));
                        }
                    }));
        });

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            pingSchedule = Executors.newSingleThreadScheduledExecutor();
            pingSchedule.scheduleAtFixedRate(() -> {
                // getRawConfig is checked first because getConfig throws on an invalid config, and
                // a task that throws is never run again by scheduleAtFixedRate. The first run is
                // immediate, the next ones follow every 60 seconds.
                if (!Whitelisted.getRawConfig().isInvalid() && Whitelisted.getConfig().isPingBackend()) pingBackend(server);
            }, 0, 60, TimeUnit.SECONDS);
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> pingSchedule.shutdownNow());
    }

    /** Sends the server's status; the future completes with the backend's status code. */
    public static CompletableFuture<Integer> pingBackend(MinecraftServer server) {
        // TPS is 1000 ms divided by the smoothed tick time, capped at 20: 100 ms per tick gives
        // 10.0, 40 ms gives 25 which becomes 20, and 0 ms gives Infinity which also becomes 20.
        var status = new ServerStatus(Math.min(20, 1000 / server.getCurrentSmoothedTickTime()),
                server.getPlayerCount(), server.getMaxPlayers());
        return send(Whitelisted.getConfig(), "/ping",
                HttpRequest.newBuilder().header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(mapper.writeValueAsString(status))),
                code -> code / 100 == 2);
    }

    /** Completes with the status code, or -1 when no answer came. */
    private static CompletableFuture<Integer> send(Schema config, String path, HttpRequest.Builder request, IntPredicate expected) {
        // The backend URL and the path are joined as plain strings.
        request.uri(URI.create(config.getBackendUrl() + path))
                .header("Authorization", "Bearer " + config.getSharedIpcToken())
                .timeout(Duration.ofSeconds(10));
        return client.sendAsync(request.build(), HttpResponse.BodyHandlers.discarding())
                .handle((response, error) -> {
                    if (error != null) LOGGER.warn("cannot reach the backend: {}", error.toString());
                    // response is null whenever error is set, so the error is checked before the
                    // status code is read.
                    int code = error == null ? response.statusCode() : -1;
                    // -1 is accepted by neither expected predicate, so a failed request is always
                    // recorded as unsuccessful.
                    recordContact(expected.test(code));
                    return code;
                });
    }

    /**
     * Synchronized together with the readers, so they never see lastContact updated while
     * lastSuccessfulContact still lags behind.
     */
    private static synchronized void recordContact(boolean success) {
        lastContact = Instant.now();
        if (success) lastSuccessfulContact = lastContact;
    }

    /** True when the latest contact with the backend got an answer the protocol expects. */
    public static synchronized boolean isServerHealthy() {
        // Compares references: true only when the latest recordContact was a success; with no
        // contact yet, lastContact is null and the result is false.
        return lastContact != null && lastContact == lastSuccessfulContact;
    }

    public static synchronized Instant getLastContact() { return lastContact; }

    public static synchronized Instant getLastSuccessfulContact() { return lastSuccessfulContact; }
}
