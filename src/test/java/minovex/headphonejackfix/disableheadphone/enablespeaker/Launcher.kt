package minovex.headphonejackfix.disableheadphone.enablespeaker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app the way Android would, with Robolectric as its host: the manifest's App, its
 * start-up provider and the launcher MainActivity. Prints what the main screen shows and writes a
 * picture of it to target/main-screen.png. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun launch() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${RuntimeEnvironment.getApplication().packageName}.androidx-startup")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val dialog = ShadowDialog.getLatestDialog()
        dialog?.dismiss()
        val root = activity.window.decorView
        println("Application: ${activity.application.javaClass.name}")
        println("Main screen (${activity.javaClass.name}):")
        for (view in findAll<View>(root).filter { it.isShown }) {
            val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() } ?: continue
            val name = if (view.id != View.NO_ID) activity.resources.getResourceEntryName(view.id) else view.javaClass.simpleName
            println("  $name: $text")
        }
        println("  rating dialog shown at start: ${dialog != null}")
        println("  self-promotion area: ${if (activity.view<View>(R.id.layoutSelfAd).isShown) "shown" else "hidden"}")

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/main-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture of the main screen: ${file.absolutePath}")
    }
}
