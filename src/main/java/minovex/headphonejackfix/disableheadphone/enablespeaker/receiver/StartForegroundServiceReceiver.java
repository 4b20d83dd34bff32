/*
 * Starts ForegroundService on request unless it already appears among the running services. A
 * plain start is tried first, then, on Android 8.0 and later, a foreground start if VolumeSettings
 * allows it. Any failure of that foreground start is logged rather than thrown, and on Android 12
 * and later a ForegroundServiceStartNotAllowedException gets an extra log line.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker.receiver;

import android.app.ActivityManager;
import android.app.ForegroundServiceStartNotAllowedException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import minovex.headphonejackfix.disableheadphone.enablespeaker.service.ForegroundService;

import unnamed.Logger;
import unnamed.VolumeSettings;

public class StartForegroundServiceReceiver extends BroadcastReceiver {

    /**
     * Compares each running service's class name with serviceClass and returns on the first match.
     * From Android 8.0, getRunningServices lists only the caller's own services, which is all this
     * check needs. Any exception is logged and counted as running, so onReceive then starts
     * nothing.
     */
    private boolean isServiceRunning(final Context context, final Class<?> serviceClass) {
        try {
            final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    Logger.tag("isMyServiceRunning?").debug("true");
                    return true;
                }
            }
            Logger.tag("isMyServiceRunning?").debug("false");
            return false;
        } catch (final Exception e) {
            Logger.error(e);
            return true;
        }

    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Logger.tag(StartForegroundServiceReceiver.class.getSimpleName()).info("Foreground Service Start Request");
        if (!isServiceRunning(context, ForegroundService.class)) {
            Logger.tag("foregroundService").info("starting service");
            try {
                // Uses the application context for the start rather than the receiver's context.
                context.getApplicationContext().startService(new Intent(context, ForegroundService.class));
            } catch (Exception e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (new VolumeSettings(context.getApplicationContext()).canStartForeground()) {
                        try {
                            context.getApplicationContext().startForegroundService(new Intent(context, ForegroundService.class));
                        } catch (Exception e12) {
                            // The version check comes first because
                            // ForegroundServiceStartNotAllowedException exists only from Android
                            // 12. Either way, the error line below logs every caught failure.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                if (e12 instanceof ForegroundServiceStartNotAllowedException) {
                                    Logger.tag("foregroundService").info("12+");
                                    // App not in a valid state to start foreground service (e.g started from bg)
                                }
                            }
                            Logger.tag("foregroundService").error(e12);
                        }
                    }
                }
            }
        } else {
            Logger.tag("foregroundService").info("service already running");
        }
    }
}
