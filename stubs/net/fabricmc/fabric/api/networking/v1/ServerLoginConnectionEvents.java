// Stand-in for Fabric API's ServerLoginConnectionEvents: QUERY_START is fired as a player's login begins.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;

public class ServerLoginConnectionEvents {
    public static final Event<QueryStart> QUERY_START = new Event<>(callbacks -> (handler, server, sender, synchronizer) ->
            callbacks.forEach(callback -> callback.onLoginStart(handler, server, sender, synchronizer)));

    @FunctionalInterface
    public interface QueryStart {
        void onLoginStart(ServerLoginPacketListenerImpl handler, MinecraftServer server, PacketSender sender,
                          ServerLoginNetworking.LoginSynchronizer synchronizer);
    }
}
