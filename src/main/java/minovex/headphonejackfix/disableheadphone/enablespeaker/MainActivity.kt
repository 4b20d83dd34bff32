/*
 * Runs the main screen, which switches audio between headphone mode (AudioManager.MODE_NORMAL) and
 * speaker mode (MODE_IN_COMMUNICATION), and also holds the drawer, options menu, rating dialog,
 * sound test and reset. A click on either mode layout stores the mode through VolumeSettings,
 * repaints both layout backgrounds and passes the mode to ForegroundService as the intent action.
 * Local broadcasts from the notification only repaint those backgrounds. onCreated sets things up
 * in order, starts the service if it is missing, schedules a repeating alarm to
 * StartForegroundServiceReceiver and replays the stored mode with a programmatic click. Ad-related
 * visibility is recomputed from AdManager whenever products load or refreshAdVisibility runs.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import minovex.headphonejackfix.disableheadphone.enablespeaker.data.Prefs
import minovex.headphonejackfix.disableheadphone.enablespeaker.receiver.StartForegroundServiceReceiver
import minovex.headphonejackfix.disableheadphone.enablespeaker.service.ForegroundService
import kotlin.system.exitProcess
import unnamed.AdManager
import unnamed.Analytics
import unnamed.BaseActivity
import unnamed.Logger
import unnamed.PendingIntentFlags
import unnamed.ProductList
import unnamed.ProductsLoadedListener
import unnamed.RatingDialog
import unnamed.RecommendedApps
import unnamed.SoundTester
import unnamed.VolumeSettings

/**
 * Implements ProductsLoadedListener so that AdManager.loadProducts can report back to
 * onProductsLoaded with this activity as the listener.
 */
class MainActivity : BaseActivity(), ProductsLoadedListener {
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle

    private lateinit var settingsHelper: VolumeSettings

    private lateinit var soundTester: SoundTester

    /**
     * Together with speakerModeSelected, this remembers the previous mode, so a switch is only
     * counted when it goes from one mode to the other. Both flags start false, which means the
     * first programmatic click in onCreated is never counted.
     */
    private var headphoneModeSelected = false
    private var speakerModeSelected = false

