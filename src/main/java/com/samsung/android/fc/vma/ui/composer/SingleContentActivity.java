/*
 * Lets the user preview one photo or video, rotate it, add a memo or doodle over it, then either
 * share it to the current group or hand it back to the calling screen. onCreate routes away unless
 * an account is joined and a group is selected, then initPreviewImageInfo reads the intent:
 * share-style launches send a PrepareContentRequest to the worker service and continue in
 * onUpdate, while save-mode launches take paths from extras and call setContentData directly.
 * setContentData builds mContentShareInfoGSon, which the preview, click and menu handlers all read
 * and modify. Rotations, memo edits and doodle results set isEdited. Done or share either returns
 * the content info as JSON through setResult or sends a CreateShareContentRequest whose completion
 * in onUpdate finishes the activity.
 */
package com.samsung.android.fc.vma.ui.composer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.samsung.android.fc.doodle.Constant;
import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.framework.data.BaseDataStore;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.share.ContentShareInfoHelper;
import com.samsung.android.fc.framework.share.FolderType;
import com.samsung.android.fc.framework.share.ShareFileSystemManager;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.share.model.MemoResponseGSon;
import com.samsung.android.fc.framework.share.model.PickedContentInfo;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.ui.dialog.CustomAlertDialogBuilder;
import com.samsung.android.fc.framework.ui.widget.AsyncImageView;
import com.samsung.android.fc.framework.ui.widget.IAsyncImageView;
import com.samsung.android.fc.framework.ui.widget.OnDemandVideoStreamView;
import com.samsung.android.fc.framework.utils.HandleShareComposer;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.utils.ImageUtil;
import com.samsung.android.fc.framework.utils.LogUtil;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.request.CreateShareContentRequest;
import com.samsung.android.fc.framework.worker.request.PrepareContentRequest;
import com.samsung.android.fc.vma.VmaUtil;
import com.samsung.android.fc.vma.service.VMAWorkerService;
import com.samsung.android.fc.vma.ui.BaseActivity;
import com.samsung.android.fc.vma.worker.request.RequestType;
import com.samsung.phoenix.sdk.events.ViewEvent;

import java.util.ArrayList;

/**
 * Listens to clicks on the floating buttons and the video play button, and receives worker-service
 * results in onUpdate and onError because it passes itself to each WorkerServiceClient request.
 */
