/*
 * Hands playback of a video file to whichever external activity handles it, rather than playing
 * inside the view. setDataSource stores a path, and play turns that path into a URI and launches a
 * view intent. The other controller methods do nothing. The status queries return fixed values:
 * not playing, muted, and zero duration.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.samsung.android.fc.framework.utils.DLog;

import java.io.File;

public class OnDemandVideoStreamView extends RelativeLayout implements IMediaController {
    private static final String LOG_TAG = OnDemandVideoStreamView.class.getSimpleName();

    /**
     * File path set by setDataSource; play does nothing while it is null.
     */
    private String mDataSource;

    public OnDemandVideoStreamView(Context context) {
        this(context, null);
    }

    public OnDemandVideoStreamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnDemandVideoStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initalize(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initalize(Context context, AttributeSet attributeSet, int defStyleAttr) {
    }

    @Override
    public void setDataSource(String dataSource) {
        mDataSource = dataSource;
    }

    @Override
    public void setOnMediaPlayerStateListener(OnMediaPlayerStateListener onMediaPlayerStateListener) {

    }

    @Override
    public void play() {
        DLog.d(LOG_TAG, "play", "source - " + mDataSource);
        if (mDataSource != null) {
            // A plain file URI is the default. It stays in use when the path is outside
            // app-private storage or when the provider lookup throws.
            File file = new File(mDataSource);
            Uri uri = Uri.fromFile(file);
            // Paths under /data/data/ or the app's dataDir are rewritten as a content URI through
            // FileProvider and the app's provider authority, so the receiving app can read a file
            // it could not open by path.
            if (mDataSource.startsWith("/data/data/")
                    || mDataSource.startsWith(getContext().getApplicationInfo().dataDir)) {
                try {
                    uri = FileProvider.getUriForFile(getContext(), "com.samsung.android.familyshare.files",
                            file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DLog.d(LOG_TAG, "play", "uri - " + uri.toString());

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Grants the receiving app read access to a content URI for this launch;
            // setDataAndType leaves the flags as set here.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "video/mp4");
            try {
                // A failure to start, such as no installed app handling video/mp4, is printed and
                // otherwise ignored.
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override public void pause() {
    }

    @Override public void stop() {
    }

    @Override public boolean isPlaying() {
        return false;
    }

    @Override public boolean togglePlaying() {
        return false;
    }

    @Override public void mute() {
    }

    @Override public void unMute() {
    }

    @Override public boolean isMute() {
        return true;
    }

    @Override public boolean toggleMute() {
        return true;
    }

    @Override
    public void release() {

    }

    public void seekTo(int seekTo) {

    }

    public int getDuration() {
        return 0;
    }
}