    /**
     * Backs findViewCached. Lookups are stored by view id in insertion order, and the map lives as
     * long as this activity instance.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Scans every running service that ActivityManager reports, using Integer.MAX_VALUE as the
     * limit, and compares fully qualified class names. It logs the answer and returns on the first
     * match.
     */
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                Logger.get("isMyServiceRunning?").info("true")
                return true
            }
        }
        Logger.get("isMyServiceRunning?").info("false")
        return false
    }

    override fun getLayoutResId(): Int = R.layout.activity_main

    /**
     * On a miss, findViewById is called and a non-null result is stored, so later calls skip the
     * search. For example, the first call for R.id.toolbar searches the tree and the second reads
     * the map. A missing view is never cached and is searched for again on every call.
     */
    override fun findViewCached(id: Int): View? {
        val map = viewCache
        var view = map[id]
        if (view == null) {
            view = findViewById(id)
            if (view == null) {
                return null
            }
            map[id] = view
        }
        return view
    }

    /**
     * The toggle links the toolbar's hamburger icon to the drawer. syncState at the end draws the
     * icon in its current open or closed state once the listener is attached.
     */
    private fun setupDrawer() {
        val drawer = findViewCached(R.id.drawerLayout) as DrawerLayout
        actionBarDrawerToggle = ActionBarDrawerToggle(
            this, drawer, findViewCached(R.id.toolbar) as Toolbar,
            R.string.app_name, R.string.app_name
        ).apply {
            setDrawerIndicatorEnabled(true)
        }
        drawer.addDrawerListener(actionBarDrawerToggle)

        val nav = findViewCached(R.id.navigationView) as NavigationView
        // Initial visibility: the recommended apps entry needs ads to be enabled and no ad to be
        // loaded. onProductsLoaded repeats this check once products arrive.
        nav.menu.findItem(R.id.removeAdsItem).isVisible = !AdManager.adsRemoved
        nav.menu.findItem(R.id.recommendedAppsItem).isVisible =
            !AdManager.isAdLoaded() && !AdManager.adsRemoved
        // Closes the drawer before acting, and returns true for every item so that the tapped
        // entry counts as handled.
        nav.setNavigationItemSelectedListener { item ->
            (findViewCached(R.id.drawerLayout) as DrawerLayout).closeDrawers()
            when (item.itemId) {
                R.id.recommendedAppsItem -> RecommendedApps.show(this)
                R.id.removeAdsItem -> {
                    Analytics.get(this).log("Purchase", "start")
                    Analytics.get(this).log("MainActivity", "remove_ads")
                    purchaseRemoveAds()
                }

                R.id.shareItem -> {
                    Analytics.get(this).log("MainActivity", "share")
                    // Sends the queued analytics before the share sheet takes the user away from
                    // the app.
                    Analytics.get(this).dispatch()
                    PendingIntentFlags.shareText(
                        this,
                        getString(R.string.share_text),
                        getString(R.string.share_subject)
                    )
                }

                R.id.policyItem -> {
                    PendingIntentFlags.openUrl(
                        this,
                        "https://policy.example/privacy",
                        addPrefix = true
                    )
                    Analytics.get(this).log("MainActivity", "policy")
                }

                R.id.settingsItem -> {
                    Analytics.get(this).log("MainActivity", "settings")
                    startActivity(
                        Intent(
                            this,
                            SettingsActivity::class.java
                        )
                    )
                }

                R.id.ratingItem -> {
                    Analytics.get(this).log("MainActivity", "rate")
                    showRatingDialog(fiveStarRating = true)
                }

                R.id.feedbackItem -> {
                    Analytics.get(this).log("MainActivity", "feedback")
                    PendingIntentFlags.sendEmail(
                        this,
                        "feedback@mail.example",
                        getString(R.string.email_title),
                        ""
                    )
                }
            }
            true
        }
        actionBarDrawerToggle.syncState()
    }

    /**
     * In the side menu, both entries here depend only on showAds, while the self-promotion layout
     * also requires that no ad is loaded. invalidateOptionsMenu makes onCreateOptionsMenu
     * recompute the top-right remove-ads item.
     */
    override fun refreshAdVisibility() {
        val showAds = !AdManager.adsRemoved
        (findViewCached(R.id.navigationView) as NavigationView).let { nav ->
            // Update side-menu items
            nav.menu.findItem(R.id.removeAdsItem).isVisible = showAds
            nav.menu.findItem(R.id.recommendedAppsItem).isVisible = showAds
        }
        // Update options menu (top right)
        invalidateOptionsMenu()

        // Self-promotion layout is only shown while ads are on and no ad is loaded
        findViewCached(R.id.layoutSelfAd)!!.let { view ->
            val shouldShow = showAds && !AdManager.isAdLoaded()
            view.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * Counts a switch only when coming from speaker mode (speakerModeSelected). The mode is saved
     * before the service is told, and the service receives it as the action string, e.g.
     * MODE_NORMAL 0 becomes "0".
     */
    private fun onHeadphoneModeClick(view: View) {
        // The previous mode is checked before the flags are overwritten. For example, after
        // speaker was selected, a headphone click raises the total switch count from n to n+1.
        headphoneModeSelected = true
        if (speakerModeSelected) {
            Prefs.setTotalSwitchCount(Prefs.getTotalSwitchCount() + 1)
            if (Prefs.INSTANCE.shouldShowAhaRating()) {
                showRatingDialog(fiveStarRating = true, cancellable = false)
                // Clears the flag right after the dialog is shown, so the next counted switch asks
                // shouldShowAhaRating afresh.
                Prefs.setWasAhaRatingNotShown(false)
            }
        }
        speakerModeSelected = false
        (findViewCached(R.id.headphoneModeLayout)
                as LinearLayout).setBackgroundResource(R.drawable.white_background_left_corners)
        (findViewCached(R.id.speakerModeLayout) as LinearLayout).setBackgroundResource(
            android.R.color.transparent
        )
        settingsHelper.setMode(AudioManager.MODE_NORMAL)
        Intent(this, ForegroundService::class.java).also {
            it.action = AudioManager.MODE_NORMAL.toString()
            startService(it)
        }
        Toast.makeText(applicationContext, getString(R.string.headphone_mode_on), Toast.LENGTH_SHORT)
                .show()
    }

    /**
     * Mirror of onHeadphoneModeClick. It counts a switch only when coming from headphone mode
     * (headphoneModeSelected). MODE_IN_COMMUNICATION 3 reaches the service as action "3".
     */
    private fun onSpeakerModeClick(view: View) {
        // Same counting rule as onHeadphoneModeClick: only a move from headphone to speaker adds
        // one to the total.
        speakerModeSelected = true
        if (headphoneModeSelected) {
            Prefs.setTotalSwitchCount(Prefs.getTotalSwitchCount() + 1)
            if (Prefs.INSTANCE.shouldShowAhaRating()) {
                showRatingDialog(fiveStarRating = true, cancellable = false)
                Prefs.setWasAhaRatingNotShown(false)
            }
        }
        headphoneModeSelected = false
        (findViewCached(R.id.headphoneModeLayout)
                as LinearLayout).setBackgroundResource(android.R.color.transparent)
        (findViewCached(R.id.speakerModeLayout)
                as LinearLayout).setBackgroundResource(R.drawable.white_background_right_corners)
        settingsHelper.setMode(AudioManager.MODE_IN_COMMUNICATION)
        Intent(this, ForegroundService::class.java).also {
            it.action = AudioManager.MODE_IN_COMMUNICATION.toString()
            startService(it)
        }
        Toast.makeText(
                        applicationContext,
                        getString(R.string.speaker_mode_on),
                        Toast.LENGTH_SHORT
                )
                .show()
    }

    /**
     * Uses the tester's playing state as the single source of truth. The button icon always shows
     * the action the next tap will take: stop while playing, play while stopped.
     */
    private fun toggleSoundTest(view: View) {
        if (soundTester.isPlaying()) {
            soundTester.stop()
            (findViewCached(R.id.soundTestButton) as MaterialButton).icon = ContextCompat.getDrawable(
                this,
                R.drawable.ic_baseline_play_circle_filled_24
            )
        } else {
            soundTester.start()
            (findViewCached(R.id.soundTestButton) as MaterialButton).icon = ContextCompat.getDrawable(
                this,
                R.drawable.ic_baseline_stop_circle_24
            )
        }
    }

    /**
     * Shows a yes/no confirmation. Only "yes" leads to resetAndExit, and "no" just lets the dialog
     * close.
     */
    private fun showResetDialog(view: View) { AlertDialog.Builder(this).run {
        setMessage(getString(R.string.reset_hint))
        setPositiveButton(getString(R.string.yes)) { dialog, which -> resetAndExit(dialog, which) }
        setNegativeButton(getString(R.string.no)) { dialog, which -> dismissDialog(dialog, which) }
        show() } }

    /**
     * Removes one stored preference with commit, which writes synchronously, so the change reaches
     * storage before exitProcess ends the process. finishAffinity first closes the task's
     * activities.
     */
    private fun resetAndExit(dialog: DialogInterface, which: Int) { Prefs.INSTANCE.preferences.edit().remove(Prefs.INSTANCE.getPrefKey(Prefs.delegates[2])).commit(); finishAffinity(); exitProcess(0) }

    /**
     * When fiveStarRating is false, the builder also gets setMinStars(5); when true, no minimum is
     * set. cancellable only controls whether a touch outside dismisses the dialog.
     */
    private fun showRatingDialog(fiveStarRating: Boolean, cancellable: Boolean = true) {
        val builder = RatingDialog.Builder(this)
                .setStars(5f)
                .setTitle(getString(R.string.app_rating_title))
                .setHint(getString(R.string.feedback_hint))
                .setOnFeedbackListener { text -> sendFeedbackEmail(text) }
        if (!fiveStarRating) builder.setMinStars(5)
        val ratingDialog = builder.build()
        ratingDialog.setCanceledOnTouchOutside(cancellable)
        ratingDialog.show()
    }

    /**
     * Empty on purpose: the negative button needs a handler, and closing the dialog is left to the
     * AlertDialog button default.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {}

    private fun sendFeedbackEmail(text: String) {
        PendingIntentFlags.sendEmail(
                this,
                "feedback@mail.example",
                getString(R.string.email_title),
                text
        )
    }

    /**
     * Order matters here: settingsHelper must be assigned before the performClick calls further
     * down, because the click handlers call settingsHelper.setMode. The receiver is also
     * registered before those clicks.
     */
    override fun onCreated(savedInstanceState: Bundle?) {
        setSupportActionBar(findViewCached(R.id.toolbar) as Toolbar)
        supportActionBar?.title = getString(R.string.app_name)
        showRatingDialog(false)
        AdManager.init(this)
        AdManager.loadProducts(this, this)
        setupDrawer()
        soundTester = SoundTester(this)
        settingsHelper = VolumeSettings(this)
        // Hardware volume keys on this screen adjust the music stream.
        volumeControlStream = AudioManager.STREAM_MUSIC
        if (!isServiceRunning(ForegroundService::class.java))
                applicationContext.startService(
                        Intent(applicationContext, ForegroundService::class.java)
                )
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Fires 1 ms after now and repeats with a 1 ms interval, and the inexact variant lets the
        // system shift these times. Request code 0 with the same explicit intent produces an equal
        // PendingIntent on every onCreated, so each call replaces the earlier alarm instead of
        // adding another.
        alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 1,
                1,
                PendingIntent.getBroadcast(
                        applicationContext,
                        0,
                        Intent(applicationContext, StartForegroundServiceReceiver::class.java),
                        PendingIntentFlags.of(0)
                )
        )
        // Listens for the two notification actions on the in-process LocalBroadcastManager. This
        // pairs with unregisterReceiver in onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(modeReceiver, IntentFilter().apply {
                        addAction("minovex.headphonejackfix.disableheadphone.enablespeaker.notification_speaker_click")
                        addAction("minovex.headphonejackfix.disableheadphone.enablespeaker.notification_headphone_click")
                })
        (findViewCached(R.id.headphoneModeLayout) as LinearLayout)
                .setOnClickListener(this::onHeadphoneModeClick)
        (findViewCached(R.id.speakerModeLayout) as LinearLayout)
                .setOnClickListener(this::onSpeakerModeClick)

        // Only on a fresh start does the stored mode get replayed through the normal click path.
        // Any mode other than MODE_IN_COMMUNICATION falls back to headphone mode. On recreation
        // from saved state no click is replayed, and both selection flags start false.
        if (savedInstanceState == null) {
            if (settingsHelper.getMode() == AudioManager.MODE_IN_COMMUNICATION)
                    (findViewCached(R.id.speakerModeLayout) as LinearLayout).performClick()
            else
                    (findViewCached(R.id.headphoneModeLayout) as LinearLayout).performClick()
        }
        (findViewCached(R.id.soundTestButton) as MaterialButton).setOnClickListener(this::toggleSoundTest)
        (findViewCached(R.id.resetButton) as MaterialButton).setOnClickListener(this::showResetDialog)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // The menu is nullable here, so the visibility update is skipped when no menu is given.
        // Returning true makes the menu show.
        menu?.findItem(R.id.removeAdsItem)?.isVisible = !AdManager.adsRemoved
        return true
    }

    override fun onDestroy() {
        // Reads the stored mode through a fresh VolumeSettings, because this check must not depend
        // on the activity's lateinit fields. setPackage keeps the "SpeakerStart" broadcast inside
        // this app's package.
        if (VolumeSettings(baseContext).getMode() == AudioManager.MODE_IN_COMMUNICATION) {
            Logger.get("ondestroy").debug("starting")
            sendBroadcast(Intent().apply {
                    setPackage(packageName)
                    action = "SpeakerStart"
            })
        }
        // Unregistered before super.onDestroy so that the receiver, which touches this activity's
        // views, stops getting notification events.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(modeReceiver)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.removeAdsItem -> {
                Analytics.get(this).log("Purchase", "start")
                Analytics.get(this).log("MainActivity", "remove_ads_1")
                purchaseRemoveAds()
                return true
            }

            R.id.settingsItem -> {
                Analytics.get(this).log("MainActivity", "settings_1")
                startActivity(Intent(this, SettingsActivity::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the ad views on every resume. The layout and icon are required (!! and a
        // non-null cast), while the title and body views are cast as nullable.
        AdManager.bindAdViews(
            this,
            findViewCached(R.id.layoutSelfAd)!!,
            findViewCached(R.id.rdPlayIconLayoutIcon) as AppCompatImageView,
            findViewCached(R.id.adTitleView) as TextView?,
            findViewCached(R.id.adBodyView) as TextView?
        )
    }

    /**
     * Stores the loaded products, then refreshes the options menu and the recommended apps entry,
     * which depends on both the ad-loaded and ads-removed state. Returns true.
     */
    override fun onProductsLoaded(arrayList: ProductList): Boolean {
        AdManager.setProducts(arrayList)
        invalidateOptionsMenu()
        (findViewCached(R.id.navigationView) as NavigationView)
            .menu
            .findItem(R.id.recommendedAppsItem)
            .isVisible = !AdManager.isAdLoaded() && !AdManager.adsRemoved
        return true
    }

    /**
     * Only repaints the two layout backgrounds. It does not touch headphoneModeSelected,
     * speakerModeSelected or the stored mode, so a switch made from the notification is not
     * counted here. A null intent or an unknown action does nothing.
     */
    private val modeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.apply {
                when (action) {
                    "minovex.headphonejackfix.disableheadphone.enablespeaker.notification_headphone_click" -> {
                        (findViewCached(R.id.headphoneModeLayout) as LinearLayout).setBackgroundResource(R.drawable.white_background_left_corners)
                        (findViewCached(R.id.speakerModeLayout) as LinearLayout).setBackgroundResource(android.R.color.transparent)
                    }
                    "minovex.headphonejackfix.disableheadphone.enablespeaker.notification_speaker_click" -> {
                        (findViewCached(R.id.headphoneModeLayout) as LinearLayout).setBackgroundResource(android.R.color.transparent)
                        (findViewCached(R.id.speakerModeLayout) as LinearLayout).setBackgroundResource(R.drawable.white_background_right_corners)
                    }
                }
            }
        }
    }
}
