package unnamed

/** A unique marker value, named for debugging. */
class Symbol(@JvmField val symbol: String) {

    override fun toString(): String = "<$symbol>"
}
