/*
 * After the device finishes booting, starts ForegroundService if VolumeSettings reports autostart
 * as enabled, and otherwise only logs that fact. Broadcasts with any other action do nothing.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import minovex.headphonejackfix.disableheadphone.enablespeaker.service.ForegroundService;

import unnamed.Logger;
import unnamed.VolumeSettings;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Logger.tag(BootCompletedReceiver.class.getSimpleName()).info("BootDone");
            if (new VolumeSettings(context).isAutostartEnabled()) {
                // A plain start is tried first. If it throws, a foreground start is tried on
                // Android 8.0 and later, while on older versions the failure is dropped. A failure
                // of the foreground start itself is not caught here.
                try {
                    context.startService(new Intent(context, ForegroundService.class));
                } catch (final Exception e) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, ForegroundService.class));
                    }
                }
            } else {
                Logger.tag(BootCompletedReceiver.class.getSimpleName()).info("AutoStart Not Enabled");
            }
        }
    }
}
