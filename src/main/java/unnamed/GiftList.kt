package unnamed

/** The remote config's recommended apps. */
class GiftList : ArrayList<GiftEntity>()
