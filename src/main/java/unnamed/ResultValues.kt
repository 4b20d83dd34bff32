package unnamed

/** How a continuation's result travels as a plain value: a failure is wrapped. */
object ResultValues {

    class Failure(@JvmField val exception: Throwable)

    /** The value of a success, or the wrapped exception of a failure. */
    fun valueOf(result: Result<Any?>): Any? = result.exceptionOrNull()?.let { Failure(it) } ?: result.getOrNull()

    /** Throws the exception of a failure. */
    fun throwOnFailure(result: Any?) {
        if (result is Failure) throw result.exception
    }
}
