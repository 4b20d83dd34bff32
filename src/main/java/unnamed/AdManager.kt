package unnamed

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.android.billingclient.api.BillingClient
import minovex.headphonejackfix.disableheadphone.enablespeaker.data.Prefs
import p.d.q.RapidevApp
import p.d.q.data.LocalConfig
import p.d.q.data.RemoteConfig

/** The remove-ads purchase and the self-promotion shown while ads are on. */
object AdManager {
    private const val REMOVE_ADS = "remove_ads"

    private lateinit var billing: BillingClient
    private var products = ProductList()
    private val imageLoader by lazy { AsyncImageLoader() }

    val adsRemoved: Boolean
        get() = AdState.adsRemoved

    /** Whether an ad is loaded and waiting to show. */
    fun isAdLoaded(): Boolean = RapidevApp.isAdLoaded()

    fun init(activity: BaseActivity) {
        billing = BillingClient()
    }

    /** Lists the store's products to the listener and applies an owned remove-ads purchase. */
    fun loadProducts(activity: BaseActivity, listener: ProductsLoadedListener) {
        billing.queryProducts { listener.onProductsLoaded(ProductList(it)) }
        billing.queryPurchases { if (REMOVE_ADS in it) removeAds(activity) }
    }

    fun setProducts(products: ProductList) {
        this.products = products
    }

    fun purchaseRemoveAds(activity: BaseActivity) {
        val product = products.firstOrNull { it.productId == REMOVE_ADS }
        if (product == null) {
            Logger.tag("AdManager").info("remove ads is not offered")
            return
        }
        billing.launchBillingFlow(activity, product) { owned ->
            if (owned) removeAds(activity) else Logger.tag("AdManager").info("remove ads not purchased")
        }
    }

    private fun removeAds(activity: BaseActivity) {
        Prefs.setAdsRemoved(true)
        AdState.adsRemoved = true
        activity.refreshAdVisibility()
    }

    /** Fills the self-promotion area with a gift from the remote config, while ads are on and no ad is loaded. */
    fun bindAdViews(activity: BaseActivity, layout: View, icon: AppCompatImageView, title: TextView?, body: TextView?) {
        val gifts = RemoteConfig.INSTANCE.giftList
        if (adsRemoved || isAdLoaded() || gifts.isEmpty()) {
            layout.visibility = View.GONE
            return
        }
        val gift = gifts[LocalConfig.INSTANCE.giftIconIndex % gifts.size]
        title?.text = gift.title
        body?.text = gift.body
        val callback = object : AsyncImageLoader.ImageLoadCallback {
            override fun onImageLoaded(url: String, bitmap: Bitmap) = icon.setImageBitmap(bitmap)
        }
        imageLoader.loadImage(activity.cacheDir.path + "/", gift, callback)?.let { icon.setImageBitmap(it) }
        layout.setOnClickListener { PendingIntentFlags.openStorePage(activity, gift.packageName) }
        layout.visibility = View.VISIBLE
    }
}
