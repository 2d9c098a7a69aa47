// Stand-in for the host, a Minecraft server running Fabric Loader: it starts the mod, then reads console lines.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;

public class Main {
    /** Commands: login NAME, stop, or any console command (permission level 4). */
    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer();
        CommandDispatcher<CommandSourceStack> dispatcher = start(server);
        CommandSourceStack console = new CommandSourceStack(server, 4, reply -> System.out.println(reply.getString()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                if (line.startsWith("login ")) System.out.println(login(server, line.substring(6).trim()));
                else dispatcher.execute(line, console);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    /** Initialises the mods, builds the command tree and reports the server as started. */
    public static CommandDispatcher<CommandSourceStack> start(MinecraftServer server) {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Fired only once here, whereas Minecraft rebuilds its commands on each data pack reload.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {}, Commands.CommandSelection.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return dispatcher;
    }

    /** Connects a player with an offline profile and tells whether it joined or why it was disconnected. */
    public static String login(MinecraftServer server, String name) throws Exception {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLoginPacketListenerImpl handler = new ServerLoginPacketListenerImpl(new GameProfile(id, name));
        List<Future<?>> tasks = new ArrayList<>();
        ServerLoginConnectionEvents.QUERY_START.invoker().onLoginStart(handler, server, new PacketSender() {}, tasks::add);
        // Blocks the caller until every task is done, unlike Fabric API, which keeps ticking the
        // login and goes on once the futures are done.
        for (Future<?> task : tasks) task.get();

        Component reason = handler.getDisconnectReason();
        if (reason != null) return name + " lost connection: " + reason.getString();
        // Nothing here ever lowers playerCount, unlike Minecraft, where a player who leaves drops
        // out of the count.
        server.playerCount++;
        return name + " joined the game";
    }
}
