// Stand-in for Fabric API's ServerLifecycleEvents: the server has started, the server is stopping.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public class ServerLifecycleEvents {
    /**
     * Only SERVER_STARTED and SERVER_STOPPING exist here; Fabric API also has starting, stopped
     * and reload events.
     */
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>(callbacks -> server ->
            callbacks.forEach(callback -> callback.onServerStarted(server)));
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(callbacks -> server ->
            callbacks.forEach(callback -> callback.onServerStopping(server)));

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}
