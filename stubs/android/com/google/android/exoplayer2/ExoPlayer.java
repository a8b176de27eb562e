package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2.x, which is not served. It decodes nothing: it holds the media
 * address, keeps a position clock that runs while playing, and tells its listeners on the main
 * looper when it is buffering, ready, or cannot open the address.
 */
public class ExoPlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    /** The address is missing or of a kind the player can't open. */
    public static final int ERROR_CODE_IO_UNSPECIFIED = 2000;

    public interface Listener {
        void onPlaybackStateChanged(int state);

        void onPlayerError(int errorCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private String mediaUri;
    private String subtitleUri;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int bufferedPercentage;
    private long basePositionMs;
    private long clockStartedAt = -1;

    public ExoPlayer(Context context) {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setMediaUri(String uri) {
        mediaUri = uri;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    /** The subtitle track to show with the media; null for none. */
    public void setSubtitleUri(String uri) {
        subtitleUri = uri;
    }

    /** Opens the address: buffering now, then ready or an error. */
    public void prepare() {
        setState(STATE_BUFFERING);
        final boolean openable = mediaUri != null
                && mediaUri.matches("(?i)(https?|file|rtsp|rtmp|udp)://.+");
        mainHandler.post(() -> {
            if (state != STATE_BUFFERING) {
                return;
            }
            if (!openable) {
                state = STATE_IDLE;
                for (Listener l : new ArrayList<>(listeners)) {
                    l.onPlayerError(ERROR_CODE_IO_UNSPECIFIED);
                }
                return;
            }
            bufferedPercentage = 100;
            setState(STATE_READY);
            startClockIfPlaying();
        });
    }

    public void play() {
        playWhenReady = true;
        startClockIfPlaying();
    }

    public void pause() {
        stopClock();
        playWhenReady = false;
    }

    public void release() {
        pause();
        state = STATE_IDLE;
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public long getCurrentPosition() {
        if (clockStartedAt < 0) {
            return basePositionMs;
        }
        return basePositionMs + SystemClock.uptimeMillis() - clockStartedAt;
    }

    /** The stand-in plays one item, so the window index is always 0. */
    public int getCurrentWindowIndex() {
        return 0;
    }

    public void seekTo(int windowIndex, long positionMs) {
        basePositionMs = positionMs;
        if (clockStartedAt >= 0) {
            clockStartedAt = SystemClock.uptimeMillis();
        }
    }

    private void setState(int newState) {
        state = newState;
        for (Listener l : new ArrayList<>(listeners)) {
            l.onPlaybackStateChanged(newState);
        }
    }

    private void startClockIfPlaying() {
        if (isPlaying() && clockStartedAt < 0) {
            clockStartedAt = SystemClock.uptimeMillis();
        }
    }

    private void stopClock() {
        basePositionMs = getCurrentPosition();
        clockStartedAt = -1;
    }
}
