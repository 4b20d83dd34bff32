package unnamed;

/**
 * Logs an ad event with its parameters.
 */
public interface EventLogger {

    void logEvent(String name, Params<?> params);
}
