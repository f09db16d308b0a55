package molo.cache;

/**
 * The service's holder for cache keys; OfflineService creates it when the service starts and
 * nothing asks it for a key yet.
 */
public final class CacheKeyHelper {
}
