package unnamed;

/**
 * Extras for an ad session.
 */
public class AdExtras {
}
