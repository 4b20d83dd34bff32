/*
 * Shows the settings screen. The activity hosts a preference fragment under a toolbar with an up
 * button, and the fragment binds its preferences to the Prefs data store. While the fragment
 * exists, it listens for changes to the shared preferences and starts ForegroundService whenever
 * the widget preference changes. The activity looks up views through a small id-to-view cache, so
 * repeated lookups skip findViewById.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import minovex.headphonejackfix.disableheadphone.enablespeaker.data.Prefs;
import minovex.headphonejackfix.disableheadphone.enablespeaker.service.ForegroundService;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        // The toolbar must become the action bar before getSupportActionBar can return it for the
        // title and the up button.
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static final class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pairs with the registration in onCreatePreferences, on the SharedPreferences that the
            // data store writes to. If there are none, nothing was registered and nothing is removed.
            final SharedPreferences sharedPreferences = Prefs.INSTANCE.getPreferences();
            if (sharedPreferences != null) {
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            }
        }

        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            // The data store must be set before the XML is inflated, so that these preferences
            // read and write through Prefs instead of the default shared preferences.
            getPreferenceManager().setPreferenceDataStore(Prefs.INSTANCE.getDataStore());
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            // Registered once per fragment instance and removed in onDestroy, so the listener
            // outlives view recreation.
            final SharedPreferences sharedPreferences = Prefs.INSTANCE.getPreferences();
            if (sharedPreferences != null) {
                sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            }
        }

        @Override
        public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
            // Any change to the widget key, on or off, starts the service. getActivity is null
            // once the fragment is detached, and the change is then ignored.
            if (Intrinsics.areEqual(key, getString(R.string.pref_key_widget))) {
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.startService(new Intent(getActivity(), ForegroundService.class));
                }
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            clearViewCache();
        }

        /**
         * Cleared whenever the fragment's view is destroyed, so it never holds views from an old
         * layout.
         */
        private Map<Integer, View> viewCache = new LinkedHashMap<>();

        public void clearViewCache() {
            viewCache.clear();
        }
    }

    private Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Looks a view up once and reuses it afterwards. For example, the first call with R.id.toolbar
     * stores the toolbar, and later calls return the stored view. A view that is not found is not
     * cached, so calls for it keep retrying findViewById and return null until the view exists.
     */
    public View findCachedView(int id) {
        Map<Integer, View> views = viewCache;
        View cachedView = views.get(id);
        if (cachedView == null) {
            cachedView = findViewById(id);
            if (cachedView != null) {
                views.put(id, cachedView);
            }
        }
        return cachedView;
    }
}
