package unnamed;

/**
 * Supplies the executor pool of a signal request loader.
 */
public interface PoolProvider {
}
