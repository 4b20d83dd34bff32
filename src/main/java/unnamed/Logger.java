package unnamed;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each log entry to every planted tree that finds it loggable.
 */
public final class Logger {
    private static final List<Tree> trees = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void plant(Tree tree) {
        trees.add(tree);
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static Tagged get(String tag) {
        return tag(tag);
    }

    /** Logs the throwable as an error under its class's name. */
    public static void error(Throwable throwable) {
        tag(throwable.getClass().getSimpleName()).error(throwable);
    }

    private static void dispatch(int priority, String tag, String message, Throwable throwable) {
        for (Tree tree : trees) {
            if (tree.isLoggable(tag, priority)) {
                tree.log(priority, tag, message, throwable);
            }
        }
    }

    /** A destination for log entries. */
    public abstract static class Tree {

        protected abstract void log(int priority, String tag, String message, Throwable throwable);

        protected boolean isLoggable(String tag, int priority) {
            return true;
        }
    }

    /** Logs under one tag. */
    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void debug(String message) {
            dispatch(Log.DEBUG, tag, message, null);
        }

        public void info(String message) {
            dispatch(Log.INFO, tag, message, null);
        }

        /** A plain entry, at INFO. */
        public void log(String message) {
            info(message);
        }

        public void error(Throwable throwable) {
            dispatch(Log.ERROR, tag, String.valueOf(throwable), throwable);
        }
    }
}
