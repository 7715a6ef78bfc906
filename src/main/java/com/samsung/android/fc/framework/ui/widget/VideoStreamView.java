/*
 * Plays a local video file through a MediaPlayer onto a Surface built from this TextureView's
 * SurfaceTexture, and lets callers start, pause, stop, mute and swap sources. A path given before
 * the texture is available is parked in pendingPath. When the texture appears, run() is posted: it
 * restores any saved player state, applies the parked path, attaches a new Surface and starts
 * playback if a play request, a loaded source and a finished prepare are all recorded. Three flags
 * and mState gate play(), and state changes are reported to the optional state listener. When the
 * texture is destroyed, the path, mute flag and position are saved and the player is released, so
 * the next texture rebuilds it, while reported video sizes drive a matrix that fits or crops the
 * frame in the view.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.samsung.android.fc.framework.FamilyIntent;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class VideoStreamView extends TextureView implements TextureView.SurfaceTextureListener,
        IMediaView, IMediaController, Runnable {

    private static final String LOG_TAG = "VideoStreamView";
    private AudioManager mAudioManager;
    private String mDataSource;
    private MediaPlayer mMediaPlayer;
    private MediaPlayerListener mListener;
    private MediaStreamSource mediaStreamSource;
    /**
     * The three flags below must all be true before run() starts playback on its own;
     * setDataSource and the prepared callback set the first two, play() sets the third, and
     * pause(), stop() and release() clear the play flag.
     */
    private boolean mIsDataSourceSet;
    private boolean mIsVideoPrepared;
    private boolean mIsPlayCalled;
    /**
     * Current playback state as reported to stateListener; it is UNINITIALIZED after each player
     * reset and RELEASED once the player is freed.
     */
    private IMediaController.State mState;
    /**
     * Source queued by setNextMediaStreamSource and loaded by displaySource(true); it is not
     * cleared here, so each such call loads it again.
     */
    private MediaStreamSource nextSource = null;

    /**
     * Last size reported by the player, zero until the first report; reused when the view itself
     * resizes.
     */
    private float mVideoWidth;
    private float mVideoHeight;
    private ScaleType mScaleType;

    public enum ScaleType {
        NONE,
        CENTER_CROP,
        FIT_CENTER,
    }

    private boolean mIsMute;
    private Surface mSurface;

    private IMediaController.OnMediaPlayerStateListener stateListener;

    /**
     * startAnimation and stopAnimation only delegate to play() and stop().
     */
    @Override
    public void startAnimation() {
        play();
    }

    @Override
    public void stopAnimation() {
        stop();
    }

    public void setMediaPath(String type) {
        setDataSource(type);
    }

    @Override
    public MediaStreamSource getMediaStreamSource() {
        return mediaStreamSource;
    }

    @Override
    public void setMediaStreamSource(final MediaStreamSource source) {
        DLog.i(getClass().getSimpleName(), "setMediaStreamSource", "source - " + source);
        mediaStreamSource = source;
        setDataSource(source != null ? source.getFilePath() : null);

        if (source == null) {
            return;
        }
        if (source.getProviderName().equals(MediaStreamSource.Provider.INBOX.getName())) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DLog.i(getClass().getSimpleName(), "onClick", "source - " + source.getId());

                    Intent intent = FamilyIntent.createVideoPreviewIntent(
                            "display_dash=1 AND (item_type=4)",
                            "update_time DESC", source.getId(), true);
                    getContext().startActivity(intent);
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    @Override
    public void displaySource(boolean display) {
        DLog.i("VideoStreamView", "displaySource", "display - " + display);
        // Showing swaps in the queued next source first, then plays only if some source is set;
        // hiding stops playback and makes the view unclickable.
        if (display) {
            if (nextSource != null) {
                setMediaStreamSource(nextSource);
            }
            if (mediaStreamSource != null) {
                setClickable(true);
                play();
            }
        } else {
          stop();
          setClickable(false);
        }
    }

    @Override
    public void displaySourceAgain() {
        displaySource(true);
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isMediaReady() {
        // Looks only at the queued next source, not the current one: true just when it has a path
        // to a file that exists right now.
        if (nextSource != null && nextSource.getFilePath() != null) {
            File videoFile = new File(nextSource.getFilePath());
            if (videoFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the UI thread after the texture became available, and does nothing if the texture
     * went away during the delay.
     */
    @Override
    public void run() {

        DLog.i("VideoStreamView", "run", "isAvailable - " + isAvailable());

        if (isAvailable()) {

            // Runs before the Surface is attached, so the player rebuilt by setDataSource during
            // the restore is the one that receives it.
            onRestorePlayerState(mSavedState);

            if (pendingPath != null) {
                DLog.i(getLogTag(), "onSurfaceTextureAvailable", "set pending data source");
                setDataSource(pendingPath);
                pendingPath = null;
            }

            // The Surface wraps the current texture and is owned here until release(); the player
            // needs it before any frame can be shown.
            mSurface = new Surface(getSurfaceTexture());
            mMediaPlayer.setSurface(mSurface);
            // Playback starts here only if play() was requested earlier and the source is loaded
            // and prepared; otherwise onPrepared or a later play() starts it.
            if (mIsDataSourceSet && mIsPlayCalled && mIsVideoPrepared) {
                play();
            }
        }
    }

    public VideoStreamView(Context context) {
        super(context);
        initView();
    }

    public VideoStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoStreamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor ends here, so an idle MediaPlayer exists from the start, the scale type
     * defaults to FIT_CENTER and texture callbacks reach this view.
     */
    private void initView() {
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        initPlayer(true);
        setScaleType(ScaleType.FIT_CENTER);
        setSurfaceTextureListener(this);
    }

    /**
     * Called only through initPlayer(true), which runs at construction.
     */
    private void initFlags() {
        mIsMute = false;
        mIsVideoPrepared = false;
        mIsPlayCalled = false;
        mIsDataSourceSet = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        DLog.d(getLogTag(), "onWindowFocusChanged", "has focus - " + hasWindowFocus);
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    /**
     * TextureView draws the frame stretched to the whole view, so the matrix rescales it to the
     * video's aspect ratio and centers it; the method returns early while either size is still
     * zero.
     */
    private void updateTextureViewSize(int videoWidth, int videoHeight) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }

        double aspectRatio = (double) videoHeight / videoWidth;
        // These defaults cover NONE, which gives a scale of 1 and no offset.
        int newWidth = viewWidth;
        int newHeight = viewHeight;
        int xoff = 0;
        int yoff = 0;

        // FIT_CENTER letterboxes: for a 1080x1920 view and a 1920x1080 video the ratio is 0.5625,
        // the view ratio 1.78 is larger, so the frame becomes 1080x607 with yoff (1920-607)/2 =
        // 656.
        if (mScaleType == ScaleType.FIT_CENTER) {
            if ((float) viewHeight / (float) viewWidth > aspectRatio) {
                newWidth = viewWidth;
                newHeight = (int) (viewWidth * aspectRatio);

            } else {
                newWidth = (int) (viewHeight / aspectRatio);
                newHeight = viewHeight;
            }
            xoff = (viewWidth - newWidth) / 2;
            yoff = (viewHeight - newHeight) / 2;

        } else if (mScaleType == ScaleType.CENTER_CROP) {
            if ((float) viewHeight / (float) viewWidth > aspectRatio) {
                newWidth = videoWidth * viewHeight / videoHeight;
                newHeight = viewHeight;
            } else {
                newWidth = viewWidth;
                newHeight = videoHeight * viewWidth / videoWidth;
            }
            xoff = (viewWidth - newWidth) / 2;
            yoff = (viewHeight - newHeight) / 2;
        }

        DLog.d(getLogTag(), "updateTextureViewSize", "view=" + viewWidth + "x" + viewHeight
                + "video=" + videoWidth + "x" + videoHeight + " view=" + viewWidth + "x"
                + viewHeight + " newView=" + newWidth + "x" + newHeight + " off=" + xoff + "," + yoff);

        Matrix txform = new Matrix();
        getTransform(txform);
        // setScale replaces whatever getTransform loaded; the scale is relative to the view size
        // because the texture starts out at full view size, and the translate then centers it.
        txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
        txform.postTranslate(xoff, yoff);
        setTransform(txform);
    }

    /**
     * Resets an existing player to idle, or creates one after release() nulled it; with initFlags
     * false the flags are kept and callers clear the ones they need.
     */
    private void initPlayer(boolean initFlags) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }

        if (initFlags) {
            initFlags();
        }

        // The listener hears UNINITIALIZED on every reset; during construction it is still null.
        mState = State.UNINITIALIZED;
        if (stateListener != null) {
            stateListener.onStateChanged(this, mState);
        }
    }

    public boolean isMute() {
        return mIsMute;
    }

    @Override
    public boolean toggleMute() {
        if (isMute()) {
            unMute();
        } else {
            mute();
        }
        return isMute();
    }

    /**
     * After release() the player is null, so the call is only logged and the mute flag stays
     * unchanged.
     */
    public void mute() {
        if (mMediaPlayer == null) {
            DLog.e(getLogTag(), "mute", "media player hasn't been INITIALIZED!");
        } else {
            mIsMute = true;
            mMediaPlayer.setVolume(0, 0);
            if (stateListener != null) {
                stateListener.onVolumeStateChanged(this, 0f);
            }
        }
    }

    public void unMute() {
        if (mMediaPlayer == null) {
            DLog.e(getLogTag(), "unmute", "media player hasn't been initialized!");
        } else {
            mIsMute = false;
            mMediaPlayer.setVolume(1, 1);
            if (stateListener != null) {
                stateListener.onVolumeStateChanged(this, 1f);
            }
        }
    }

    /**
     * Only queues the source; nothing loads until displaySource(true).
     */
    public void setNextMediaStreamSource(final MediaStreamSource source) {
        nextSource = source;
    }

    /**
     * MediaPlayer accepts a data source only in its idle state, so a used player is reset first.
     * The play flag is kept, so an earlier play() request carries over to the new source.
     */
    public void setDataSource(String path) {

        // A player still in UNINITIALIZED is already idle, so it is reset only after use or
        // release; the reset also rebuilds a released player.
        if (mState != State.UNINITIALIZED) {
            initPlayer(false);
            mIsDataSourceSet = false;
            mIsVideoPrepared = false;
        }

        // Without a texture the path is parked for run(); the reset above has already happened, so
        // the old video stops at once.
        if (!isAvailable()) {
            DLog.i(getClass().getSimpleName(), "setDataSource", "but pending for view available. path - " + path);
            pendingPath = path;
            return;
        }

        DLog.i(getClass().getSimpleName(), "setDataSource", "path - " + path);

        if (path == null) {
            DLog.e(getLogTag(), "setDataSource", "path is null!!");
            return;
        }

        File f = new File(path);

        if (!f.exists()) {
            DLog.e(getLogTag(), "setDataSource", "file is not exist!!");
            return;
        }
        // The stream is closed in finally on success or failure; the player no longer needs the
        // descriptor once setDataSource returns.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            FileDescriptor fd = fis.getFD();

            mMediaPlayer.setDataSource(fd);
            mDataSource = path;
            mIsDataSourceSet = true;
            // mDataSource is recorded only after the player accepts the file, so a failed load
            // keeps the previous path for saving.
            prepare();
        } catch (IOException e) {
            DLog.e(getLogTag(), "setDataSource IOException", e.getMessage());
        } catch (IllegalStateException e) {
            DLog.e(getLogTag(), "setDataSource IllegalStateException", e.getMessage());
        } finally {
            IOUtil.close(fis);
        }
    }

    /**
     * Only PLAY counts; a prepared but unstarted player reports false.
     */
    public boolean isPlaying() {
        return State.PLAY.equals(mState);
    }

    /**
     * Returns the state after the call, which stays false when play() had to defer.
     */
    public boolean togglePlaying() {
        if (!isPlaying()) {
            play();
        } else {
            pause();
        }
        return isPlaying();
    }

    /**
     * Unlike the path version, this loads at once, resets even an idle player and does not wait
     * for the texture.
     */
    public void setDataSource(Context context, Uri uri) {
        initPlayer(false);
        mIsDataSourceSet = false;
        mIsVideoPrepared = false;
        try {
            mMediaPlayer.setDataSource(context, uri);
            mIsDataSourceSet = true;
            prepare();
        } catch (IOException e) {
            Log.d(getLogTag(), e.getMessage());
        }
    }

    /**
     * Plays only the byte range that starts at the descriptor's offset and runs for its length.
     */
    public void setDataSource(AssetFileDescriptor afd) {
        initPlayer(false);
        mIsDataSourceSet = false;
        mIsVideoPrepared = false;
        try {
            long start = afd.getStartOffset();
            long len = afd.getLength();
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), start, len);
            mIsDataSourceSet = true;
            prepare();
        } catch (IOException e) {
            DLog.e(getLogTag(), "setDataSource IOException", e.getMessage());
        }
    }

    /**
     * Registers the player callbacks and prepares synchronously, blocking until the player can
     * play; failures are only logged, leaving mIsVideoPrepared false so play() keeps deferring.
     */
    private void prepare() {
        try {
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    DLog.e(getLogTag(), "onVideoSizeChanged", "width - " + width + ", height - "
                            + height);
                    // The size is kept so onSurfaceTextureSizeChanged can redo the transform when
                    // the view resizes.
                    mVideoWidth = width;
                    mVideoHeight = height;

                    updateTextureViewSize(width, height);
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // After completion the state is END and the position is rewound, so a later
                    // play() restarts from the beginning.
                    mState = State.END;
                    if (stateListener != null) {
                        stateListener.onStateChanged(VideoStreamView.this, mState);
                    }

                    if (mListener != null) {
                        mListener.onVideoEnd();
                    }
                    DLog.i(getLogTag(), "onCompletion", "end. seek to first");
                    mp.seekTo(0);
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    DLog.d("VideoStreamView", "onError", "what - " + what + ", extra - " + extra);

                    // Any player error frees the player and surface and marks the view RELEASED;
                    // returning false reports the error as not handled to MediaPlayer.
                    release();
                    return false;
                }
            });

            mMediaPlayer.prepare();

            // mIsVideoPrepared is set only inside this listener, registered after the blocking
            // prepare(); until it runs, play() records the request and returns.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mIsVideoPrepared = true;

                    DLog.i(getLogTag(), "onPrepared", "play - " + mIsPlayCalled
                            + ", available - " + isAvailable());

                    // Starts here only when play() was already requested and the texture exists;
                    // otherwise run() or a later play() starts it.
                    if (mIsPlayCalled && isAvailable()) {
                        play();
                    }
                    if (mListener != null) {
                        mListener.onVideoPrepared();
                    }

                }
            });

            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    DLog.i(getLogTag(), "onBufferingUpdate", "percent - " + percent);
                }
            });

        } catch (IllegalArgumentException e) {
            DLog.e(getLogTag(), "prepare IllegalArgumentException", e.getMessage());
        } catch (SecurityException e) {
            DLog.e(getLogTag(), "prepare SecurityException", e.getMessage());
        } catch (IllegalStateException e) {
            DLog.e(getLogTag(), "prepare IllegalStateException", e.getMessage());
        } catch (IOException e) {
            DLog.e(getLogTag(), "prepare IOException", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void play() {
        DLog.i(getLogTag(), "play", "");
        // With no loaded source, the request is remembered only when a path is waiting for the
        // texture, so run() can start it later.
        if (!mIsDataSourceSet) {
            DLog.e(getLogTag(), "play", "data source was not set");
            if (pendingPath != null) {
                mIsPlayCalled = true;
            }
            return;
        }

        // Recorded before the remaining checks so onPrepared or run() can finish a deferred start.
        mIsPlayCalled = true;

        if (!mIsVideoPrepared) {
            DLog.e(getLogTag(), "play", "video not prepared yet");
            return;
        }

        if (!isAvailable()) {
            DLog.e(getLogTag(), "play", "view not available yet ");
            return;
        }

        if (mState == State.PLAY) {
            DLog.i(getLogTag(), "play", "already playing");
            return;
        }

        if (mState == State.RELEASED) {
            DLog.i(getLogTag(), "play", "released already");
            return;
        }

        // The finally block reports the new state for all three start paths, including the early
        // returns inside try; the returns above it report nothing.
        try {
            if (mState == State.PAUSE) {
                DLog.i(getLogTag(), "play", "resume");
                mState = State.PLAY;
                mMediaPlayer.start();
                return;
            }

            // Both END and STOP rewind to zero before starting, since stop() rewinds only while
            // the player is actually playing.
            if (mState == State.END || mState == State.STOP) {
                DLog.i(getLogTag(), "play", "completed so seek to first and play again");
                mState = State.PLAY;
                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();
                return;
            }

            // Reached for any other state, such as UNINITIALIZED right after a source was
            // prepared.
            mState = State.PLAY;
            mMediaPlayer.start();

            DLog.d("VideoStreamView", "play", "started!");

        } finally {
            if (stateListener != null) {
                stateListener.onStateChanged(this, mState);
            }
        }
    }

    @Override
    public void pause() {
        // Clearing the request first keeps onPrepared and run() from starting playback later, even
        // when a check below returns early.
        mIsPlayCalled = false;

        if (mState == State.RELEASED) {
            DLog.i(getLogTag(), "pause", "released already");
            return;
        }

        if (mState == State.PAUSE) {
            DLog.i(getLogTag(), "pause", "already pause");
            return;
        }

        if (mState == State.STOP) {
            DLog.i(getLogTag(), "pause", "already stopped");
            return;
        }

        if (mState == State.END) {
            DLog.i(getLogTag(), "pause", "already end");
            return;
        }

        // Any other state, such as PLAY or UNINITIALIZED, becomes PAUSE; the listener hears it
        // before the player is paused, and the player is paused only if it is actually playing.
        mState = State.PAUSE;
        if (stateListener != null) {
          stateListener.onStateChanged(VideoStreamView.this, mState);
        }
        if (mMediaPlayer.isPlaying()) {
          mMediaPlayer.pause();
        }
        DLog.i(getLogTag(), "pause", "pause done");
    }

    @Override
    public void stop() {
        // Clears the play request as pause() does; STOP is entered from any state not listed
        // below, such as PLAY or PAUSE.
        mIsPlayCalled = false;

        if (mState == State.RELEASED) {
            DLog.i(getLogTag(), "stop", "released already");
            return;
        }

        if (mState == State.STOP) {
            DLog.i(getLogTag(), "stop", "already stop");
            return;
        }

        if (mState == State.END) {
            DLog.i(getLogTag(), "stop", "already end");
            return;
        }

        if (mState == State.UNINITIALIZED) {
            DLog.i(getLogTag(), "stop", "not initialized");
            return;
        }

        mState = State.STOP;

        if (stateListener != null) {
            stateListener.onStateChanged(this, mState);
        }

        // A paused player keeps its position here, but play() from STOP seeks to zero anyway.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(0);
        }
    }

    /**
     * setLooping and seekTo forward to the player and do nothing once release() nulled it.
     */
    public void setLooping(boolean looping) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    @Override
    public void seekTo(int milliseconds) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(milliseconds);
        }
    }

    @Override
    public int getDuration() {
        // -1 means there is no player, as after release().
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : -1;
    }

    /**
     * The hash suffix tells the logs of several instances apart.
     */
    public String getLogTag() {
        return LOG_TAG + hashCode();
    }

    public void setListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnMediaPlayerStateListener(
            com.samsung.android.fc.framework.ui.widget.IMediaController.OnMediaPlayerStateListener listener) {
        stateListener = listener;
    }

    /**
     * Owner callbacks: onVideoPrepared runs from the prepared callback, onVideoEnd at each
     * completion.
     */
    public static interface MediaPlayerListener {
        public void onVideoPrepared();

        public void onVideoEnd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DLog.i(getLogTag(), "onDetachedFromWindow", "detach");
    }

    /**
     * Frees the player and its surface and marks RELEASED, after which play(), pause() and stop()
     * return early until a setDataSource call builds a new player.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mIsPlayCalled = false;

        mState = State.RELEASED;
        if (stateListener != null) {
            stateListener.onStateChanged(this, mState);
        }
    }

    /**
     * mSavedState is set when the texture is destroyed and read by run() on the next available
     * texture; pendingPath holds a path given while no texture existed.
     */
    private SavedPlayerState mSavedState;
    private String pendingPath;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        DLog.i(getLogTag(), "onSurfaceTextureAvailable",
                "source - " + mIsDataSourceSet +
                        ", play - " + mIsPlayCalled +
                        ", prepare - " + mIsVideoPrepared +
                        ", surface - " + surface);
        // give a restored player a short delay before attaching the new surface
        long delay = 0L;
        if (mSavedState != null) {
            delay = 500L;
        }

        // Removing earlier posts keeps at most one pending run().
        removeCallbacks(this);
        postDelayed(this, delay);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        DLog.i(getLogTag(), "onSurfaceTextureSizeChanged", "width - " + width +
                ", height - " + height);
        // Uses the last reported video size; before any report both are zero and the call returns
        // early.
        updateTextureViewSize((int) mVideoWidth, (int) mVideoHeight);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        DLog.i(getLogTag(), "onSurfaceTextureDestroyed", "surface - " + surface);
        // The state must be saved before release(), which nulls the player whose position is read.
        mSavedState = onSavedPlayerState();

        release();

        if (mSurface != null) {
            mSurface.release();
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Holds the path, mute flag and position in milliseconds; onRestorePlayerState reads the
     * fields directly.
     */
    protected static class SavedPlayerState {
        private String path;
        private boolean mute;
        private int seekTo;

        public void setPath(String path) {
            this.path = path;
        }

        public void setSeekTo(int position) {
            seekTo = position;
        }

        public void setMute(boolean mute) {
            this.mute = mute;
        }

        public String toString() {
            return "path - " + path +
                    ", mute - " + mute +
                    ", seekTo - " + seekTo;
        }
    }

    protected SavedPlayerState onSavedPlayerState() {
        SavedPlayerState savedState = new SavedPlayerState();
        savedState.setPath(mDataSource);
        savedState.setMute(mIsMute);

        // Without a player seekTo stays 0, so a restore starts from the beginning.
        if (mMediaPlayer != null) {
            savedState.setSeekTo(mMediaPlayer.getCurrentPosition());
        }

        DLog.d(LOG_TAG, "onSavedPlayerState", "state - " + savedState);
        return savedState;
    }

    /**
     * Called from run() with mSavedState; the saved path is reloaded first because mute() needs a
     * player and seekTo() a loaded one.
     */
    protected void onRestorePlayerState(SavedPlayerState savedPlayerState) {

        if (mSavedState == null) {
            DLog.i(LOG_TAG, "onRestorePlayerState", "no saved state");
            return;
        }

        DLog.d(LOG_TAG, "onRestorePlayerState", "state - " + savedPlayerState);
        // Dropping pendingPath makes the saved path win over one set while the texture was
        // missing.
        pendingPath = null;
        setDataSource(savedPlayerState.path);
        if (savedPlayerState.mute) {
            mute();
        }
        seekTo(savedPlayerState.seekTo);
    }

    /**
     * When true, every touch is consumed here and never reaches the View handling, so the click
     * listener does not fire.
     */
    private boolean mTouchBlock = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchBlock ? true : super.onTouchEvent(event);
    }

    public void setTouchBlock() {
        mTouchBlock = true;
    }

    public void releaseTouchBlock() {
        mTouchBlock = false;
    }
}
