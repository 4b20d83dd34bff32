/*
 * Checks small ad helpers on their own, with hand-made fakes in place of a real ad: a provider
 * that rejects null ads, an impression tracker that picks a logger, a filter that drops nulls, and
 * a loader that builds a session.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class AdPlumbingTest {
    /**
     * A bare ListEntry so the filter has distinct non-null items to keep.
     */
    class Entry : ListEntry

    /**
     * Keeps only event names, so the checks can count calls per logger.
     */
    private class Logged : EventLogger {
        val events = mutableListOf<String>()
        override fun logEvent(name: String, params: Params<*>) {
            events += name
        }
    }

    /**
     * Builds an Ad from the three given values, any of which may be null.
     */
    private fun ad(response: Response?, primary: EventLogger?, fallback: EventLogger?) = object : Ad {
        override fun getResponse() = response
        override fun getPrimaryEventLogger() = primary
        override fun getFallbackEventLogger() = fallback
    }

    @Test
    fun checkedProviderRejectsANullAd() {
        val ad = ad(null, null, null)
        assertSame(ad, CheckedAdProvider { ad }.get())
        try {
            // getAd on a provider that yields null must throw NullPointerException; reaching the
            // next line means it did not.
            CheckedAdProvider { null }.getAd()
            throw AssertionError("a null ad is rejected")
        } catch (expected: NullPointerException) {
        }
    }

    @Test
    fun impressionGoesToThePrimaryElseTheFallbackLoggerWhenEnabled() {
        val primary = Logged()
        val fallback = Logged()
        // Only this call reaches the primary logger; the next falls back because the primary is
        // null, the third is disabled and the fourth has no response, so each logger records
        // exactly one event.
        ImpressionTracker(ad(Response(), primary, fallback)) { true }.onImpression()
        ImpressionTracker(ad(Response(), null, fallback)) { true }.onImpression()
        ImpressionTracker(ad(Response(), null, fallback)) { false }.onImpression()
        ImpressionTracker(ad(null, primary, fallback)) { true }.onImpression()
        assertEquals(listOf("onSdkImpression"), primary.events)
        assertEquals(listOf("onSdkImpression"), fallback.events)
    }

    @Test
    fun nonNullFilterDropsNullsInOrder() {
        val first = Entry()
        val second = Entry()
        assertEquals(listOf(first, second), NonNullFilter.instance.transform(listOf(first, null, second)))
    }

    @Test
    fun signalRequestLoaderReturnsTheSessionWithOptionsAndExtras() {
        val options = AdOptions()
        val extras = AdExtras()
        val loader = SignalRequestLoader(null, null, com.google.android.gms.internal.ads.kg(), null, null, null, null)
        // assertSame checks identity, so the session must hold the very options and extras passed
        // in.
        val session = loader.b(AdRequest(), options, extras) as AdSession
        assertSame(options, session.options)
        assertSame(extras, session.extras)
    }
}
