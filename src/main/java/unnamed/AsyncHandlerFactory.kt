/*
 * Builds a Handler on a given Looper, asynchronous when asked, and picks the way to do it by SDK
 * level. From API 28 it calls Handler.createAsync through reflection. Below that, from API 16, it
 * uses the three-argument constructor that takes an async flag, and otherwise it falls back to a
 * plain Handler. The object's init tries this once for the main looper, wraps the result in
 * HandlerContext, and swallows any failure.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.InvocationTargetException

object AsyncHandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Dispatcher on an asynchronous main-thread handler; null when it cannot be built
        val mainDispatcher: HandlerDispatcher? = runCatching {
            // runCatching takes in the reflective exceptions createHandler declares, so loading
            // the object never throws.
            HandlerContext(createHandler(Looper.getMainLooper(), true))
        }.getOrNull()
    }

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return when {
            !async -> Handler(looper)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                // createAsync is static, which is why invoke below is given null as the receiver.
                val method = Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java
                )
                method.invoke(null, looper) as Handler
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN -> {
                try {
                    // Only NoSuchMethodException falls back to a synchronous Handler; other
                    // reflective failures propagate as declared in @Throws.
                    val constructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        java.lang.Boolean.TYPE
                    )
                    // The null Callback means messages go to handleMessage; async is always true
                    // in this branch.
                    constructor.newInstance(looper, null, async)
                } catch (e: NoSuchMethodException) {
                    Handler(looper)
                }
            }
            else -> Handler(looper)
        }
    }
}
