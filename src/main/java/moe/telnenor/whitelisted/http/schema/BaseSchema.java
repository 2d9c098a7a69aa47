package moe.telnenor.whitelisted.http.schema;

/**
 * Marks the types that are sent to the backend as JSON.
 */
public interface BaseSchema {}
