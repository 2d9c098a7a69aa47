// Stand-in for Minecraft's login handler. It implements the mod's accessor, as Mixin makes the real class do at load time.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import moe.telnenor.whitelisted.mixins.ServerLoginNetworkHandlerAccessor;

import net.minecraft.network.chat.Component;

public class ServerLoginPacketListenerImpl implements ServerLoginNetworkHandlerAccessor {
    private final GameProfile authenticatedProfile;
    private volatile Component disconnectReason;

    public ServerLoginPacketListenerImpl(GameProfile authenticatedProfile) { this.authenticatedProfile = authenticatedProfile; }

    /**
     * Only stores it; the real handler closes the connection.
     */
    public void disconnect(Component reason) { disconnectReason = reason; }

    /** Null while the player is still connected. */
    public Component getDisconnectReason() { return disconnectReason; }

    @Override
    public GameProfile getGameProfile() { return authenticatedProfile; }
}
