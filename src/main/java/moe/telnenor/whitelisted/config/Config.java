/*
 * Holds settings loaded from a JSON file that may contain Java-style comments, together with a
 * validity flag. reloadAtomic drives the flow. parse either reads the file or, if none existed,
 * writes defaults and returns null. The parsed values are then checked by validate, and only then
 * stored and marked valid. getConfig refuses to return settings until a reload has succeeded, so
 * reloadAtomic must run before any reads.
 */
package moe.telnenor.whitelisted.config;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Vector;

import moe.telnenor.whitelisted.exceptions.CreatedNewConfigurationException;
import moe.telnenor.whitelisted.exceptions.MisconfiguredServerException;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tools.jackson.core.json.JsonReadFeature;
import tools.jackson.databind.DatabindException;
import tools.jackson.databind.SerializationFeature;
import tools.jackson.databind.json.JsonMapper;

public class Config {
    private static final Logger LOGGER = LoggerFactory.getLogger(Config.class);
    private static final JsonMapper mapper = JsonMapper.builder()
            .enable(JsonReadFeature.ALLOW_JAVA_COMMENTS)
            .enable(SerializationFeature.INDENT_OUTPUT).build();

    private final Path configFile;
    private boolean valid = false;
    private Schema config;

    public Config(Path file) {
        this.configFile = file;
    }

    /**
     * Compares against a new Schema, so the defaults are defined only in Schema. Each value left
     * at its default adds one error, and all errors are reported together in a single exception.
     */
    public static void validate(Schema config) throws MisconfiguredServerException {
        Schema defaultConfig = new Schema();
        Vector<String> errors = new Vector<>();

        // Uses URI equality. For example, the default host written with a trailing slash has a
        // different path, so it would not match.
        if (config.getBackendUrl().equals(defaultConfig.getBackendUrl())) {
            errors.add("Backend URL left as the default, which is invalid.");
        }

        if (config.getSharedIpcToken().equals(defaultConfig.getSharedIpcToken())) {
            errors.add("IPC token left as the default, which is not secure.");
        }

        if (!config.isChecksEnabled()) LOGGER.warn("Misconfiguration checks are disabled. Please make sure you know what you're doing!");

        // Thrown after both checks, so the admin sees every problem at once.
        if (!errors.isEmpty()) throw new MisconfiguredServerException(errors);
    }

    public Schema getConfig() throws IllegalStateException {
        if (isInvalid()) {
            throw new IllegalStateException("Configuration is not valid.");
        }

        return config;
    }

    public boolean isInvalid() {
        return !valid;
    }

    @Nullable
    public Schema parse() throws DatabindException, IOException {
        // createNewFile returns true only if the file did not exist and was just created, so an
        // existing file is never overwritten. It throws IOException if the parent directory is
        // missing.
        if (configFile.toFile().createNewFile()) {
            // This replaces the stored settings with defaults even if a valid config was loaded
            // earlier.
            config = new Schema();
            // Write the default configuration to the newly created file
            mapper.writeValue(configFile.toFile(), config);

            // The defaults are not usable until the admin edits them
            valid = false;

            LOGGER.error(
                    """
        ==================================================
        A new configuration file has been generated, located at {}.
        You must now edit this file for Whitelisted to work properly.
        Log in requests will be denied until that has been done and the config is reloaded.

        You may reload the configuration by using /whitelisted reload.
        Note that you must be an admin to do so.
        ==================================================
        """
                    ,
                    configFile);

            // null tells reloadAtomic that defaults were generated rather than read.
            return null;
        }

        // Keys missing from the file keep the field defaults that Schema sets at construction.
        return mapper.readValue(configFile.toFile(), Schema.class);
    }

    public void reloadAtomic() throws MisconfiguredServerException, DatabindException, IOException, CreatedNewConfigurationException {
        Schema config = parse();

        if (config == null) throw new CreatedNewConfigurationException();
        LOGGER.debug("parsed config is not null");

        validate(config);
        LOGGER.debug("configuration validated successfully.");
        // valid and config change only after validate returns, so a rejected file leaves the
        // earlier state in place.
        valid = true;
        this.config = config;
        LOGGER.debug("updated internal config from disk");
    }
}
