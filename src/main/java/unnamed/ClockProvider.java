package unnamed;

/**
 * Supplies the clock of a signal request loader.
 */
public interface ClockProvider {
}
