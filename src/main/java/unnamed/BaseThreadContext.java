package unnamed;

/**
 * Tells which thread work runs on.
 */
public abstract class BaseThreadContext {

    protected abstract Thread currentThread();
}
