/*
 * currentThread always returns the Thread given to the constructor, whichever thread calls it.
 */
package unnamed;

public final class ThreadContext extends BaseThreadContext {
    private final Thread thread;

    public ThreadContext(Thread thread) {
        this.thread = thread;
    }

    @Override
    protected Thread currentThread() {
        return this.thread;
    }
}