public class SingleContentActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SingleContentActivity.class.getSimpleName();
    private AsyncImageView mPreviewImageView;
    private ImageButton mInputMemoButton;
    private ImageButton mVideoPlayButton;
    private TextView mInputMemoTextView;
    private ImageButton mEditButton;
    private ImageButton mRotateButton;
    /**
     * Picture path, or the video thumbnail path for videos; after a doodle result it is replaced
     * by the memo image path in the temp workspace.
     */
    private String mOriginImageUri;
    /**
     * Null means the content is a photo; setContentData branches on this.
     */
    private String mVideoFileUri = null;
    /**
     * Memo text, attached to the content info by putMessageOnContent just before share or done.
     */
    private String mContentMessage = "";
    /**
     * Decides whether done returns a result or shares, and which menu items onPrepareOptionsMenu
     * shows.
     */
    private ReturnMode mReturnMode = ReturnMode.SAVE_MODE;
    /**
     * Set only for ACTION_SEND launches; when sharing completes, the main screen is started
     * instead of setting a result.
     */
    private boolean mFromShareVia = false;
    private ContentShareInfoGSon mContentShareInfoGSon;
    /**
     * Picks CAMERA or GALLERY as the item type of the share analytics event.
     */
    private boolean mFromCamera = false;
    private OnDemandVideoStreamView mVideoStreamView;
    /**
     * Set by rotation, memo input and doodle results; onBackPressed asks before discarding when it
     * is true.
     */
    private boolean isEdited = false;
    /**
     * Bitmap currently shown for a photo, first the loaded image and then each rotated copy;
     * rotation and the workspace copy both start from it.
     */
    private Bitmap mImageViewBitmap;
    /**
     * Cumulative rotation kept in 0..270; four presses give 90, 180, 270, 0. A value above zero
     * makes the edit and menu paths write the rotated bitmap to the workspace.
     */
    private int rotateDegree = 0;
    /**
     * Returned to the caller as the "contentChanged" extra; set by a doodle result or by a
     * rotation written out at done time.
     */
    private boolean contentInfoChanged = false;
    private View mRotateBtnLayout;
    private View mInputMemoBtnLayout;
    private View mEditBtnLayout;
    /**
     * Locale in effect when the layout was last inflated, so onConfigurationChanged rebuilds only
     * on a language change.
     */
    private String mOldLocale = "";

    /**
     * Callers pass the ordinal as the int extra "returnMode" and it is read back with
     * values()[ordinal], so SHARE_MODE is 0 and SAVE_MODE is 1; reordering the constants changes
     * what callers mean.
     */
    public enum ReturnMode {
        SHARE_MODE, SAVE_MODE,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getActionBar().setHomeAsUpIndicator(VmaUtil.setActionbarIconColor(this, R.color.actionbar_icon_color));
        }
        setContentView(com.samsung.android.familyshare.mobile.R.layout.composer_single_layout_a);

        boolean isEmpty = GroupManager.getInstance(this).getCurrentGroupId() == null ? true : false;
        // Without a joined account or a current group, nothing can be shared, so the user is sent
        // to the main screen and no views are bound.
        if (!AccountManager.getInstance(this).isJoined() || isEmpty) {
            startMainActivity();
            finish();
        } else {
            // Stored before the layout is built so a later locale change can be detected.
            Configuration configuration = getResources().getConfiguration();
            mOldLocale = configuration.locale.toString();
            initLayout();
            initPreviewImageInfo();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        // Only a locale change rebuilds the screen; the views are inflated anew, so listeners must
        // be bound again and the preview and memo restored.
        if (!mOldLocale.equals(newConfig.locale.toString())) {
            setContentView(com.samsung.android.familyshare.mobile.R.layout.composer_single_layout_a);
            initLayout();
            invalidateOptionsMenu();
            // A rotated photo exists only as the held bitmap; reloading from the URI would show it
            // unrotated, so the bitmap is set directly. Otherwise setPreviewImage reloads from the
            // URI and resets rotateDegree to 0.
            if (rotateDegree != 0 && mImageViewBitmap != null) {
                setButtonVisibility();
                mPreviewImageView.setImageBitmap(mImageViewBitmap);
            } else {
                setPreviewImage();
            }
            mInputMemoTextView.setText(mContentMessage);
            mOldLocale = newConfig.locale.toString();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the showLoading calls made while a worker request or image load was pending.
        stopLoading();
    }

    /**
     * Looks up every view in the current layout; it must run after each setContentView, because
     * older references point at the replaced view hierarchy. The play button listener is bound
     * later, in setButtonVisibility.
     */
    private void initLayout() {
        getActionBar().setTitle("");
        mPreviewImageView = (AsyncImageView) findViewById(com.samsung.android.familyshare.mobile.R.id.composer_preview_imageview);
        mVideoStreamView = (OnDemandVideoStreamView) findViewById(com.samsung.android.familyshare.mobile.R.id.composer_preview_videoview);
        mInputMemoTextView = (TextView) findViewById(com.samsung.android.familyshare.mobile.R.id.composer_input_memobox);
        mEditButton = (ImageButton) findViewById(com.samsung.android.familyshare.mobile.R.id.composer_edit_floating_button);
        mRotateButton = (ImageButton) findViewById(com.samsung.android.familyshare.mobile.R.id.composer_rotate_floating_button);
        mInputMemoButton = (ImageButton) findViewById(com.samsung.android.familyshare.mobile.R.id.composer_text_floating_button);
        mVideoPlayButton = (ImageButton) findViewById(com.samsung.android.familyshare.mobile.R.id.composer_video_play_btn);
        mRotateBtnLayout = findViewById(com.samsung.android.familyshare.mobile.R.id.composer_rotate_btn_layout);
        mInputMemoBtnLayout = findViewById(com.samsung.android.familyshare.mobile.R.id.composer_text_btn_layout);
        mEditBtnLayout = findViewById(com.samsung.android.familyshare.mobile.R.id.composer_edit_btn_layout);
        mEditButton.setOnClickListener(this);
        mRotateButton.setOnClickListener(this);
        mInputMemoButton.setOnClickListener(this);
    }

    void initPreviewImageInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            String actionName = intent.getAction();
            String type = intent.getType();
            // Share sheet launch: the single EXTRA_STREAM URI is wrapped in a list and prepared by
            // the worker; the prepared paths arrive in onUpdate under PREPARE_CONTENT.
            if (Intent.ACTION_SEND.equals(actionName) && type != null) {
                // Share via 로딩 일때
                mFromCamera = false;
                mReturnMode = ReturnMode.SHARE_MODE;
                mFromShareVia = true;
                Uri selectedImage = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                ArrayList<Uri> pickedContentUri = new ArrayList<>();
                pickedContentUri.add(selectedImage);
                showLoading();
                new WorkerServiceClient(getApplicationContext()).request(
                        new PrepareContentRequest(getApplicationContext(), VMAWorkerService.class, pickedContentUri), this);
            } else if ("com.sec.android.intent.action.SEND_CAMERA_SINGLE_CONTENT".equals(actionName)
                    || "com.sec.android.intent.action.SEND_GALLERY_SINGLE_CONTENT".equals(actionName)) {
                if ("com.sec.android.intent.action.SEND_CAMERA_SINGLE_CONTENT".equals(actionName)) {
                    mFromCamera = true;
                }
                // Without the extra the mode defaults to SHARE_MODE; the value must be 0 or 1 to
                // index values().
                int ordinal = intent.getIntExtra("returnMode", ReturnMode.SHARE_MODE.ordinal());
                mReturnMode = ReturnMode.values()[ordinal];
                // In save mode the caller already supplies the picture URI as data and the video
                // and memo as extras, so no worker round trip is needed.
                if (mReturnMode == ReturnMode.SAVE_MODE) {
                    mOriginImageUri = intent.getData().toString();
                    mVideoFileUri = intent.getStringExtra("videoFileUri");
                    mContentMessage = intent.getStringExtra("contentMessage");
                    showLoading();
                    setContentData();
                } else {
                    // Share mode from camera or gallery: the data URI is prepared through the
                    // worker, just like a share sheet launch.
                    Log.d(TAG, intent.getData().toString());
                    Uri selectedImage = intent.getData();
                    ArrayList<Uri> pickedContentUri = new ArrayList<>();
                    pickedContentUri.add(selectedImage);
                    showLoading();
                    new WorkerServiceClient(getApplicationContext()).request(
                            new PrepareContentRequest(getApplicationContext(), VMAWorkerService.class, pickedContentUri), this);
                }
            }
        }
    }

    /**
     * Builds mContentShareInfoGSon from mOriginImageUri and, for videos, mVideoFileUri, then shows
     * the memo and the preview.
     */
    private void setContentData() {
        if (mVideoFileUri == null) {
            // Photo일 때
            Log.d(TAG, "mOriginImageUri: " + mOriginImageUri);
            long fileSize = ShareFileSystemManager.getFileSize(mOriginImageUri);
            Log.d(TAG, "Photo Share! " + fileSize);
            mContentShareInfoGSon = ContentShareInfoHelper.createContentShareInfoGSon(getApplicationContext(),
                    mOriginImageUri);
            // Reset to false here; onActivityResult sets it to true once a doodle result has
            // replaced the content.
            mContentShareInfoGSon.setCopied(false);
            mContentShareInfoGSon.setThumbnailUri(mOriginImageUri);
        } else {
            // Video일 때
            Log.d(TAG, "mVideoFileUri: " + mVideoFileUri);
            long fileSize = ShareFileSystemManager.getFileSize(mVideoFileUri);
            Log.d(TAG, "Video Share! " + fileSize);

            // An oversized video closes the screen with a toast formatted from 100 and "MB";
            // content info is left unset.
            if (fileSize > HandleShareComposer.VIDEO_MAX_SIZE) {
                Toast.makeText(this, getString(R.string.video_exceed_limit_size, 100, "MB"), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            mContentShareInfoGSon = ContentShareInfoHelper.createVideoContentShareInfoGSon(getApplicationContext(),
                    mOriginImageUri, mVideoFileUri);
            mContentShareInfoGSon.setCopied(false);
            // For videos the still image serves as the thumbnail and the video path is stored
            // separately.
            mContentShareInfoGSon.setThumbnailUri(mOriginImageUri);
            mContentShareInfoGSon.setVideoUri(mVideoFileUri);
        }

        // In save mode the memo comes from the "contentMessage" extra, so previously entered text
        // is shown again.
        mInputMemoTextView.setText(mContentMessage);
        setPreviewImage();
    }

    private void setPreviewImage() {
        setButtonVisibility();

        // A video preview is a thumbnail derived from the video file, and loading ends at once
        // instead of waiting for the image. A photo is loaded from its path, and the listener ends
        // loading on every outcome.
        if (ContentShareInfoHelper.getServiceType(mContentShareInfoGSon) == ServiceCode.VIDEO) {
            String uri = BaseDataStore.Thumbnails.getFileThumbnailUri(mVideoFileUri, -1).toString();
            mPreviewImageView.loadImageAsync(uri);
            stopLoading();
        } else {
            // A freshly loaded image is unrotated, so the rotation count starts again at zero.
            rotateDegree = 0;
            mPreviewImageView.setImageScaleType(ImageScaleType.IN_SAMPLE_INT);
            mPreviewImageView.loadImageAsync(IOUtil.createUriFromFilePath(mOriginImageUri));
            mPreviewImageView.setOnAsyncImageLoadingListener(new IAsyncImageView.OnAsyncImageLoadingListener() {

                @Override
                public void onAsyncImageLoadingStarted(String imageUri, View targetView) {
                }

                @Override
                public void onAsyncImageLoadingCancelled(String imageUri, View targetView) {
                    stopLoading();
                }

                @Override
                public void onAsyncImageLoadingComplete(String imageUri, View targetView, Bitmap loadedBitmap) {
                    stopLoading();
                    // Keeps the decoded bitmap so that rotation and the workspace copy work on
                    // exactly what is displayed.
                    mImageViewBitmap = loadedBitmap;
                }

                @Override
                public void onAsyncImageLoadingFailed(String imageUri, View targetView, FailReason failReason) {
                    stopLoading();
                }
            });
        }
    }

    /**
     * Changes views only for videos: it shows the stream view with its source and the play button,
     * removes the rotate button, and hides the edit button while keeping its space. For photos the
     * layout defaults stay.
     */
    private void setButtonVisibility() {
        if (ContentShareInfoHelper.getServiceType(mContentShareInfoGSon) == ServiceCode.VIDEO) {
            mVideoStreamView.setVisibility(View.VISIBLE);
            mVideoStreamView.setDataSource(mVideoFileUri);
            mVideoPlayButton.setVisibility(View.VISIBLE);
            mVideoPlayButton.setOnClickListener(this);
            mRotateBtnLayout.setVisibility(View.GONE);
            mEditBtnLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
        case com.samsung.android.familyshare.mobile.R.id.composer_edit_floating_button:
            // The doodle starts from the original picture unless it was rotated. A rotated bitmap
            // is first written to the workspace, and the doodle opens that copy, or the memo image
            // path for memo content.
            String imagePath = mOriginImageUri;
            if (rotateDegree > 0) {
                ShareFileSystemManager.copyCropImageToWorkspace(mImageViewBitmap, mContentShareInfoGSon);
                imagePath = ContentShareInfoHelper.getPhotoImageFilePath(mContentShareInfoGSon,
                        FolderType.TEMP_WORKSPACE);
                if (ContentShareInfoHelper.getServiceType(mContentShareInfoGSon) == ServiceCode.MEMO) {
                    imagePath = ContentShareInfoHelper.getMemoImageFilePath(mContentShareInfoGSon,
                            FolderType.TEMP_WORKSPACE);
                }
                // The thumbnail is repointed so the content info refers to the rotated copy rather
                // than the original.
                mContentShareInfoGSon.setThumbnailUri(imagePath);
            }

            // Opens the doodle editor with REQUEST_DOODLE and a new output path in the temp
            // workspace; the result comes back in onActivityResult.
            HandleShareComposer.getInstance().startActivityForDoodle(this, Constant.DISPLAYTYPE_PHOTO,
                    Constant.ENTRY_FROM_PHOTO, HandleShareComposer.REQUEST_DOODLE,
                    Constant.OPENMODE_NEW, null, null,
                    ContentShareInfoHelper.getNewOutputPath(mContentShareInfoGSon, FolderType.TEMP_WORKSPACE),
                    imagePath, null);
            break;
        case com.samsung.android.familyshare.mobile.R.id.composer_text_floating_button:
            // show EditText Dialog
            InputMemoDialogFragment inputMemoDialogFragment = InputMemoDialogFragment.newInstance(mOnInputMemoListener,
                    mInputMemoTextView.getText().toString());
            inputMemoDialogFragment.show(getFragmentManager(), "InputMemo");
            break;
        case com.samsung.android.familyshare.mobile.R.id.composer_rotate_floating_button:
            // 사진회전
            mImageViewBitmap = ImageUtil.getRotatedBitmap(mImageViewBitmap, ExifInterface.ORIENTATION_ROTATE_90);
            mPreviewImageView.setImageBitmap(mImageViewBitmap);
            rotateDegree = (rotateDegree + 90) % 360;
            isEdited = true;
            break;
        case com.samsung.android.familyshare.mobile.R.id.composer_video_play_btn:
            // Play the video preview
            if (mVideoStreamView != null) {
                mVideoStreamView.play();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Stores the dialog's text both on screen and in mContentMessage, which selectOptionsItem
     * attaches to the content.
     */
    private InputMemoDialogFragment.OnInputMemoListener mOnInputMemoListener = new InputMemoDialogFragment.OnInputMemoListener() {
        @Override
        public void setInputMemo(String contentMessage) {
            mContentMessage = contentMessage;
            mInputMemoTextView.setText(contentMessage);
            isEdited = true;
            Log.i(TAG, "Input Memo: " + contentMessage);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful doodle result is applied; every other result code is just logged.
        if (resultCode == RESULT_OK) {
            if (requestCode == HandleShareComposer.REQUEST_DOODLE) {
                contentInfoChanged = true;
                String response = data.getStringExtra("response");
                // The doodle's JSON response is merged into the content info; the folder path this
                // returns is then deleted.
                MemoResponseGSon memoInfoGSon = new Gson().fromJson(response, MemoResponseGSon.class);
                String dummyFolder = ContentShareInfoHelper.modifyContentShareInfoGSon(mContentShareInfoGSon,
                        memoInfoGSon, FolderType.TEMP_WORKSPACE);
                ShareFileSystemManager.deleteFolder(dummyFolder);
                Log.d(TAG, "dummyFolder: " + dummyFolder);
                mContentShareInfoGSon.setCopied(true);
                // The preview now shows the doodled image. setPreviewImage resets rotateDegree to
                // 0, so the old rotation is not written out again at share time.
                mOriginImageUri = ContentShareInfoHelper.getMemoImageFilePath(mContentShareInfoGSon,
                        FolderType.TEMP_WORKSPACE);
                setPreviewImage();
                isEdited = true;
            }
        } else {
            Log.d(TAG, "MEMO_CREATE_REQUEST_CODE CANCEL");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.samsung.android.familyshare.mobile.R.menu.composer_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Save mode offers only done. Share mode offers share when the group can share and done
        // otherwise, and done in share mode still shares in selectOptionsItem.
        switch (mReturnMode) {
        case SAVE_MODE:
            menu.findItem(com.samsung.android.familyshare.mobile.R.id.menu_share).setVisible(false);
            menu.findItem(com.samsung.android.familyshare.mobile.R.id.menu_done).setVisible(true);
            break;
        case SHARE_MODE:
            if (GroupManager.getInstance(getApplicationContext()).isPossibleToShare()) {
                menu.findItem(com.samsung.android.familyshare.mobile.R.id.menu_share).setVisible(true);
                menu.findItem(com.samsung.android.familyshare.mobile.R.id.menu_done).setVisible(false);
            } else {
                menu.findItem(com.samsung.android.familyshare.mobile.R.id.menu_share).setVisible(false);
                menu.findItem(com.samsung.android.familyshare.mobile.R.id.menu_done).setVisible(true);
            }
            break;
        default:
            break;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home item is left entirely to the superclass.
        if (item.getItemId() != android.R.id.home) {
            // The size warning applies only on mobile data: online, without Wi-Fi, in share mode,
            // and when the group can share.
            if (NetworkUtil.isOnline(getApplicationContext())
                    && !NetworkUtil.isWifiAvaliable(getApplicationContext())
                    && mReturnMode == ReturnMode.SHARE_MODE
                    && GroupManager.getInstance(getApplicationContext()).isPossibleToShare()) {
                ArrayList<String> fileList = new ArrayList<>();
                fileList.add(mOriginImageUri);
                fileList.add(mVideoFileUri);
                // Warn before sharing more than 20 MB without Wi-Fi
                if (ShareFileSystemManager.getTotalFileSize(fileList) > 20971520L) {
                    // The action is deferred until the user confirms; OK runs selectOptionsItem,
                    // and returning true consumes the selection so nothing runs otherwise.
                    CustomAlertDialogBuilder.showNoticeFileSize(this, new CustomAlertDialogBuilder.OkButtonClickListener() {

                        @Override
                        public void onOkButtonClicked(DialogInterface dialog) {
                            selectOptionsItem(item);
                        }
                    });
                    return true;
                }
            }
            selectOptionsItem(item);
        }
        return super.onOptionsItemSelected(item);
    }

    private void selectOptionsItem(MenuItem item) {
        int itemId = item.getItemId();
        // 사진회전
        if (ContentShareInfoHelper.getServiceType(mContentShareInfoGSon) == ServiceCode.PHOTO_STREAM
                || ContentShareInfoHelper.getServiceType(mContentShareInfoGSon) == ServiceCode.MEMO) {
            if (rotateDegree > 0) {
                contentInfoChanged = true;
                ShareFileSystemManager.copyCropImageToWorkspace(mImageViewBitmap, mContentShareInfoGSon);
                String imagePath = ContentShareInfoHelper.getPhotoImageFilePath(mContentShareInfoGSon,
                        FolderType.TEMP_WORKSPACE);
                if (ContentShareInfoHelper.getServiceType(mContentShareInfoGSon) == ServiceCode.MEMO) {
                    imagePath = ContentShareInfoHelper.getMemoImageFilePath(mContentShareInfoGSon,
                            FolderType.TEMP_WORKSPACE);
                }
                mContentShareInfoGSon.setThumbnailUri(imagePath);
            }
        }

        // The memo is attached on every path, so both sharing and the returned JSON carry it.
        ContentShareInfoHelper.putMessageOnContent(mContentShareInfoGSon, mContentMessage);

        switch (itemId) {
        case com.samsung.android.familyshare.mobile.R.id.menu_share:
            // Shares at once and shows a toast; the activity closes later, when onUpdate reports
            // CREATE_SHARE_CONTENT.
            doShareContent();
            String message = getApplicationContext().getString(R.string.posting_content_to,
                    getApplicationContext().getString(R.string.app_name));
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            break;
        case com.samsung.android.familyshare.mobile.R.id.menu_done:
            // Done shares when in share mode. In save mode it returns the content info as JSON
            // under "response", along with "contentChanged", and closes.
            if (mReturnMode == ReturnMode.SHARE_MODE) {
                doShareContent();
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("response", new Gson().toJson(mContentShareInfoGSon));
                resultIntent.putExtra("contentChanged", contentInfoChanged);
                setResult(RESULT_OK, resultIntent);
                finish();
            }

            break;

        default:
            break;
        }
    }

    /**
     * Sends a single-element list holding the content info JSON to the worker, then logs a share
     * event tagged camera or gallery.
     */
    private void doShareContent() {
        ArrayList<String> shareContents = new ArrayList<String>();
        shareContents.add(new Gson().toJson(mContentShareInfoGSon));
        new WorkerServiceClient(this).request(
                new CreateShareContentRequest(this, VMAWorkerService.class, shareContents, false), this);
        LogUtil.sendContentEvent(getApplicationContext(), ViewEvent.ContentEvent.SHARE,
                mFromCamera ? ViewEvent.ContentEvent.ItemType.CAMERA : ViewEvent.ContentEvent.ItemType.GALLERY);
    }

    @Override
    public void onUpdate(int requestId, Bundle resultData) {
        switch (RequestType.create(requestId)) {
        case PREPARE_CONTENT:
            // The prepared list is read only when "item_count" is absent or negative.
            int count = resultData.getInt("item_count", -1);
            boolean exceedVideoSize = resultData.getBoolean("exceed_video_size", false);
            if (exceedVideoSize) {
                Toast.makeText(this, getString(R.string.video_exceed_limit_size, 100, "MB"), Toast.LENGTH_LONG).show();
                onBackPressed();
            }
            if (count < 0) {
                ArrayList<String> resultDataList = resultData
                        .getStringArrayList("EXTRA_CREATE_SHARE_CONTENTS");
                // Only the first prepared item is used. Videos take the video and thumbnail URIs
                // and stop loading now; photos take the picture URI and stop loading once the
                // preview image loads.
                if (resultDataList != null && resultDataList.size() > 0) {
                    Gson gson = new Gson();
                    String item = resultDataList.get(0);
                    PickedContentInfo pickedContentInfo = gson.fromJson(item, PickedContentInfo.class);
                    ContentShareInfoGSon contentShareInfoGSon = pickedContentInfo.getContentShareInfoGSon();
                    if (ContentShareInfoHelper.getServiceType(contentShareInfoGSon) == ServiceCode.VIDEO) {
                        mVideoFileUri = pickedContentInfo.getVideoUri();
                        mOriginImageUri = pickedContentInfo.getThumbnailUri();
                        stopLoading();
                    } else {
                        mOriginImageUri = pickedContentInfo.getPictureUri();
                    }
                    setContentData();
                } else {
                    stopLoading();
                    finish();
                }
            }
            break;
        case CREATE_SHARE_CONTENT:
            // A share sheet launch has no composer caller to report to, so the main screen is
            // opened; otherwise the caller receives RESULT_OK.
            if (mFromShareVia) {
                startMainActivity();
            } else {
                setResult(RESULT_OK);
            }
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onError(int requestId, int resultCode, Bundle resultData) {
        Log.e(TAG, "onError: " + requestId + ", resultCode: " + resultCode);
        stopLoading();
        if (RequestType.create(requestId) == RequestType.PREPARE_CONTENT) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Edits are discarded only after confirmation; cancelling the dialog keeps the screen.
        if (isEdited) {
            showEditDiscardDialog(new DialogButtonClickListener() {
                @Override
                public void onPositiveButtonClicked(DialogInterface dialog, int which) {
                    if (mReturnMode == ReturnMode.SHARE_MODE) {
                        // Share mode clears the whole temp workspace root; save mode deletes only
                        // this content's folder in it.
                        ShareFileSystemManager.clearRootDirectory(FolderType.TEMP_WORKSPACE);
                    } else {
                        ShareFileSystemManager.deleteFolder(ContentShareInfoHelper.getContentRootPath(
                                mContentShareInfoGSon, FolderType.TEMP_WORKSPACE));
                    }
                    finish();
                }

                @Override
                public void onNegativeButtonClicked(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // With no edits the same cleanup runs without asking.
            if (mReturnMode == ReturnMode.SHARE_MODE) {
                ShareFileSystemManager.clearRootDirectory(FolderType.TEMP_WORKSPACE);
            } else {
                ShareFileSystemManager.deleteFolder(ContentShareInfoHelper.getContentRootPath(mContentShareInfoGSon,
                        FolderType.TEMP_WORKSPACE));
            }
            finish();
        }
    }
}
