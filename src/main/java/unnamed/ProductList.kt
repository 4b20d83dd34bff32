package unnamed

import com.android.billingclient.api.ProductDetails

/** The in-app products offered by the store. */
class ProductList(products: Collection<ProductDetails> = emptyList()) : ArrayList<ProductDetails>(products)
