/*
 * Keeps a foreground notification for the audio mode stored in VolumeSettings and applies that
 * mode to AudioManager each time the service is started. onStartCommand reads the mode, then posts
 * the notification through startForegroundCompat and buildNotification or removes it, depending on
 * the notification setting. Any mode other than normal or in-communication stops the service. In
 * communication mode it also turns on the speakerphone, copies a saved volume to the music stream
 * and registers VolumeObserver, which reports voice-call volume changes to VolumeSettings until
 * onDestroy unregisters it.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker.service;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import minovex.headphonejackfix.disableheadphone.enablespeaker.MainActivity;
import minovex.headphonejackfix.disableheadphone.enablespeaker.R;
import minovex.headphonejackfix.disableheadphone.enablespeaker.receiver.NotificationHeadphoneClickReceiver;
import minovex.headphonejackfix.disableheadphone.enablespeaker.receiver.NotificationSpeakerClickReceiver;

import unnamed.Logger;
import unnamed.PendingIntentFlags;
import unnamed.VolumeSettings;

public class ForegroundService extends Service {
    String tag = ForegroundService.class.getSimpleName();
    /**
     * Base context captured by buildNotification; it stays null until the first notification is
     * built.
     */
    Context context;
    /**
     * Views of the most recently built notification, replaced on each build; setHeadphoneClick and
     * setSpeakerClick attach their click handlers to it.
     */
    RemoteViews remoteViews;
    /**
     * Null until the first in-communication start; the null check in onStartCommand keeps it to
     * one registration per service instance.
     */
    VolumeObserver volumeObserver;

    // Last observed voice call volume
    static int lastVolume = 0;

    public ForegroundService() {
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    @Override
    public void onCreate() {
    }

    /**
     * On Android O and later this registers the channel whose id, name and description all come
     * from the notification_channel_id string, the same id the builder in buildNotification uses.
     * Earlier versions have no channels, so nothing is done there.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.notification_channel_id);
            String description = getString(R.string.notification_channel_id);
            NotificationChannel channel = new NotificationChannel(name.toString(), name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(description);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Promotes the service with notification id 9, built for the given mode. Failures are caught
     * and logged rather than thrown, with an extra log line when Android 12 or later refuses the
     * foreground start, so onStartCommand still goes on to set the audio mode.
     */
    private void startForegroundCompat(int mode) {
        try {
            startForeground(9, buildNotification(mode));
        } catch (Exception exception) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (exception instanceof ForegroundServiceStartNotAllowedException) {
                    Logger.tag("ForegroundService").log("12+");
                }
            }
            Logger.tag("ForegroundService").error(exception);
        }
    }

    public Notification buildNotification(int mode) {
        // Sets the context field that createNotificationChannel, setHeadphoneClick and
        // setSpeakerClick read, so it must run before them.
        context = getBaseContext();
        createNotificationChannel();

        // VolumeSettings picks the layout resource for this mode.
        int layout = new VolumeSettings(getApplicationContext()).getLayout(mode);
        remoteViews = new RemoteViews(context.getPackageName(), layout);
        // The speaker layout gets a click handler on its headphone view, and every other layout
        // gets one on its speaker view.
        if (layout == R.layout.notification_speaker) {
            setHeadphoneClick();
        } else {
            setSpeakerClick();
        }
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Tapping the notification body opens MainActivity; FLAG_UPDATE_CURRENT reuses the
        // PendingIntent for request code 0 and refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(context, getString(R
                .string.notification_channel_id));
        notificationBuilder.setContent(remoteViews);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSmallIcon(R.drawable.ic_headphone);
        notificationBuilder.setColor(context.getResources().getColor(R.color.primaryColorBlue));
        // The notification is ongoing and not auto-cancelled, so a tap opens MainActivity without
        // removing it.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setWhen(System.currentTimeMillis() * 2);

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        return notificationBuilder.build();
    }

    /**
     * Routes taps on headphone_layout to NotificationHeadphoneClickReceiver with request code 7,
     * while setSpeakerClick uses 8. It needs context and remoteViews, so call it only from
     * buildNotification after both are set.
     */
    public void setHeadphoneClick() {
        Intent intent = new Intent(context, NotificationHeadphoneClickReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 7, intent,
                PendingIntentFlags.of(0));
        remoteViews.setOnClickPendingIntent(R.id.headphone_layout, pendingIntent);
    }

    /**
     * Same as setHeadphoneClick, but for speaker_layout and NotificationSpeakerClickReceiver.
     */
    public void setSpeakerClick() {
        Intent intent = new Intent(context, NotificationSpeakerClickReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 8, intent,
                PendingIntentFlags.of(0));
        remoteViews.setOnClickPendingIntent(R.id.speaker_layout, pendingIntent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer exists only if an in-communication start registered it.
        if (volumeObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.tag("ForegroundService").log("starting");

        // The stored mode, not the current AudioManager mode, decides what this start does.
        int mode = new VolumeSettings(getBaseContext()).getMode();
        if (mode == AudioManager.MODE_NORMAL) {

            if (new VolumeSettings(getApplicationContext()).isNotificationEnabled()) {
                startForegroundCompat(mode);
            } else {
                // stopForeground(true) removes the notification while the service keeps running.
                stopForeground(true);
            }
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else if (mode == AudioManager.MODE_IN_COMMUNICATION) {
            if (new VolumeSettings(getApplicationContext()).isNotificationEnabled()) {
                startForegroundCompat(mode);
            } else {
                stopForeground(true);
            }

            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // Communication mode with the speakerphone on routes call audio to the loudspeaker.
            audioManager.setSpeakerphoneOn(true);
            // The current voice-call volume is passed to getMusicVolume, and its result is written
            // to the music stream; flag 0 shows no volume UI.
            int savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            savedVolume = new VolumeSettings(getApplicationContext()).getMusicVolume(savedVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            try {
                // Observes every system setting and its descendants, once per service; onDestroy
                // unregisters it. A failed registration is ignored, and the speaker routing set
                // above stays in effect.
                if (volumeObserver == null) {
                    volumeObserver = new VolumeObserver(new Handler());
                    getApplicationContext().getContentResolver().registerContentObserver(Settings
                            .System.CONTENT_URI, true, volumeObserver);
                }
            } catch (Exception e) {

            }
        } else {
            // Any other stored mode ends the service.
            stopForeground(true);
            Logger.tag(tag).log("default");
            stopSelf();
        }


        // With START_NOT_STICKY, a service killed by the system isn't recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    /** Watches system settings and reacts to changes of the voice call volume. */
    class VolumeObserver extends ContentObserver {

        VolumeObserver(Handler handler) {
            super(handler);
        }

        /**
         * This fires for any change under Settings.System, so it filters by comparing the
         * voice-call volume with the static lastVolume, and an unchanged volume does nothing.
         * Example: lastVolume 0 and volume 5 give delta -5, so onVolumeChanged runs and lastVolume
         * becomes 5. Volume 3 then gives delta 2, and it runs again. An unrelated setting change
         * at volume 3 gives delta 0, so nothing happens.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);


            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int newVolume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            int delta = lastVolume - newVolume;
            // lastVolume is static and starts at 0, so the first reading seeds it. Delta was
            // computed beforehand, so a nonzero first volume still counts as a change.
            if (lastVolume == 0){
                lastVolume = newVolume;
            }
            if (delta > 0) {
                lastVolume = newVolume;
                new VolumeSettings(getApplicationContext()).onVolumeChanged();

            } else if (delta < 0) {
                new VolumeSettings(getApplicationContext()).onVolumeChanged();
                lastVolume = newVolume;
            }
        }
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * The service is only started, never bound, and returning null refuses bind requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
