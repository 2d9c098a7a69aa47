package moe.telnenor.whitelisted;

import moe.telnenor.whitelisted.commands.CommandFactory;
import moe.telnenor.whitelisted.config.Config;
import moe.telnenor.whitelisted.config.Schema;
import moe.telnenor.whitelisted.exceptions.CreatedNewConfigurationException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.metadata.ModMetadata;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The entry point that Fabric calls, named in fabric.mod.json. */
public class Whitelisted implements ModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger(Whitelisted.class);
    public static ModMetadata metadata;
    private static Config config;

    @Override
    public void onInitialize() {
        // The start fails unless a mod with the id "whitelisted" is loaded.
        metadata = FabricLoader.getInstance().getModContainer("whitelisted").orElseThrow().getMetadata();
        config = new Config(FabricLoader.getInstance().getConfigDir().resolve("whitelisted.json"));

        // A start goes on with an invalid config: logins are then denied until a reload succeeds.
        try {
            config.reloadAtomic();
        } catch (CreatedNewConfigurationException _e) {
            // parse has already logged what to edit.
        } catch (Exception e) {
            LOGGER.error("cannot load the configuration: {}", e.getMessage());
        }

        CommandFactory.registerCommands();
        Verifier.register();
    }

    /**
     * Never throws, unlike getConfig, so callers can test isInvalid first.
     */
    public static Config getRawConfig() { return config; }

    /** Throws IllegalStateException while the config is invalid. */
    public static Schema getConfig() throws IllegalStateException { return config.getConfig(); }
}
