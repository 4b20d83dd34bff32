package unnamed

/** Told when the store's products have loaded. */
interface ProductsLoadedListener {
    fun onProductsLoaded(arrayList: ProductList): Boolean
}
