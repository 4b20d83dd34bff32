/*
 * Switches the audio mode to AudioManager.MODE_NORMAL through VolumeSettings, tries to get
 * ForegroundService running, and then broadcasts a local notification_headphone_click intent to
 * listeners in this process. The speaker receiver follows the same steps with communication mode.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import minovex.headphonejackfix.disableheadphone.enablespeaker.service.ForegroundService;

import unnamed.Logger;
import unnamed.VolumeSettings;

public class NotificationHeadphoneClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.tag("headphonereceiver").info("receivedff");
        // The mode changes first, so it is in place even if neither service start succeeds.
        new VolumeSettings(context).setMode(AudioManager.MODE_NORMAL);
        final Intent startServiceIntent = new Intent(context, ForegroundService.class);
        intent.setAction(String.valueOf(AudioManager.MODE_NORMAL));
        try {
            // If the plain start throws, a foreground start is tried only on Android 8.0 and
            // later, and only when VolumeSettings.canStartForeground allows it; otherwise the
            // service stays unstarted.
            context.startService(startServiceIntent);
        } catch (final Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (new VolumeSettings(context.getApplicationContext()).canStartForeground()) {
                    context.getApplicationContext().startForegroundService(new Intent(context, ForegroundService.class));
                }
            }
        }

        // Sent after the start attempt, whether or not it succeeded, and delivered only inside
        // this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("minovex.headphonejackfix.disableheadphone.enablespeaker.notification_headphone_click"));
    }
}
