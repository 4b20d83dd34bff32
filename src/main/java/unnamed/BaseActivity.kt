package unnamed

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/** An activity that shows getLayoutResId's layout, then hands on to onCreated. */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutResId(): Int

    abstract fun findViewCached(id: Int): View?

    abstract fun onCreated(savedInstanceState: Bundle?)

    /** Shows or hides what depends on the remove-ads purchase. */
    abstract fun refreshAdVisibility()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        onCreated(savedInstanceState)
    }

    fun purchaseRemoveAds() = AdManager.purchaseRemoveAds(this)
}
