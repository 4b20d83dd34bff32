/*
 * Builds a GiftExitGridLayoutManager with its no-argument constructor and checks that it refuses
 * vertical scrolling.
 */
package p.d.q

import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GiftExitGridLayoutManagerTest {
    @Test
    fun theGridCanBeMadeAndDoesNotScrollVertically() {
        assertFalse(GiftExitGridLayoutManager().canScrollVertically())
    }
}
