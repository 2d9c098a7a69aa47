/*
 * Defines the settings and their defaults, and how Jackson maps them to JSON keys. The backend URL
 * is held as a URI but read and written as a string. Several setters are private and are still
 * called by Jackson through their annotations. Config.validate rejects the default backend URL and
 * token.
 */
package moe.telnenor.whitelisted.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.net.URI;

public class Schema implements Serializable {
    public enum UnreachableBackendHandling {
        ALLOW,
        DENY,
    }

    /**
     * Uses the reserved .invalid domain. Config.validate rejects a config that keeps this value.
     */
    private URI backendUrl = URI.create("https://backend.server.invalid");
    private String sharedIpcToken = "INVALID";
    private UnreachableBackendHandling unreachableBackendHandling = UnreachableBackendHandling.DENY;
    private boolean areYouGoingToPlayMaiToday = false;
    private boolean checksEnabled = true;
    private boolean pingBackend = true;

    public URI getBackendUrl() {
        return backendUrl;
    }

    @JsonProperty("backendUrl")
    private String serializeBackendUrl() {
        return backendUrl.toString();
    }

    /**
     * URI.create throws IllegalArgumentException on a malformed string.
     */
    @JsonProperty("backendUrl")
    private void deserializeBackendUrl(String x) {
        backendUrl = URI.create(x);
    }

    @JsonProperty
    public String getSharedIpcToken() {
        return sharedIpcToken;
    }

    @JsonProperty
    private void setSharedIpcToken(String sharedIpcToken) {
        this.sharedIpcToken = sharedIpcToken;
    }

    @JsonProperty
    public UnreachableBackendHandling getUnreachableBackendHandling() {
        return unreachableBackendHandling;
    }

    @JsonProperty
    private void setUnreachableBackendHandling(UnreachableBackendHandling handling) {
        this.unreachableBackendHandling = handling;
    }

    @JsonProperty("areYouGoingToPlayMaiToday")
    public boolean iAmGoingToPlayMaiToday() {
        return areYouGoingToPlayMaiToday;
    }

    @JsonProperty("areYouGoingToPlayMaiToday")
    private void wouldYouLikeToPlayMaiToday(boolean areYouQuestionMark) {
        this.areYouGoingToPlayMaiToday = areYouQuestionMark;
    }


    /**
     * Stored under the key enableMisconfigurationChecks. When false, Config.validate only logs a
     * warning.
     */
    @JsonProperty("enableMisconfigurationChecks")
    public boolean isChecksEnabled() { return checksEnabled; }

    @JsonProperty("enableMisconfigurationChecks")
    public void setChecksEnabled(boolean checksEnabled) {
        this.checksEnabled = checksEnabled;
    }

    /**
     * The key name pingBackend is derived from this accessor. Status reads it to note when
     * periodic pinging is off.
     */
    @JsonProperty
    public boolean isPingBackend() { return pingBackend; }

    @JsonProperty
    public void setPingBackend(boolean pingBackend) {
        this.pingBackend = pingBackend;
    }
}
