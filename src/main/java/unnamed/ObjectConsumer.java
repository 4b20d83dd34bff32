/*
 * Keeps none of its constructor arguments; accept only casts its value to Payload.
 */
package unnamed;

public final class ObjectConsumer implements Consumer {
    public ObjectConsumer(Settings settings, int first, int second) {
    }

    @Override
    public final void accept(Object value) {
        Payload payload = ((Payload) value);
    }
}
