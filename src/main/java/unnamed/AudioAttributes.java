package unnamed;

/**
 * Attributes of played audio.
 */
public class AudioAttributes {
}
