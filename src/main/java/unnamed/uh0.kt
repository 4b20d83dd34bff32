package unnamed

/** A unique marker value, named for debugging. */
class uh0(@JvmField val symbol: String) {

    override fun toString(): String = "<$symbol>"
}
