/*
 * Shows upload progress for one transfer id as a dim overlay that shrinks from the top while a
 * percent label counts up, and switches to an error layout on failure or cancel. Subclasses supply
 * the layout and the ids of its parts. While attached, visible and focused, the view registers
 * itself with ShareEngineProxy under mProgressId. Engine callbacks arrive in onProgressUpdate and
 * are replayed on the main thread. setProgress sets the target value, and each draw moves
 * mDrawingProgress toward it by 5 points per 100 ms frame.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.fc.framework.share.ShareEngineProxy;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.utils.DLog;

/**
 * This class implement progress
 */
public abstract class AbsInboxUploadingProgressView extends RatioRelativeLayout implements Progressable, ShareEngineProxy.ProgressView {
    private static final String LOG_TAG = AbsInboxUploadingProgressView.class.getSimpleName();
    /**
     * Delay in milliseconds between animation frames of the dim overlay; at 5 points per step, a
     * climb from 0 to 100 takes 20 frames, about two seconds.
     */
    private static final int DELAY_INTERPOLATE = 100;

    /**
     * Progress value the overlay currently shows; it trails mProgress and catches up in
     * interpolateProgress.
     */
    private int mDrawingProgress = 0;
    /**
     * Target progress, capped at 100 by setProgress; the percent label shows this value, not the
     * drawn one.
     */
    private int mProgress;

    private TextView mProgresText;
    private Button mCancel;
    private Paint mProgressPaint;

    /**
     * Transfer id this view is bound to in ShareEngineProxy; while it is null, register and
     * unregister do nothing.
     */
    private String mProgressId;
    private Handler mProgressUpdateHandler;
    private View mProgressContainer;
    private View mErrorView;

    public AbsInboxUploadingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The handler is created before initialize, so engine callbacks that may come from another
        // thread can be posted to the main thread.
        mProgressUpdateHandler = new Handler(Looper.getMainLooper());

