package unnamed

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator

/** Plays a test tone on the music stream, the one that the speaker or headphone mode routes, until stopped. */
class SoundTester(context: Context) {
    private var tone: ToneGenerator? = null

    fun isPlaying(): Boolean = tone != null

    fun start() {
        tone = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME).apply {
            startTone(ToneGenerator.TONE_DTMF_1)
        }
    }

    fun stop() {
        tone?.run {
            stopTone()
            release()
        }
        tone = null
    }
}
