/*
 * Reporting contract for a throwable and a message, with one variant also taking a weight.
 */
package unnamed;

public interface ErrorReporter {

    public abstract void logError(Throwable error, String message);

    public abstract void logErrorWithWeight(Throwable error, String message, float weight);
}
