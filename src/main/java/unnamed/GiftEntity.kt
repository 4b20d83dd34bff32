package unnamed

/** An app that the self-promotion recommends: key is its icon's URL, fileName the icon's local name. */
class GiftEntity(
    val key: String = "",
    val fileName: String = "",
    val title: String = "",
    val body: String = "",
    val packageName: String = "",
)
