// Stand-in for Fabric API's ServerLoginNetworking: the synchronizer that holds a login until a task is done.
package net.fabricmc.fabric.api.networking.v1;

import java.util.concurrent.Future;

public class ServerLoginNetworking {
    @FunctionalInterface
    public interface LoginSynchronizer {
        void waitFor(Future<?> future);
    }
}
