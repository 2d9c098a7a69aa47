package moe.telnenor.whitelisted.http.schema;

/**
 * Server status as sent in the HTTP response.
 */
@SuppressWarnings("java:S6218")
public record ServerStatus(float tps, int onlinePlayers, int maxPlayers) implements BaseSchema {}
