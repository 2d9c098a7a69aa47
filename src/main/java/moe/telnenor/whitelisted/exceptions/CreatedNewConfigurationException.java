package moe.telnenor.whitelisted.exceptions;

/**
 * This exception is thrown when a new configuration file has been created and must be edited.
 */
public class CreatedNewConfigurationException extends RuntimeException {
    /**
     * Unchecked, so it can be thrown from code paths that declare no exceptions.
     */
    public CreatedNewConfigurationException() {
        super("A new configuration file is created and must be edited.");
    }
}
