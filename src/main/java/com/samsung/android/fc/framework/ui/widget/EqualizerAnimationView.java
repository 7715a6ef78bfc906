/*
 * Draws a three-column dot equalizer whose column heights animate. start creates a HandlerThread
 * whose BackgroundUpdateHandler calls updatePlayState every 100 ms, stepping each column one level
 * toward a random target and posting a redraw. pause switches to updatePauseState every 80 ms,
 * lowering columns to level 1, and stop clears the handler, quits the thread and draws nothing.
 * The per-column arrays are written on the handler thread and read in onDraw on the UI thread.
 * Visibility changes call start, reset or stop.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.Random;

public class EqualizerAnimationView extends View {

    private static final String LOG_TAG = EqualizerAnimationView.class.getSimpleName();

    private static final String THREAD_NAME = "EqualizerAnimation";

    private static final int POINT_COLUMNS = 3;
    private static final int POINT_ROWS = 5;
    private static final int ALPHA_MAX = 255;
    /**
     * Alpha drop per row for the fading dots in onDraw.
     */
    private static final int ALPHA_STEP = 60;

    /**
     * Floor level that paused columns settle at.
     */
    private static final int PAUSE_LEVEL = 1;

    private float mPointStartY;
    private float mPointGap;
    private float mPointRadius;
    private float mPointBaseCx;
    private float mPointBaseCy;
    private float mPointsTotalWidth;

    private int mPointColor;

    private Paint mPaint;

    private Random mRandom;
    private BackgroundUpdateHandler mUpdateHandler;
    private HandlerThread mThread;

    /**
     * Current number of dots drawn in each column, usually between 0 and 5.
     */
    private int[] mNowLevels = new int[POINT_COLUMNS];
    private int[] mTargetLevels = new int[POINT_COLUMNS];
    /**
     * Positive while a column is heading down toward a lower target; onDraw uses it to fade the
     * top dots.
     */
    private int[] mDownCounts = new int[POINT_COLUMNS];
    
    private boolean mIsPlaying;
    
    public EqualizerAnimationView(Context context) {
        this(context, null);
    }

    public EqualizerAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualizerAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        context.getResources();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EqualizerAnimationView);

        int attr = 0;
        int indexCount = a.getIndexCount();

        for (int i = 0; i < indexCount; ++i) {
            attr = a.getIndex(i);
            if (attr == R.styleable.EqualizerAnimationView_startY) {
                mPointStartY = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.EqualizerAnimationView_pointGap) {
                mPointGap = a.getDimensionPixelSize(attr, 1);
            } else if (attr == R.styleable.EqualizerAnimationView_pointColor) {
                mPointColor = a.getColor(attr, R.color.color_100_FFFFFF);
            } else if (attr == R.styleable.EqualizerAnimationView_pointRaidus) {
                mPointRadius = a.getDimensionPixelSize(attr, 1);
            }
        }

        a.recycle();

        // Width of three dots plus two gaps, for example radius 4 and gap 2 give 24 + 4 = 28
        // pixels.
        mPointsTotalWidth = (mPointRadius * 2 * POINT_COLUMNS) + (mPointGap * (POINT_COLUMNS - 1));

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mPointColor);

        mRandom = new Random();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void start() {
        DLog.d(LOG_TAG, "start", "");

        // The thread is created lazily, and again after stop has set it to null.
        if (mThread == null) {
            mThread = new HandlerThread(THREAD_NAME);
            mThread.start();

            mUpdateHandler = new BackgroundUpdateHandler(this, mThread.getLooper());
        }

        // Only a start from a non-playing state queues the first tick. Repeated calls do not start
        // a second self-rescheduling loop.
        if (mIsPlaying == false) {
            mIsPlaying = true;

            mUpdateHandler.updatePlayState();
        }
    }

    public void pause() {
        DLog.d(LOG_TAG, "pause", "");

        if (mIsPlaying) {
            mIsPlaying = false;

            mUpdateHandler.updatePauseState();
        } else {
            // Already paused or stopped, so the columns jump straight to level 1 without
            // animating.
            reset(PAUSE_LEVEL);
        }
    }

    public void stop() {
        DLog.d(LOG_TAG, "stop", "");

        mIsPlaying = false;

        if (mThread != null) {
            // The queue is cleared and the view detached before the looper quits, so no pending
            // tick runs against this view.
            mUpdateHandler.relase();

            mThread.quit();
            mThread = null;
        }

        reset(0);
    }

    public void reset(int level) {
        // Writes exactly three columns to match POINT_COLUMNS.
        mNowLevels[0] = mNowLevels[1] = mNowLevels[2] = level;

        invalidate();
    }

    private void updatePlayState() {
        calculateLevels();

        postInvalidate();
        // Each play tick schedules the next one, so the loop runs until a pause or release removes
        // it.
        mUpdateHandler.updatePlay(100);
    }

    private void updatePauseState() {
        calculateLevels();

        postInvalidate();

        // The pause loop ends once every column is at level 1 or below.
        if (mNowLevels[0] > PAUSE_LEVEL || mNowLevels[1] > PAUSE_LEVEL || mNowLevels[2] > PAUSE_LEVEL) {
            if (mUpdateHandler != null) {
                mUpdateHandler.updatePause(80);
            }
        }
    }

    /**
     * While playing, a column moves one step per tick; with now 2 and target 4 it goes 3, then 4.
     * On reaching the target it draws a new one, say 1, giving a down count of 3. While paused,
     * each tick lowers levels above 1 by one and lifts a level of 0 up to 1.
     */
    private void calculateLevels() {
        for (int i = 0; i < POINT_COLUMNS; i++) {
            if (mIsPlaying) {
                if (mNowLevels[i] < mTargetLevels[i]) {
                    mNowLevels[i]++;
                } else if (mNowLevels[i] > mTargetLevels[i]) {
                    mNowLevels[i]--;
                } else {
                    final int max = 6;
                    // nextInt(6) yields a target from 0 to 5.
                    mTargetLevels[i] = mRandom.nextInt(max);

                    mDownCounts[i] = mNowLevels[i] - mTargetLevels[i];
                }
            } else {
                mDownCounts[i] = mNowLevels[i] - mTargetLevels[i];

                if (mNowLevels[i] > PAUSE_LEVEL) {
                    mNowLevels[i]--;
                }

                if (mNowLevels[i] < PAUSE_LEVEL) {
                    mNowLevels[i] = PAUSE_LEVEL;
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        DLog.i(LOG_TAG, "onVisibilityChanged", "visible - " + visibility);

        // stop clears mIsPlaying. After the view is hidden it comes back empty through reset(0)
        // until start is called again.
        if (visibility == VISIBLE) {
            if (mIsPlaying) {
                start();
            } else {
                reset(0);
            }
        } else {
            stop();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Centre of the first dot, for example width 100, total 28 and radius 4 give 36 + 4 = 40.
        // The bottom row sits mPointStartY above the bottom edge.
        mPointBaseCx = ((getMeasuredWidth() - mPointsTotalWidth) / 2) + mPointRadius;
        mPointBaseCy = getMeasuredHeight() - mPointStartY;

        DLog.d(LOG_TAG, "onMeasure", "width - " + getMeasuredWidth() + ", point width -" + mPointsTotalWidth + ", x - " + mPointBaseCx + ", y - " + mPointBaseCy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // All columns at zero means nothing is drawn.
        if (mNowLevels[0] == 0 && mNowLevels[1] == 0 && mNowLevels[2] == 0) {
            canvas.drawColor(Color.TRANSPARENT);

            DLog.d(LOG_TAG, "onDraw", "draw transparent");
        } else {
            for (int x = 0; x < POINT_COLUMNS; x++) {
                // While a column descends, dots from row target - 1 upward fade by 60 per row. For
                // example, with now 4 and target 1 the rows get 255, 195, 135 and 75; otherwise
                // every dot is opaque.
                int alpha = ALPHA_MAX;
                for (int y = 0; y < mNowLevels[x]; y++) {
                    if (mDownCounts[x] > 0) {
                        final int countConditionIndent = 1;
                        if (y >= mTargetLevels[x] - countConditionIndent) {
                            alpha = ALPHA_MAX - y * ALPHA_STEP;
                        }
                    }

                    mPaint.setAlpha(alpha);
                    // Each column moves right, and each row moves up, by one diameter plus one
                    // gap.
                    canvas.drawCircle(mPointBaseCx + (mPointGap * x) + (mPointRadius * 2 * x), mPointBaseCy - (mPointGap * y) - (mPointRadius * 2 * y), mPointRadius, mPaint);
                }
            }
        }
    }

    /**
     * Runs on the background looper given by start and keeps a reference to the view until relase.
     */
    private static class BackgroundUpdateHandler extends Handler {
        private static final int MSG_UPDATE_PLAY = 0;
        private static final int MSG_UPDATE_PAUSE = 1;

        private EqualizerAnimationView mView;

        public BackgroundUpdateHandler(EqualizerAnimationView view, Looper looper) {
            super(looper);

            mView = view;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PLAY :
                    if (mView != null) {
                        mView.updatePlayState();
                    }

                    break;
                case MSG_UPDATE_PAUSE :
                    // A pause tick also removes pending play ticks, so only one loop is driving
                    // the levels.
                    removeMessages(MSG_UPDATE_PLAY);

                    if (mView != null) {
                        mView.updatePauseState();
                    }
                    break;
            }
        }

        void updatePlayState() {
            // Dropping pending pause ticks first keeps the pause and play loops from interleaving.
            removeMessages(MSG_UPDATE_PAUSE);

            sendEmptyMessage(MSG_UPDATE_PLAY);
        }

        void updatePauseState() {
            removeMessages(MSG_UPDATE_PLAY);

            sendEmptyMessage(MSG_UPDATE_PAUSE);
        }

        void updatePlay(int delay) {
            sendEmptyMessageDelayed(MSG_UPDATE_PLAY, delay);
        }

        void updatePause(int delay) {
            sendEmptyMessageDelayed(MSG_UPDATE_PAUSE, delay);
        }

        /**
         * Removes every queued message and drops the view, so ticks already handed over find mView
         * null and do nothing.
         */
        void relase() {
            removeCallbacksAndMessages(null);

            mView = null;
        }
    }

}
