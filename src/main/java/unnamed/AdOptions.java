package unnamed;

/**
 * Options for an ad session.
 */
public class AdOptions {
}
