package unnamed;

/**
 * What a signal request loader gives back.
 */
public interface AdRenderer {
}
