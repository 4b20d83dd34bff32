/*
 * Declares a media output that is configured for a Format, fed ByteBuffers through handleBuffer
 * and driven by play, pause, flush, reset and playToEndOfStream. It also has setters for volume,
 * playback parameters, attributes, session id and callbacks.
 */
package unnamed;

import com.google.android.gms.internal.ads.zznt;
import com.google.android.gms.internal.ads.zznu;

import java.nio.ByteBuffer;

public interface MediaRenderer {

    int getFormatSupport(Format format);

    PlaybackParameters getPlaybackParameters();

    void play();

    void handleDiscontinuity();

    void setAudioAttributes(AudioAttributes attributes);

    void flush();

    void pause();

    void reset();

    void playToEndOfStream();

    void setVolume(float volume);

    boolean handleBuffer(ByteBuffer buffer, long presentationTimeUs, int count) throws zznu;

    void setListener(SinkListener listener);

    long getCurrentPositionUs(boolean sourceEnded);

    boolean supportsFormat(Format format);

    void setAudioTrackCallback(AudioTrackCallback callback);

    void setPlayerInfo(com.google.android.gms.internal.ads.ff0 playerInfo);

    void setAudioSessionId(int audioSessionId);

    boolean isEnded();

    boolean hasPendingData();

    void setSkipSilenceEnabled(boolean enabled);

    void setPlaybackParameters(PlaybackParameters parameters);

    /**
     * handleBuffer and configure are the only methods declaring checked exceptions, so callers
     * must handle zznu and zznt.
     */
    void configure(Format format, int bufferSize, int[] outputChannels) throws zznt;
}
