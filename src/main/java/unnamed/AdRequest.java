package unnamed;

/**
 * A request for ad signals.
 */
public class AdRequest {
}
