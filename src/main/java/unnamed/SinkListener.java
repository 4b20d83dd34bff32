package unnamed;

/**
 * Told of a MediaRenderer's events.
 */
public interface SinkListener {
}
