package unnamed;

/**
 * An ad request that a StatusCallback reports on.
 */
public class Request {
}
