package unnamed;

/**
 * Settings of an ObjectConsumer.
 */
public class Settings {
}
