package unnamed;

/**
 * Whether impression events are logged.
 */
public interface AdSettings {

    boolean isEnabled();
}
