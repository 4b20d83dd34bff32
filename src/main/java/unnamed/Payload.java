package unnamed;

/**
 * A value that an ObjectConsumer takes.
 */
public class Payload {
}
