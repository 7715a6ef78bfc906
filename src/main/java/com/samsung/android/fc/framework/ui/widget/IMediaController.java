package com.samsung.android.fc.framework.ui.widget;

/**
 * Playback control of a media view.
 */
public interface IMediaController {

    /**
     * Playback states reported to the listener.
     */
    enum State {
        UNINITIALIZED, PLAY, PAUSE, STOP, END, RELEASED
    }

    /**
     * Told of playback state and volume changes.
     */
    interface OnMediaPlayerStateListener {
        void onStateChanged(IMediaController view, State state);

        void onVolumeStateChanged(IMediaController view, float volume);
    }

    void setDataSource(String dataSource);

    void setOnMediaPlayerStateListener(OnMediaPlayerStateListener listener);

    void play();

    void pause();

    void stop();

    boolean isPlaying();

    boolean togglePlaying();

    void mute();

    void unMute();

    boolean isMute();

    boolean toggleMute();

    void release();

    void seekTo(int milliseconds);

    int getDuration();
}
