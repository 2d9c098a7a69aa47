package moe.telnenor.whitelisted.mixins;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.network.ServerLoginPacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Allows us to get the authenticated profile of a player in a login session.
 */
@Mixin(ServerLoginPacketListenerImpl.class)
public interface ServerLoginNetworkHandlerAccessor {
    /**
     * Reads the profile only after authentication has set it; the field name must match the target
     * class or the mixin fails to apply.
     */
    @Accessor("authenticatedProfile")
    GameProfile getGameProfile();
}
