/*
 * Integration tests that boot the mod through Main.start, on a server stub whose smoothed tick
 * time is 100 ms, against a local HTTP backend that accepts the token "token" and only the name
 * Alice. Each test writes config/whitelisted.json and runs the reload command to switch the
 * backend URL, token, unreachable handling and pinging, then drives logins, commands and pings and
 * checks the replies. Pings that reach the backend are collected in pings. Test 1 runs first
 * because it checks the state right after startup, before any reload. Every later test that
 * depends on the config reloads it itself, so their order among themselves does not matter.
 */
package moe.telnenor.whitelisted;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.WhitelistBackend;

import com.mojang.brigadier.CommandDispatcher;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Runs the mod in the host stand-in (under target/run, see pom.xml) against the backend stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WhitelistedTest {
    /**
     * The file the mod reads, resolved through the same config directory.
     */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("whitelisted.json");
    /**
     * A copy-on-write list because the backend's handler thread adds to it while the test thread
     * reads it.
     */
    private static final List<String> pings = new CopyOnWriteArrayList<>();
    /**
     * 100 ms per tick gives a TPS of 1000 / 100 = 10.0, the value pingSendsTheServerStatus
     * expects.
     */
    private static final MinecraftServer server = new MinecraftServer() {
        @Override
        public float getCurrentSmoothedTickTime() { return 100; }
    };
    private static HttpServer backend;
    private static String backendUrl;
    private static CommandDispatcher<CommandSourceStack> dispatcher;

    @BeforeAll
    static void start() throws Exception {
        // Deleting the file makes the mod's first load write the default config, which test 1
        // checks.
        Files.deleteIfExists(CONFIG);
        // Port 0 binds a free port, which is then read back for the URL.
        backend = WhitelistBackend.start(0, "token", Set.of("Alice"), pings::add);
        backendUrl = "http://127.0.0.1:" + backend.getAddress().getPort();
        // Runs onInitialize, registers the commands and fires SERVER_STARTED, which starts the
        // ping schedule.
        dispatcher = Main.start(server);
    }

    @AfterAll
    static void stop() {
        // Fires the stopping event so that the ping executor is shut down.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        backend.stop(0);
    }

    private static String run(String line, int permissionLevel) {
        StringBuilder replies = new StringBuilder();
        // Each reply is followed by a newline, which is why the expected strings end in \n. A
        // level below 3 makes the whitelisted node unknown, and execute then throws
        // IllegalArgumentException.
        dispatcher.execute(line, new CommandSourceStack(server, permissionLevel, reply -> replies.append(reply.getString()).append('\n')));
        return replies.toString();
    }

    private static String reload(String url, String token, String handling, boolean pingBackend) throws Exception {
        Files.writeString(CONFIG, """
                { "backendUrl": "%s", "sharedIpcToken": "%s", "unreachableBackendHandling": "%s", "pingBackend": %s }"""
                .formatted(url, token, handling, pingBackend));
        // Level 4 passes the admin requirement.
        return run("whitelisted reload", 4);
    }

    private static String closedPortUrl() throws Exception {
        // Binds a free port and releases it on return, so connecting to the URL is expected to be
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Test
    @Order(1)
    void firstStartWritesTheDefaultFileAndDeniesEveryone() throws Exception {
        // The default file carries the token INVALID, so the config stays invalid.
        assertTrue(Files.readString(CONFIG).contains("\"sharedIpcToken\" : \"INVALID\""));
        assertThrows(IllegalStateException.class, Whitelisted::getConfig);
        assertEquals("[whitelisted] Config is not ready.\n", run("whitelisted status", 4));
        // With no valid config, the login is refused before any request is sent.
        assertTrue(Main.login(server, "Alice").contains("lost connection: [whitelisted] The whitelist is not configured yet."));
    }

    @Test
    void baseCommandShowsTheVersionToAdminsOnly() {
        // Level 3 is the lowest level that sees the command.
        assertTrue(run("whitelisted", 3).startsWith("whitelisted (v1.0.0)\n  Issues: https://"));
        assertThrows(IllegalArgumentException.class, () -> run("whitelisted", 2));
        assertThrows(IllegalArgumentException.class, () -> run("whitelisted status", 2));
    }

    @Test
    void reloadRepliesToEachOutcome() throws Exception {
        assertTrue(reload("https://backend.server.invalid", "token", "DENY", true)
                .contains("reload failed due to an error: - Backend URL left as the default, which is invalid.\n"));
        // MAYBE is not one of the handling values, so parsing fails.
        assertTrue(reload(backendUrl, "token", "MAYBE", true).contains("the configuration has one or more syntax errors."));
        // Truncated JSON makes reading the file fail.
        Files.writeString(CONFIG, "{ \"backendUrl\": ");
        assertTrue(run("whitelisted reload", 4).contains("reload failed due to an error: "));

        Files.delete(CONFIG);
        // A deleted file is rewritten with the defaults, so the config stays invalid afterwards.
        assertTrue(run("whitelisted reload", 4).contains("The old configuration file went missing"));
        assertTrue(Files.exists(CONFIG));
        assertThrows(IllegalStateException.class, Whitelisted::getConfig);

        pings.clear();
        assertTrue(reload(backendUrl, "token", "DENY", true).endsWith("[whitelisted] config reloaded successfully!\n"));
        // Polls for up to 100 × 50 ms = 5 s until a ping arrives after the reload; exactly one is
        // expected.
        for (int i = 0; i < 100 && pings.isEmpty(); i++) Thread.sleep(50);
        assertEquals(1, pings.size());
    }

    @Test
    void statusShowsWhetherTheLatestContactSucceeded() throws Exception {
        // pingBackend false makes the scheduled task skip, so only the explicit ping below sets
        // the status.
        reload(backendUrl, "token", "DENY", false);
        assertEquals(204, Verifier.pingBackend(server).get());
        String status = run("whitelisted status", 4);
        assertTrue(status.startsWith("[whitelisted] Connected to the backend.\n  Last contact: "));
        assertTrue(status.endsWith("\n  Periodic backend ping is disabled.\n"));

        reload(backendUrl, "wrong token", "DENY", true);
        // A wrong token gets 401, which is not 2xx, so the latest contact fails while
        // lastSuccessfulContact keeps its earlier time.
        assertEquals(401, Verifier.pingBackend(server).get());
        status = run("whitelisted status", 4);
        assertTrue(status.startsWith("[whitelisted] Lost connection to the backend.\n"));
        // The first 19 characters of Instant.toString are the date and time down to the second.
        assertTrue(status.contains("\n  Last successful contact: " + Verifier.getLastSuccessfulContact().toString().substring(0, 19)));
        assertTrue(status.endsWith("s ago)\n"));
    }

    @Test
    void loginFollowsTheBackendAndUnreachableHandling() throws Exception {
        reload(backendUrl, "token", "DENY", true);
        assertEquals("Alice joined the game", Main.login(server, "Alice"));
        // Alice gets 200 and joins; Bob gets 403 and is refused.
        assertEquals("Bob lost connection: [whitelisted] You are not whitelisted on this server.", Main.login(server, "Bob"));

        String serverError = "Alice lost connection: [whitelisted] The whitelist backend cannot be reached.\n"
                + "Server admins: please check the configuration and the server logs.";
        reload(backendUrl, "wrong token", "DENY", true);
        // The 401 caused by the wrong token is treated like an unreachable backend, so DENY
        // refuses the login.
        assertEquals(serverError, Main.login(server, "Alice"));
        reload(closedPortUrl(), "token", "DENY", true);
        // A refused connection gives -1, which DENY also refuses.
        assertEquals(serverError, Main.login(server, "Alice"));
        reload(closedPortUrl(), "token", "ALLOW", true);
        // ALLOW lets the player in when no answer comes, with only a warning logged.
        assertEquals("Alice joined the game", Main.login(server, "Alice"));
    }

    @Test
    void pingSendsTheServerStatus() throws Exception {
        reload(backendUrl, "token", "DENY", true);
        server.playerCount = 3;
        pings.clear();
        assertEquals(204, Verifier.pingBackend(server).get());
        // tps is 1000 / 100 = 10.0, and onlinePlayers is the 3 set above.
        assertTrue(pings.contains("ping: {\"tps\":10.0,\"onlinePlayers\":3,\"maxPlayers\":20}"));
    }
}
