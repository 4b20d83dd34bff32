/*
 * Exercises AsyncImageLoader against a real PNG in a temporary folder, with Robolectric's native
 * graphics so bitmaps are truly encoded and decoded. A first load returns null and later hands the
 * bitmap to the callback on the main looper. Repeat loads are served from the memory cache, or
 * from the file on disk once the cached soft reference is cleared. The tests poll the main looper
 * until a callback arrives, because the download finishes off the main thread.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.lang.ref.SoftReference

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AsyncImageLoaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val loaded = mutableListOf<Bitmap>()
    /**
     * Fails the test if the loader calls back on any thread other than main.
     */
    private val callback = object : AsyncImageLoader.ImageLoadCallback {
        override fun onImageLoaded(url: String, bitmap: Bitmap) {
            assertSame(Looper.getMainLooper(), Looper.myLooper())
            loaded += bitmap
        }
    }

    /** A gift whose key is the URL of an 8x8 PNG, and the folder path that its icon goes to. */
    private fun gift(): Pair<GiftEntity, String> {
        val source = folder.newFile("source.png")
        source.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The path ends in a slash so that path + "icon.png" below names a file inside the folder.
        return GiftEntity(key = source.toURI().toString(), fileName = "icon.png") to folder.newFolder("gifts").path + "/"
    }

    /**
     * Polls for up to ten seconds, idling the main looper so posted callbacks can run; on timeout
     * it returns quietly and the next assertion fails instead.
     */
    private fun awaitCallback() {
        val deadline = System.currentTimeMillis() + 10_000
        while (loaded.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun downloadsTheIconOnceThenServesItFromMemoryOrDisk() {
        val (gift, path) = gift()
        val loader = AsyncImageLoader()
        // Nothing is cached yet, so the call returns null and the bitmap arrives through the
        // callback.
        assertNull(loader.loadImage(path, gift, callback))
        awaitCallback()
        // The 8-pixel source comes back 4 pixels wide, so the loader decodes at a reduced size.
        assertEquals(4, loaded.single().width)
        assertTrue(File(path + "icon.png").length() > 0)
        // No .tmp file may remain once the download has finished.
        assertFalse(File(path + "icon.png.tmp").exists())

        // The second call returns the same bitmap object straight from memory.
        assertSame(loaded.single(), loader.loadImage(path, gift, callback))
        // Clearing the reference forces the next call past the memory cache.
        loader.getCache()[gift.key] = SoftReference(null)
        // The call then decodes a new bitmap from the file and drops the cleared entry from the
        // cache.
        assertNotSame(loaded.single(), loader.loadImage(path, gift, callback))
        assertFalse(loader.getCache().containsKey(gift.key))

        // Robolectric's own decodeFile leaves descriptors open, so a decode may add only those.
        val icon = File(path + "icon.png").canonicalPath
        // Counts this process's descriptors that resolve to the icon file; runCatching skips
        // entries whose path cannot be resolved.
        fun openDescriptors() = File("/proc/self/fd").listFiles()!!.count { runCatching { it.canonicalPath }.getOrNull() == icon }
        val start = openDescriptors()
        BitmapFactory.decodeFile(icon)
        // host is how many descriptors one host decodeFile leaves open; if it is 1, decodeSampled
        // may add only 1 more, for a total of 2.
        val host = openDescriptors() - start
        AsyncImageLoader.decodeSampled(icon)
        assertEquals("decoding leaves the file closed", 2 * host, openDescriptors() - start)
    }

    @Test
    fun anEmptyLocalFileIsDeletedAndFetchedAgain() {
        val (gift, path) = gift()
        // A zero-length icon file must not be served: the loader returns null, downloads again and
        // calls back once.
        File(path + "icon.png").createNewFile()
        assertNull(AsyncImageLoader().loadImage(path, gift, callback))
        awaitCallback()
        assertEquals(1, loaded.size)
        assertTrue(File(path + "icon.png").length() > 0)
    }
}
