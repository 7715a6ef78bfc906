/*
 * Builds Android intents for picking or capturing images and video, opening a memo or photo
 * editor, and choosing contacts, then launches them from an Activity or a Fragment. Each public
 * method asks a private builder for the intent and calls startActivityForResult, so the result
 * comes back to the caller's onActivityResult under the request code used. The share methods use
 * the requested type itself as the request code. The doodle overloads either take an explicit code
 * or fall back to REQUEST_DOODLE. One shared instance is used, and it holds no fields of its own.
 */
package com.samsung.android.fc.framework.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

/**
 * This Class is for handling Gallery, Camera, Contact etc
 *
 */
public class HandleShareComposer {

    private static final String TAG = HandleShareComposer.class.getSimpleName();

    public static final long ALLOW_MIN_SIZE = 20971520;
    /**
     * Sent to the video camera as MediaStore.EXTRA_SIZE_LIMIT, which the platform reads as a byte
     * count.
     */
    public static final long VIDEO_MAX_SIZE = 103809024;
    /**
     * Sent to the gallery picker as pick-max-item, together with multi-pick, to cap how many items
     * can be selected.
     */
    public static final int PICK_MAX_COUNT = 20;

    /**
     * These values are both the switch cases in startActivityForShare and the request codes the
     * caller sees in onActivityResult.
     */
    public static final int REQUEST_GALLERY_PICKER = 220;
    public static final int REQUEST_CAMERA = 221;
    public static final int REQUEST_DOODLE = 222;
    public static final int REQUEST_CODE_MEMO_CREATE = 223;
    public static final int REQUEST_CODE_MEMO_EDIT = 224;
    public static final int REQUEST_CAMERA_VIDEO = 225;
    public static final int REQUEST_GALLERY_PICKER_VIDEO = 226;
    public static final int REQUEST_SENDING_INVITATION_SMS = 227;
    public static final int REQUEST_CONTACTS = 227;

    private static HandleShareComposer instance = new HandleShareComposer();

    public static HandleShareComposer getInstance() {
        if (instance == null) {
            instance = new HandleShareComposer();
        }
        return instance;
    }

    public void startActivityForShare(Activity context, int requestedType) {
        // Any other type, such as REQUEST_DOODLE, matches no case, so nothing is started and no
        // error is raised.
        switch (requestedType) {
            case REQUEST_GALLERY_PICKER:
                // Unlike the doodle methods, nothing here catches ActivityNotFoundException, so it
                // reaches the caller when no app handles the intent.
                context.startActivityForResult(getShareGalleryIntent(),
                        requestedType);
                break;
            case REQUEST_CAMERA:
                context.startActivityForResult(getShareCameraIntent(),
                        requestedType);
                break;
            case REQUEST_CAMERA_VIDEO:
                context.startActivityForResult(getShareCameraForVideoIntent(),
                        requestedType);
                break;
            case REQUEST_GALLERY_PICKER_VIDEO:
                context.startActivityForResult(getShareGalleryForVideoIntent(),
                        requestedType);
                break;
        }
    }