        // initialize calls the abstract getters while this constructor is still running, so
        // subclass implementations must not read their own fields, which are not yet assigned.
        initialize(context, attrs, defStyle);
    }

    /**
     * Constructor
     * @param context
     */
    public AbsInboxUploadingProgressView(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     */
    public AbsInboxUploadingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected abstract View inflateProgressView(Context context);
    protected abstract int getProgressTextId();
    protected abstract int getCancelButtonId();
    protected abstract Class<?> getWorkerService();
    protected abstract int getDimColorId();
    protected abstract int getProgressContainerId();
    protected abstract int getErrorViewId();

    /**
     * While the error view is shown, the dim rectangle and the animation are skipped and the error
     * layout draws undimmed; children are drawn after the rectangle, so they appear above it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // no need to draw progress background
        if (mErrorView.getVisibility() != View.VISIBLE) {
            // get dim rect
            float dimHeight = (getHeight() * (100 - mDrawingProgress)) / 100;

            // Dims the part above the drawn progress, from the top down to (height * (100 -
            // progress)) / 100. The math is integer, so it truncates: height 400 at 25% gives 300.
            canvas.drawRect(0, 0, getWidth(),
                    dimHeight, mProgressPaint);
            interpolateProgress();
        }

        super.dispatchDraw(canvas);
    }

    private void interpolateProgress() {
        if (mDrawingProgress != mProgress) {
            // move the drawn progress toward the real value step by step
            if (DLog.getDebugMode()) {
                DLog.d(LOG_TAG, "interpolateProgress",
                        "drawing - " + mDrawingProgress + ", progress - " + mProgress);
            }
            // Example: drawing 40 with target 52 gives 45, then 50, then 52 on the clamp. If the
            // target is below the drawn value, as after a smaller setProgress without force, the
            // add overshoots and the clamp snaps straight down in one frame.
            mDrawingProgress += 5;
            if (mDrawingProgress > mProgress) {
                mDrawingProgress = mProgress;
            }
            // postInvalidateDelayed requests another dispatchDraw after the delay, which calls
            // this method again; the loop ends once both values match.
            postInvalidateDelayed(DELAY_INTERPOLATE);
        }
    }

    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        // inflate progressor view
        View layout = inflateProgressView(context);
        // The inflated layout fills this view, and the lookups below search inside it; each id
        // must exist there, since the views are used without null checks.
        addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mProgresText = (TextView) layout.findViewById(getProgressTextId());
        mCancel = (Button) layout.findViewById(getCancelButtonId());
        mProgressContainer = layout.findViewById(getProgressContainerId());
        mErrorView = layout.findViewById(getErrorViewId());

        // set paint for draw progress
        mProgressPaint = new Paint();
        // The dim color comes from the subclass resource id, and this one paint is reused for
        // every frame.
        mProgressPaint.setColor(getResources().getColor(getDimColorId()));
        mProgressPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Losing window focus stops engine updates; regaining it registers again, which also
        // reloads the current progress without animation.
        if (!hasWindowFocus) {
            unregister();
        } else {
            register();
        }
    }

    public void setProgressId(String progressId) {
        // The old id is unregistered first so the engine does not keep this view under it; passing
        // null only unregisters.
        unregister();

        mProgressId = progressId;
        register();
    }

    /**
     * Set progress value
     * @param progress new progress value to set
     * @param forceUpdate true if draw progress without animation
     */
    public void setProgress(int progress, boolean forceUpdate) {
        if (forceUpdate) {
            // Setting the drawn value equal to the target leaves interpolateProgress nothing to
            // animate.
            mDrawingProgress = progress;
            DLog.d(LOG_TAG, "setProgress", "progress - " + progress + ", force - " + forceUpdate);
        }
        setProgress(progress);
    }

    @Override
    public void setProgress(int progress) {
        // Values above 100 are capped; negative values are kept as given.
        if (progress >= 100) {
            progress = 100;
        }

        mProgress = progress;
        setProgressText(progress);
        // postInvalidate works from any thread and leads to dispatchDraw, which starts the step
        // animation toward the new value.
        postInvalidate();
    }

    private void setProgressText(int progress) {
        mProgresText.setText(progress + "%");
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unregister();
    }

    private void register() {
        if (mProgressId != null) {
            // The engine's current value is read first, so a reattached view shows the real
            // progress at once instead of animating from its old value.
            int status = ShareEngineProxy.getInst().getProgress(mProgressId);
            if (DLog.getDebugMode()) {
                DLog.d(LOG_TAG, "register", "progress - " + status);
            }
            // not register to request engine
            if (status < 0) {
                // A negative status is shown as 0%.
                status = 0;
            }
            setProgress(status, true);

            ShareEngineProxy.getInst().registerView(mProgressId, this);
        }
    }

    private void unregister() {
        if (mProgressId != null) {
            ShareEngineProxy.getInst().unregisterView(mProgressId);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Hiding the view stops updates and showing it resumes them; either only takes effect once
        // mProgressId is set.
        if (visibility == View.VISIBLE) {
            register();
        } else {
            unregister();
        }
    }

    /**
     * Show error. It means progress process stopped and have error
     */
    public void showError(boolean show) {
        // Error and progress views are exclusive: showing the error hides the cancel button and
        // progress container and resets the label to 0%, while showError(false) restores them.
        mCancel.setVisibility(show ? View.GONE : View.VISIBLE);
        mProgressContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        mErrorView.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            setProgressText(0);
        }
    }

    @Override
    public void onProgressUpdate(final Bundle data) {
        // The status is decoded on the caller's thread; only the view changes are posted to the
        // main thread, and the Bundle is read again there for the percent.
        final ShareType.Progress status = ShareType.Progress.create(data.getInt("UPLOADING_STATUS"));
        if (status != ShareType.Progress.PROGRESS) {
            DLog.d(LOG_TAG, "onProgressUpdate", "status - " + status);
        }
        mProgressUpdateHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                case PROGRESS:
                    // A progress update after a failure hides the error layout again before the
                    // new value is shown.
                    showError(false);
                    int percent = data.getInt("TRANSFER_PERCENT");
                    if (DLog.getDebugMode()) {
                        DLog.d(LOG_TAG, "onProgressUpdate", "progress - " + percent);
                    }
                    setProgress(percent);
                    break;

                case COMPLETED:
                    // Clearing the id unregisters from the engine first, so the later
                    // setVisibility(GONE) finds a null id and unregisters nothing.
                    setProgressId(null);
                    setVisibility(View.GONE);
                    break;

                case FAILED:
                case CANCEL:
                    // The view stays registered after failure or cancel, so a later PROGRESS
                    // status for the same id brings the progress layout back.
                    showError(true);
                    break;

                default:
                    break;
                }
            }
        });
    }
}
