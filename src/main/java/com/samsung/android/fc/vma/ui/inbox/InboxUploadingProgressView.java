/*
 * Supplies the layout, view ids, dim colour and worker service class that the
 * AbsInboxUploadingProgressView base class asks for through these overrides. Each hook returns a
 * resource id or class, and none of them keeps state.
 */
package com.samsung.android.fc.vma.ui.inbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.ui.widget.AbsInboxUploadingProgressView;
import com.samsung.android.fc.vma.service.VMAWorkerService;

public class InboxUploadingProgressView extends AbsInboxUploadingProgressView {
    public InboxUploadingProgressView(Context context) {
        super(context);
    }

    public InboxUploadingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InboxUploadingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View inflateProgressView(Context context) {
        // Inflates the progress layout without a parent.
        return inflate(context, R.layout.inbox_slide_up_progress_v, null);
    }

    @Override
    protected int getProgressTextId() {
        return R.id.progress_percent;
    }

    @Override
    protected int getCancelButtonId() {
        return R.id.cancel_button;
    }

    @Override
    protected int getErrorViewId() {
        return R.id.error;
    }

    @Override
    protected int getProgressContainerId() {
        // This id comes from the doodle module's R class, while the other ids come from the app's
        // R class.
        return com.samsung.android.fc.doodle.R.id.progress_container;
    }

    @Override
    protected int getDimColorId() {
        return R.color.inbox_item_dim_bg;
    }

    @Override
    protected Class<?> getWorkerService() {
        // Returns the service class, not an instance.
        return VMAWorkerService.class;
    }
}
