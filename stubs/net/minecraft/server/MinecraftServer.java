// Stand-in for Minecraft's server: the player counts and the tick time that the backend ping reports.
package net.minecraft.server;

public class MinecraftServer {
    public int playerCount;

    public int getPlayerCount() { return playerCount; }

    /**
     * Fixed, unlike the real server's configured limit.
     */
    public int getMaxPlayers() { return 20; }

    /** Milliseconds a tick takes; this stand-in runs at the nominal 50. */
    public float getCurrentSmoothedTickTime() { return 50; }
}
