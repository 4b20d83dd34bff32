package unnamed

import android.content.Context
import com.google.gson.Gson
import minovex.headphonejackfix.disableheadphone.enablespeaker.R

/** Reads the ad config that ships with the app. */
object AdConfigParser {

    @JvmStatic
    fun parse(context: Context): AdConfigs =
        context.resources.openRawResource(R.raw.ad_config).reader().use { Gson().fromJson(it, AdConfigs::class.java) }
}
