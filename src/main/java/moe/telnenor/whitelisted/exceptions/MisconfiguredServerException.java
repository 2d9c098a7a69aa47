/*
 * Wraps configuration error strings in a checked exception whose message and toString render them
 * as lines prefixed with "- ".
 */
package moe.telnenor.whitelisted.exceptions;

import java.util.Vector;

import org.jetbrains.annotations.NotNull;

/**
 * This exception is thrown when one or more configuration options are misconfigured.
 */
public class MisconfiguredServerException extends Exception {
    public final Vector<String> errors;

    public MisconfiguredServerException(Vector<String> errors) {
        super(String.format("One or more misconfigured options were found in the configuration:\n%s", convert(errors)));

        this.errors = errors;
    }

    private static String convert(@NotNull Vector<String> errors) {
        // For errors ["a", "b"] this yields "- a\n- b"; an empty vector yields an empty string.
        return String.join("\n", errors.stream().map(it -> "- " + it).toList());
    }

    /**
     * Returns only the bulleted list, without the message's introductory sentence.
     */
    @Override
    public String toString() { return MisconfiguredServerException.convert(this.errors); }
}
