package unnamed;

/**
 * Makes the requests of a signal request loader.
 */
public interface RequestFactory {
}
