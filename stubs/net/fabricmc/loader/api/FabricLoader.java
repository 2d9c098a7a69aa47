// Stand-in for Fabric Loader: reads the mod's fabric.mod.json from the classpath, and keeps config/ under the working folder.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.json.JsonMapper;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final JsonNode mod = JsonMapper.builder().build().readTree(FabricLoader.class.getResourceAsStream("/fabric.mod.json"));

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() {
        try {
            return Files.createDirectories(Path.of("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<ModContainer> getModContainer(String id) {
        Version version = new Version(mod.get("version").asString());
        ModMetadata metadata = () -> version;
        // Only the mod in the classpath's fabric.mod.json is found, unlike Fabric Loader, which
        // finds every loaded mod.
        return id.equals(mod.get("id").asString()) ? Optional.of(() -> metadata) : Optional.empty();
    }

    /** Creates the classes listed under the key in fabric.mod.json. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonNode name : mod.path("entrypoints").path(key)) {
            try {
                // A new instance is made on each call here; Fabric Loader creates each entrypoint
                // once and reuses it.
                entrypoints.add(type.cast(Class.forName(name.asString()).getConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create the entrypoint " + name, e);
            }
        }
        return entrypoints;
    }
}