    /**
     * Overload for callers that need their own request code; the overload below always uses
     * REQUEST_DOODLE.
     */
    public void startActivityForDoodle(Activity context, int type, int requestCallId, int requestCode,
            int openMode, String contentsId, String background,
            String outputDir, String imgFilePath, String editFilePath) {

        Intent intent = getSharedDoodleIntent(type, requestCallId, openMode, contentsId,
                background, outputDir, imgFilePath, editFilePath);
        // The editor actions are custom, so a device may have no handler; the exception is only
        // logged, and the caller then gets no result callback.
        try {
            context.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public void startActivityForDoodle(Activity context, int type, int requestCallId, int openMode, String contentsId,
            String background, String outputDir, String imgFilePath,
            String editFilePath) {

        Intent intent = getSharedDoodleIntent(type, requestCallId, openMode, contentsId,
                background, outputDir, imgFilePath, editFilePath);
        try {
            context.startActivityForResult(intent, REQUEST_DOODLE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Same mapping as the Activity version, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public void startActivityForShare(Fragment fragment, int requestedType) {
        switch (requestedType) {
            case REQUEST_GALLERY_PICKER:
                fragment.startActivityForResult(getShareGalleryIntent(),
                        requestedType);
                break;
            case REQUEST_CAMERA:
                fragment.startActivityForResult(getShareCameraIntent(),
                        requestedType);
                break;
            case REQUEST_CAMERA_VIDEO:
                fragment.startActivityForResult(getShareCameraForVideoIntent(),
                        requestedType);
                break;
            case REQUEST_GALLERY_PICKER_VIDEO:
                fragment.startActivityForResult(getShareGalleryForVideoIntent(),
                        requestedType);
                break;
        }
    }

    /**
     * requestedType is passed through unchecked as the request code.
     */
    public void startActivityForContact(Activity context, int requestedType, int maxRecipientCount) {
        context.startActivityForResult(getShareContactsIntent(maxRecipientCount), requestedType);
    }

    public void startActivityForContact(Fragment fragment, int requestedType, int maxRecipientCount) {
        fragment.startActivityForResult(getShareContactsIntent(maxRecipientCount), requestedType);
    }

    public void startActivityForDoodle(Fragment fragment, int type, int requestCallId, int requestCode,
            int openMode, String contentsId, String background,
            String outputDir, String imgFilePath, String editFilePath) {

        Intent intent = getSharedDoodleIntent(type, requestCallId, openMode, contentsId,
                background, outputDir, imgFilePath, editFilePath);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public void startActivityForDoodle(Fragment fragment, int type, int requestCallId, int openMode,
            String contentsId, String background, String outputDir,
            String imgFilePath, String editFilePath) {

        Intent intent = getSharedDoodleIntent(type, requestCallId, openMode, contentsId,
                background, outputDir, imgFilePath, editFilePath);
        try {
            fragment.startActivityForResult(intent, REQUEST_DOODLE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    private Intent getShareCameraIntent() {

        // No EXTRA_OUTPUT is set, so the camera app returns only a small bitmap in the result's
        // data extra.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        return intent;
    }

    private Intent getShareGalleryIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Bound to a single package, so on devices without that app starting this intent throws
        // ActivityNotFoundException.
        intent.setPackage("com.sec.android.gallery3d");
        intent.setType("image/*, video/*");
        intent.putExtra("DocumentsUIPolicy", 1);
        intent.putExtra("multi-pick", true);
        intent.putExtra("pick-max-item", PICK_MAX_COUNT);
        return intent;
    }

    private Intent getShareCameraForVideoIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks MediaStore for high quality; recording stops at the VIDEO_MAX_SIZE byte
        // limit.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, VIDEO_MAX_SIZE);
        return intent;
    }

    private Intent getShareGalleryForVideoIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // No package is set here, so any app that handles video can answer; CATEGORY_OPENABLE
        // limits results to URIs that can be opened as streams.
        intent.setType("video/*");
        intent.putExtra("DocumentsUIPolicy", 1);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        return intent;
    }

    private Intent getSharedDoodleIntent(int type, int requestCallId, int openMode,
            String contentsId, String background, String outputDir,
            String imgFilePath, String editFilePath) {
        Intent intent = new Intent();
        // type 1 opens the memo editor, anything else the photo editor
        if (type == 1) {
            intent.setAction("com.sec.android.dashboard.RUN_MEMO_REQUEST");
            // background is sent only to the memo editor and only when non-null; the extras below
            // are always added, even when null.
            if (background != null) {
                intent.putExtra("background", background);
            }
        } else {
            intent.setAction("com.sec.android.dashboard.RUN_PHOTO_EDIT_REQUEST");
        }
        // For example, type 2 gives RUN_PHOTO_EDIT_REQUEST with displayType 2 and no background
        // extra, even if one was passed.
        intent.putExtra("displayType", type);
        intent.putExtra("from", requestCallId);
        intent.putExtra("openMode", openMode);
        intent.putExtra("contentsId", contentsId);
        intent.putExtra("outputDir", outputDir);
        intent.putExtra("imgFilePath", imgFilePath);
        intent.putExtra("editFilePath", editFilePath);

        return intent;
    }

    private Intent getShareContactsIntent(int maxRecipientCount) {
        Intent intent = new Intent();
        // Custom action with no package set, so the handling app is resolved by the action alone;
        // maxRecipientCount, for example 10, is passed through unchanged.
        intent.setAction("intent.action.INTERACTION_TOPMENU");
        intent.putExtra("additional", "phone-multi");
        intent.putExtra("maxRecipientCount", maxRecipientCount);
        intent.putExtra("FromMMS", true);
        return intent;
    }
}
