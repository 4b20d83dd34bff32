package unnamed

/** Which ads run, their app-open limits and their ad units; read from JSON. */
class AdConfigs(
    val isEnabled: Boolean = false,
    val isAppOpenAdEnabled: Boolean = false,
    val isLoadEnabled: Boolean = false,
    val isShowEnabled: Boolean = false,
    val settings: AppOpenAdSettings = AppOpenAdSettings(),
    val adUnits: AdUnits = AdUnits(),
)

/** App-open ads load while today's shows are under loadLimit and show under showLimit, showIntervalMillis apart. */
class AppOpenAdSettings(
    val loadLimit: Long = 0,
    val showLimit: Long = 0,
    val showIntervalMillis: Long = 0,
)

/** Banner requests try unit two, then one, then the default; app-open ads use their own unit. */
class AdUnits(
    val unitIdOne: String = "",
    val unitIdTwo: String = "",
    val unitIdDefault: String = "",
    val unitIdAppOpen: String = "",
)
