package com.samsung.android.fc.framework;

import android.content.Intent;

/**
 * Intents that open the app's screens through its deep links.
 */
public class FamilyIntent {
    public static final String EXTRA_SELECTION = "selection";
    public static final String EXTRA_SORT_ORDER = "sort_order";

    /** Service code of a video content. */
    private static final String VIDEO_SERVICE_CODE = "10009";

    /**
     * Opens the preview of inbox item itemId, a video, among the inbox items that selection picks in
     * sortOrder: familyconnected://common/preview/?id=&lt;itemId&gt;&amp;service_code=10009.
     */
    public static Intent createVideoPreviewIntent(String selection, String sortOrder, String itemId, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, new DeeplinkSpec.Builder("common").setPath("/preview/")
                .appendQueryParameter("id", itemId)
                .appendQueryParameter("service_code", VIDEO_SERVICE_CODE)
                .build());
        intent.putExtra(EXTRA_SELECTION, selection);
        intent.putExtra(EXTRA_SORT_ORDER, sortOrder);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
