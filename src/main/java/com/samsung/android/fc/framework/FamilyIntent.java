package com.samsung.android.fc.framework;

import android.content.Intent;
import android.net.Uri;

import com.samsung.android.fc.doodle.Constant;
import com.samsung.android.fc.framework.type.ServiceCode;

/**
 * Intents that open the app's screens through its deep links.
 */
public class FamilyIntent {
    public static final String EXTRA_SELECTION = "selection";
    public static final String EXTRA_SORT_ORDER = "sort_order";

    /**
     * Opens the preview of inbox item itemId, a video, among the inbox items that selection picks in
     * sortOrder: Constant.INBOX_PREVIEW_URI with the item's id and ServiceCode.VIDEO.
     */
    public static Intent createVideoPreviewIntent(String selection, String sortOrder, String itemId, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(Constant.INBOX_PREVIEW_URI, itemId, ServiceCode.VIDEO)));
        intent.putExtra(EXTRA_SELECTION, selection);
        intent.putExtra(EXTRA_SORT_ORDER, sortOrder);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
