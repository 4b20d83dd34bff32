package unnamed

import android.content.Context
import android.media.AudioManager
import minovex.headphonejackfix.disableheadphone.enablespeaker.R
import minovex.headphonejackfix.disableheadphone.enablespeaker.data.Prefs

/** The saved audio mode, the settings that the service follows, and the speaker mode's volume. */
class VolumeSettings(private val context: Context) {

    private val audioManager: AudioManager
        get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun getMode(): Int = Prefs.getCurrentMode()

    fun setMode(mode: Int) = Prefs.setCurrentMode(mode)

    fun isAutostartEnabled(): Boolean = Prefs.getStartupEnabled()

    fun isNotificationEnabled(): Boolean = Prefs.getWidgetEnabled()

    /** A foreground service has to show its notification, so it may start only when that is on. */
    fun canStartForeground(): Boolean = isNotificationEnabled()

    fun getLayout(mode: Int): Int =
        if (mode == AudioManager.MODE_IN_COMMUNICATION) R.layout.notification_speaker else R.layout.notification_headphone

    /** Maps a voice call volume onto the music stream's range. */
    fun getMusicVolume(voiceCallVolume: Int): Int {
        val maxVoiceCall = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
        val maxMusic = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        return Math.round(voiceCallVolume * maxMusic.toFloat() / maxVoiceCall)
    }

    /** Applies the current voice call volume to the music stream. */
    fun onVolumeChanged() {
        val audio = audioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, getMusicVolume(audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL)), 0)
    }
}
