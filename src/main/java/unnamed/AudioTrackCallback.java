package unnamed;

/**
 * Told of a MediaRenderer's audio track.
 */
public interface AudioTrackCallback {
}
