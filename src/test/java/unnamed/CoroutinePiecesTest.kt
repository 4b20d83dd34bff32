/*
 * Checks hand-written coroutine support pieces: a combined context, a continuation interceptor
 * with subtype keys, a lifecycle-bound MainScope, coroutine creation and interception,
 * thread-local context elements and a handler factory. Small fake elements A, B and C, each under
 * its own key, and an Interceptor whose continuations come back as Wrapped make each behaviour
 * visible through plain equality and identity checks.
 */
package unnamed

import android.os.Looper
import android.os.Message
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.Job
import kotlinx.coroutines.asContextElement
import minovex.headphonejackfix.disableheadphone.enablespeaker.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

@RunWith(RobolectricTestRunner::class)
class CoroutinePiecesTest {
    /**
     * Distinct elements under separate keys; A carries n so a replacement under key A can be told
     * apart.
     */
    class A(val n: Int) : AbstractCoroutineContextElement(A) { companion object Key : CoroutineContext.Key<A> }
    class B : AbstractCoroutineContextElement(B) { companion object Key : CoroutineContext.Key<B> }
    class C : AbstractCoroutineContextElement(C) { companion object Key : CoroutineContext.Key<C> }

    /**
     * Delegates every call to the inner continuation; its type alone marks a continuation as
     * intercepted.
     */
    class Wrapped(val inner: Continuation<*>) : Continuation<Any?> by (inner as Continuation<Any?>)

    /**
     * Registers under ContextInterceptor, wraps each continuation in Wrapped and does nothing on
     * release.
     */
    class Interceptor : ContextInterceptor {
        override val key: CoroutineContext.Key<*> get() = ContextInterceptor
        override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> = Wrapped(continuation) as Continuation<T>
        override fun releaseInterceptedContinuation(continuation: Continuation<*>) {}
    }

    /**
     * Matches only when the element is an Interceptor; OtherKey never matches because its cast
     * always yields null.
     */
    object InterceptorKey : SubtypeKey<ContextInterceptor, Interceptor>(ContextInterceptor, { it as? Interceptor })
    object OtherKey : SubtypeKey<ContextInterceptor, Nothing>(ContextInterceptor, { null })

    @Test
    fun combinedContextLooksUpFoldsRemovesAndCompares() {
        val a = A(1)
        val b = B()
        val c = C()
        // Built left to right as a, b, then c, which fixes the toString order checked below.
        val context = CombinedContext(CombinedContext(a, b), c)
        assertSame(b, context[B])
        // Adding a second A on the right hides A(1), so lookup under A gives 9.
        assertEquals(9, CombinedContext(context, A(9))[A]!!.n)
        assertEquals("[${a}, ${b}, ${c}]", context.toString())
        // Removing a key that is absent returns the very same context object.
        assertSame("nothing removed", context, context.minusKey(ContextInterceptor))
        assertEquals(CombinedContext(b, c), context.minusKey(A))
        // Equality ignores order: (b, a) then c equals (a, b) then c.
        assertEquals(CombinedContext(CombinedContext(b, a), c), context)
    }

    @Test
    fun interceptorAnswersItsKeysAndIsRemovedByThem() {
        val interceptor = Interceptor()
        // An interceptor is its own context, so it answers both its base key and a subtype key
        // that accepts it.
        assertSame(interceptor, interceptor[ContextInterceptor])
        assertSame(interceptor, interceptor[InterceptorKey])
        assertNull(interceptor[OtherKey])
        // Removing it by a matching key leaves the empty context; a non-matching key leaves it as
        // it was.
        assertSame(EmptyCoroutineContext, interceptor.minusKey(InterceptorKey))
        assertSame(interceptor, interceptor.minusKey(OtherKey))
    }

    @Test
    fun mainScopeMakesItsJobOnCreateAndCancelsItOnDestroy() {
        val scope = MainScope()
        val owner = object : LifecycleOwner {
            // createUnsafe skips LifecycleRegistry's main-thread check, so events can be sent
            // directly from the test.
            override val lifecycle = LifecycleRegistry.createUnsafe(this)
        }
        owner.lifecycle.addObserver(scope)
        // The Job is looked up only after ON_CREATE, the event at which the scope makes it.
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        val job = scope.coroutineContext[Job]!!
        assertTrue(job.isActive)
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        assertTrue(job.isCancelled)
    }

    @Test
    fun createdCoroutineRunsItsBlockWithTheReceiverToItsCompletion() {
        var later: Continuation<Int>? = null
        // Returns the receiver's length plus a value supplied later: the block suspends and stores
        // its continuation in later.
        val block: suspend String.() -> Int = { length + suspendCoroutineUninterceptedOrReturn<Int> { later = it; COROUTINE_SUSPENDED } }
        val results = mutableListOf<Result<Int>>()
        val coroutine = block.createCoroutineUnintercepted("four", Continuation(EmptyCoroutineContext) { results += it })
        // With no interceptor in the context, intercepted() returns the coroutine itself.
        assertSame(coroutine, coroutine.intercepted())
        // The first resume runs the block up to its suspension, so no result is delivered yet.
        coroutine.resume(Unit)
        assertTrue(results.isEmpty())
        // Resuming with 2 finishes the block: "four" has length 4, plus 2 gives 6.
        later!!.resume(2)
        assertEquals(6, results.single().getOrThrow())
        // Resuming the finished coroutine again must reach the completion as a failure carrying
        // IllegalStateException.
        coroutine.resume(Unit)
        assertTrue("a third resume fails", results[1].exceptionOrNull() is IllegalStateException)

        // With an Interceptor in the context, intercepted() must hand back its Wrapped
        // continuation.
        val intercepted = block.createCoroutineUnintercepted("x", Continuation(Interceptor()) {}).intercepted()
        assertTrue(intercepted is Wrapped)
    }

    @Test
    fun threadContextElementsAreSetAndRestored() {
        val first = ThreadLocal<String>()
        val second = ThreadLocal<String>()
        first.set("outside")
        val one = first.asContextElement("inside")
        // prepareThreadContext installs "inside" and returns the previous state; passing that
        // state to updateThreadContext restores "outside".
        val state = prepareThreadContext(one, null)
        assertEquals("inside", first.get())
        updateThreadContext(one, state)
        assertEquals("outside", first.get())

        // Two elements combine; the second ThreadLocal had no value, so restoring sets it back to
        // null.
        val several = one + second.asContextElement("also")
        val states = prepareThreadContext(several, null)
        assertEquals("inside" to "also", first.get() to second.get())
        updateThreadContext(several, states)
        assertEquals("outside" to null, first.get() to second.get())

        // An empty context has no thread elements, which the NO_THREAD_ELEMENTS marker signals.
        assertSame(NO_THREAD_ELEMENTS, prepareThreadContext(EmptyCoroutineContext, null))
    }

    @Test
    fun handlerFactoryMakesAsyncHandlersOnlyWhenAsked() {
        // A fresh Message on each pass; a handler made with async true must mark what it sends as
        // asynchronous, and false must leave it not so.
        for (async in listOf(true, false)) {
            val message = Message.obtain()
            AsyncHandlerFactory.createHandler(Looper.getMainLooper(), async).sendMessage(message)
            assertEquals(async, message.isAsynchronous)
        }
    }
}
