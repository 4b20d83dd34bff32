package unnamed;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Makes coroutine jobs; mask and marker stand for Kotlin's default arguments and are unused.
 */
public final class JobFactory {

    private JobFactory() {
    }

    public static Job create(Job parent, int mask, Object marker) {
        return JobKt.Job(parent);
    }
}
