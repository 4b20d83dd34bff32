package unnamed;

/**
 * Supplies the logger of a signal request loader.
 */
public interface LoggerProvider {
}
