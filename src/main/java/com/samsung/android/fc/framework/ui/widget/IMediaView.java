package com.samsung.android.fc.framework.ui.widget;

/**
 * A view that shows a media stream source; animating is playing it.
 */
public interface IMediaView extends IAnimateView {
    MediaStreamSource getMediaStreamSource();

    void setMediaStreamSource(MediaStreamSource source);

    void displaySource(boolean display);

    void displaySourceAgain();

    void reset();

    boolean isMediaReady();
}
