/*
 * Turns a batch of share requests into stored and uploaded content. Each request arrives as a
 * JSON-serialized ContentShareInfoGSon, or in preview mode is rebuilt from existing inbox rows and
 * serialized into the same list. onWorkImpl then handles each content in turn: it places the files
 * in sync storage, writes the JSON files, inserts an inbox row and collects an UploadPacket. Only
 * after the whole batch does it start one UploadEngine per packet, and only when GroupManager
 * allows sharing. The engines report back through onComplete and onError, which rewrite the share
 * result of the matching inbox rows; onError also stores the failed packets' units.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.doodle.common.Utils;
import com.samsung.android.fc.framework.data.BaseDataStore;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.data.UploadUnitDAO;
import com.samsung.android.fc.framework.data.UserDAO;
import com.samsung.android.fc.framework.data.thumbnail.ThumbnailProvider;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.model.User;
import com.samsung.android.fc.framework.share.ContentShareInfoHelper;
import com.samsung.android.fc.framework.share.FolderType;
import com.samsung.android.fc.framework.share.ShareFileSystemManager;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.share.UploadEngine;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.share.model.UploadPacket;
import com.samsung.android.fc.framework.share.model.UploadUnit;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.updater.data.SilentUpdateAppManager;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.utils.ImageUtil;
import com.samsung.android.fc.framework.worker.manager.GroupManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registered as the UploadEngine listener for every packet it starts, so the two callbacks can run
 * once per engine; both are synchronized on the instance.
 */
public class CreateShareContentWorker
extends CommonWorker
implements UploadEngine.UploadEnginListener
{
  public static final String EXTRA_UPLOAD_STATUS = "EXTRA_UPLOAD_STATUS";
  public static final String EXTRA_VALUE_CONTENTSID = "EXTRA_VALUE_CONTENTSID";
  public static final String EXTRA_VALUE_DES = "EXTRA_VALUE_DES";
  public static final String EXTRA_VALUE_PROGRESS = "EXTRA_VALUE_PROGRESS";
  public static final String IS_AUTH = "createShareContentWorker";
  public static final String TAG = CreateShareContentWorker.class.getSimpleName();
  private static Object lock = new Object();
  /**
   * Static, so every construction replaces the context that all instances use, including their
   * pending upload callbacks.
   */
  private static Context mContext = null;
  private String serverErrorMsg;
  private boolean mIsFromPreview;
  private boolean mIsMemoEditMode;
  /**
   * JSON strings of ContentShareInfoGSon, filled from the intent or built by onWorkImpl in preview
   * mode. It is null when the extra is absent outside preview, which onWorkImpl treats as nothing
   * to do.
   */
  private ArrayList<String> mShareContents;
  /**
   * Read only in preview mode; stays null otherwise.
   */
  private ArrayList<String> mInboxContentIds;

  public CreateShareContentWorker(Intent intent, Context context)
  {
    super(intent);

    mIsFromPreview = intent.getBooleanExtra("EXTRA_FROM_PREVIEW", false);
    if (mIsFromPreview)
    {
      // In preview mode the extra carries inbox ids instead of serialized share contents
      mInboxContentIds = intent.getStringArrayListExtra("EXTRA_CREATE_SHARE_CONTENTS");
      mShareContents = new ArrayList();
    }
    else
    {
      mShareContents = intent.getStringArrayListExtra("EXTRA_CREATE_SHARE_CONTENTS");
    }
    // When set, onWorkImpl neither copies nor moves files and only rewrites the JSON files.
    mIsMemoEditMode = intent.getBooleanExtra("EXTRA_MEMO_EDIT_MODE", false);
    mContext = context;
  }

  public void onWorkImpl() {
    DLog.i(TAG, "onWorkImpl11", "");
	Bundle bundle = new Bundle();
    Gson gson = new Gson();
    if (this.mIsFromPreview) {
      // Rebuilds a share request from each stored inbox row. Types 1 and 4 become image and video
      // content, and 2 and 3 become memo content, the same numbers the branches below use when
      // inserting rows. Any other type keeps an empty ContentShareInfoGSon that still receives the
      // row's colour and message.
      for (String inboxId: this.mInboxContentIds) {
        InboxItem inboxItem = InboxDAO.getInstance().getItem(inboxId);
        int itemType = inboxItem.getType();
        ContentShareInfoGSon contentShareInfo = new ContentShareInfoGSon();
        if (itemType == 1) {
          contentShareInfo = ContentShareInfoHelper.createContentShareInfoGSon(mContext, inboxItem.getDataPath());

          contentShareInfo.setCopied(false);
          contentShareInfo.setThumbnailUri(inboxItem.getDataPath());
        }
        else if (itemType == 4)
        {
          contentShareInfo = ContentShareInfoHelper.createVideoContentShareInfoGSon(mContext, inboxItem.getThumbnails(), inboxItem.getDataPath());
          contentShareInfo.setCopied(false);

          ThumbnailProvider.ThumbnailsCache.getInstance(mContext).getCoverArtFile(inboxItem.getThumbnails().toString());
          contentShareInfo.setThumbnailUri(inboxItem.getThumbnails());
          contentShareInfo.setVideoUri(inboxItem.getDataPath());
        }
        else if ((itemType == 2) || (itemType == 3)) {
          // Maps the inbox type back to the memo display type: type 2 gives 1 and type 3 gives 0.
          // This reverses the mapping used at row insertion, where display type 1 yields type 2
          // and any other value yields 3.
          contentShareInfo = ContentShareInfoHelper.createMemoContentShareInfoGSon(this.mContext, inboxItem.getDataPath(), (itemType == 2) ? 1 : 0);

          contentShareInfo.setCopied(false);
          contentShareInfo.setThumbnailUri(inboxItem.getDataPath());
        }

        ContentShareInfoHelper.setMemoBackgroundColor(contentShareInfo, inboxItem.getBackgroundColor());
        ContentShareInfoHelper.putMessageOnContent(contentShareInfo, inboxItem.getMessage());
        this.mShareContents.add(gson.toJson(contentShareInfo));
      }
    }

    // A null or empty list skips everything, so no files are written, no rows are inserted and no
    // uploads start.
    if ((this.mShareContents != null) && (this.mShareContents.size() > 0)) {
      ArrayList<UploadPacket> arPacket = new ArrayList<>();
      for (String shareContent: this.mShareContents) {
        DLog.i(TAG, "onWorkImpl", "shareContents : " + shareContent);
        ContentShareInfoGSon contentshareInfo = gson.fromJson(shareContent, ContentShareInfoGSon.class);
        String ctsId = contentshareInfo.getContentsId();
        contentshareInfo.getGroupId();
        String senderId = GroupManager.getInstance(mContext)
                          .getCurrentUserId();
        User currentUser = UserDAO.getInstance()
			.getCurrentUser();
        // Stays null when there is no current user; the rows below then get a null sender name,
        // and the content keeps whatever nickname its JSON already had.
        String nickName = null;
        if (currentUser != null) {
          nickName = currentUser.getDisplayName();
          contentshareInfo.setNickName(nickName);
        }
        DLog.v(TAG, "onWorkImpl", "ctsId : " + ctsId);
        DLog.v(TAG, "onWorkImpl", "shareContent : " + shareContent);
        DLog.v(TAG, "onWorkImpl", "ContentShareInfoGSon : " + contentshareInfo.toString());

        DLog.v(TAG, "onWorkImpl", "nickName : " + nickName);
        DLog.v(TAG, "onWorkImpl", "needCopy : " + contentshareInfo.needCopied());
        if (!this.mIsMemoEditMode)
        {
          // Copying leaves the source in place, while the other branch moves the workspace file.
          // Video uses the copy helper that also takes the context.
          if (contentshareInfo.needCopied()) {
            if (ContentShareInfoHelper.getServiceType(contentshareInfo) == ServiceCode.VIDEO)
              ShareFileSystemManager.copyVideoFileToSyncStorage(mContext, contentshareInfo);
            else {
              ShareFileSystemManager.copyImageFileToSyncStorage(contentshareInfo);
            }

            // Marked before writeJsonFiles so that the JSON written for this content records the
            // copy.
            contentshareInfo.setCopied(true);
          } else {
            ShareFileSystemManager.moveWorkspaceToSyncStorage(contentshareInfo);
          }
        }
        // Runs in memo edit mode too, so an edited memo's JSON is rewritten while its files stay
        // where they are.
        ShareFileSystemManager.writeJsonFiles(contentshareInfo);
		// Reports progress once per content. The bundle is the same object each time and stays
		// empty, because nothing is put into it.
		update(bundle);
        // Created before the service branch, so every content adds exactly one packet to arPacket
        // whatever its type.
        UploadPacket transferPacket = new UploadPacket(ctsId);

        // Any other service type adds an empty packet and no inbox row.
        if (ContentShareInfoHelper.getServiceType(contentshareInfo) == ServiceCode.MEMO)
        {
          DLog.i(TAG, "onWorkImpl", " ServiceCode.DOODLE_MEMO " + ContentShareInfoHelper.getMemoDisplayType(contentshareInfo));
          boolean fromMobile = SilentUpdateAppManager.INSTANCE.getCurrentPackageName().equalsIgnoreCase("com.samsung.android.familyshare.mobile");
          // The mobile app also keeps a down-sampled index image of the memo
          if (fromMobile) {
            // Decodes the sync-folder memo image down-sampled with 760 by 760 as the bound and
            // writes it to the memo index path, which becomes the row's thumbnail below.
            ImageUtil.saveBitmapToFile(Utils.getDownsampledBitmap(mContext, Uri.fromFile(new File(ContentShareInfoHelper.getMemoImageFilePath(contentshareInfo, FolderType.SYNC_FOLDER))), 760, 760), ContentShareInfoHelper.getMemoIndexFilePath(contentshareInfo, FolderType.SYNC_FOLDER));
          }

          // Display type 1 gives inbox type 2 and any other value gives 3. The row is UPLOADING
          // only when sharing is possible, the same check that decides whether uploads start at
          // the end, so content that will not be uploaded is SUCCESS at once. Without the index
          // image the thumbnail is null.
          InboxItem.Builder builder = new InboxItem.Builder(ctsId, ctsId, (ContentShareInfoHelper.getMemoDisplayType(contentshareInfo) == 1) ? 2 : 3)
          .setSenderId(senderId)
          .setSenderNameFromMeta(nickName)
          .setGroupId(GroupManager.getInstance(mContext).getCurrentGroupId())
          .setShareResult(GroupManager.getInstance(mContext).isPossibleToShare() ? ShareType.ResultCode.UPLOADING : ShareType.ResultCode.SUCCESS)
          .setThumbnails(fromMobile ? IOUtil.createUriFromFilePath(ContentShareInfoHelper.getMemoIndexFilePath(contentshareInfo, FolderType.SYNC_FOLDER)).toString() : null)
          .setImage(IOUtil.createUriFromFilePath(ContentShareInfoHelper.getMemoImageFilePath(contentshareInfo, FolderType.SYNC_FOLDER)).toString())
          .setDataPath(ContentShareInfoHelper.getMemoImageFilePath(contentshareInfo, FolderType.SYNC_FOLDER))
          .setBackgroundColor(ContentShareInfoHelper.getMemoBackgroundColor(contentshareInfo))
          .setMessage(ContentShareInfoHelper.getMessageOnContent(contentshareInfo))
          .setLastUpdatedTime(System.currentTimeMillis());

          InboxItem inboxItem = builder.build();
          // Inserted as read, since the sender is the current user.
          inboxItem.read();
          InboxDAO.getInstance().insert(inboxItem);

          DLog.v(TAG, "ShareMemo Memo image1 :", ContentShareInfoHelper.getMemoIndexFilePath(contentshareInfo, FolderType.SYNC_FOLDER));

          // The upload units are the contents JSON first, then the memo image.
          transferPacket.add(new UploadUnit(ContentShareInfoHelper.getContentsJsonPath(contentshareInfo), ctsId));
          transferPacket.add(new UploadUnit(ContentShareInfoHelper.getMemoImageFilePath(contentshareInfo, FolderType.SYNC_FOLDER), ctsId));
        }
        else if (ContentShareInfoHelper.getServiceType(contentshareInfo) == ServiceCode.PHOTO_STREAM)
        {
          DLog.i(TAG, "onWorkImpl", " ServiceCode.Photo ");

          InboxItem.Builder builder = new InboxItem.Builder(ctsId, ctsId, 1)
          .setSenderId(senderId)
          .setSenderNameFromMeta(nickName)
          .setGroupId(GroupManager.getInstance(mContext).getCurrentGroupId())
          .setThumbnails(IOUtil.createUriFromFilePath(ContentShareInfoHelper.getPhotoImageFilePath(contentshareInfo, FolderType.SYNC_FOLDER)).toString())
          .setImage(IOUtil.createUriFromFilePath(ContentShareInfoHelper.getPhotoImageFilePath(contentshareInfo, FolderType.SYNC_FOLDER)).toString())
          .setDataPath(ContentShareInfoHelper.getPhotoImageFilePath(contentshareInfo, FolderType.SYNC_FOLDER))
          .setBackgroundColor(ContentShareInfoHelper.getMemoBackgroundColor(contentshareInfo))
          .setMessage(ContentShareInfoHelper.getMessageOnContent(contentshareInfo))
          .setShareResult(GroupManager.getInstance(mContext).isPossibleToShare() ? ShareType.ResultCode.UPLOADING : ShareType.ResultCode.SUCCESS)
          .setLastUpdatedTime(System.currentTimeMillis());

          InboxItem inboxItem = builder.build();
          // Thumbnail and image were built from the same photo path, so whenever the two URIs
          // match the row keeps only the image.
          if (inboxItem.getImage().equals(inboxItem.getThumbnails())) {
            inboxItem.setThumbnail(null);
          }
          inboxItem.read();
          InboxDAO.getInstance().insert(inboxItem);

          transferPacket.add(new UploadUnit(ContentShareInfoHelper.getContentsJsonPath(contentshareInfo), ctsId));
          transferPacket.add(new UploadUnit(ContentShareInfoHelper.getPhotoImageFilePath(contentshareInfo, FolderType.SYNC_FOLDER), ctsId));
        }
        else if (ContentShareInfoHelper.getServiceType(contentshareInfo) == ServiceCode.VIDEO)
        {
          DLog.i(TAG, "onWorkImpl", " ServiceCode.VIDEO ");

          InboxItem.Builder builder = new InboxItem.Builder(ctsId, ctsId, 4)
          .setSenderId(senderId)
          .setSenderNameFromMeta(nickName)
          .setGroupId(GroupManager.getInstance(mContext).getCurrentGroupId())
          .setThumbnails(IOUtil.createUriFromFilePath(ContentShareInfoHelper.getVideoIndexFilePath(contentshareInfo, FolderType.SYNC_FOLDER)).toString())
          .setImage(IOUtil.createUriFromFilePath(ContentShareInfoHelper.getVideoIndexFilePath(contentshareInfo, FolderType.SYNC_FOLDER)).toString())
          .setDataPath(ContentShareInfoHelper.getVideoFilePath(contentshareInfo, FolderType.SYNC_FOLDER))
          .setBackgroundColor(ContentShareInfoHelper.getMemoBackgroundColor(contentshareInfo))
          .setMessage(ContentShareInfoHelper.getMessageOnContent(contentshareInfo))
          .setShareResult(GroupManager.getInstance(mContext).isPossibleToShare() ? ShareType.ResultCode.UPLOADING : ShareType.ResultCode.SUCCESS)
          .setLastUpdatedTime(System.currentTimeMillis());

          InboxItem inboxItem = builder.build();
          // Replaces the index-file URIs given to the builder with URIs from
          // BaseDataStore.Thumbnails for this row, passing 512 for the thumbnail and -1 for the
          // image.
          inboxItem.setThumbnail(BaseDataStore.Thumbnails.getThumbnailUri(inboxItem, 512).toString());
          inboxItem.setImage(BaseDataStore.Thumbnails.getThumbnailUri(inboxItem, -1).toString());

          inboxItem.read();
          InboxDAO.getInstance().insert(inboxItem);

          // Three units: the contents JSON, the index image, then the video file.
          transferPacket.add(new UploadUnit(ContentShareInfoHelper.getContentsJsonPath(contentshareInfo), ctsId));
          transferPacket.add(new UploadUnit(ContentShareInfoHelper.getVideoIndexFilePath(contentshareInfo, FolderType.SYNC_FOLDER), ctsId));
          transferPacket.add(new UploadUnit(ContentShareInfoHelper.getVideoFilePath(contentshareInfo, FolderType.SYNC_FOLDER), ctsId));
        }
        arPacket.add(transferPacket);
      }
      // Checked once for the whole batch. When it is false, the files and rows stay as written and
      // no packet is uploaded, which matches the SUCCESS rows inserted above.
      if (GroupManager.getInstance(mContext).isPossibleToShare()) {
        DLog.v(TAG, "onWorkerImpl", "pairing : " + GroupManager.getInstance(mContext).isPaired());

        DLog.v(TAG, "onWorkerImpl", "group member : " + GroupManager.getInstance(mContext).getGroupMemberCount());

        for (UploadPacket up: arPacket) {
          // Each packet gets its own engine, and each engine reports to this worker.
          UploadEngine transferEngine = new UploadEngine(mContext, up.getContentsId());
          transferEngine.uploadPacket(up, this);
          DLog.v(TAG, "onWorkerImpl", "upload contentsId : " + up.getContentsId());
          try
          {
            // Waits 300 ms before starting the next engine; an interrupt is printed and the loop
            // goes on with the next packet.
            Thread.sleep(300L);
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Rebuilds each returned packet's stored row with SUCCESS and writes them all in one
   * updateWithTx call. Ids with no row are logged and skipped, so the logged count can be lower
   * than the number of packets.
   */
  public synchronized void onComplete(ArrayList<UploadPacket> arResponsePacket) {
    DLog.d(TAG, "onComplete", "Share Success packets :" + arResponsePacket);
    ArrayList list = new ArrayList();
    InboxItem.Builder builder = null;
    for (UploadPacket p: arResponsePacket) {
      InboxItem item = InboxDAO.getInstance().getItemFromTable(p.getContentsId());
      if (item != null) {
        builder = new InboxItem.Builder(item);
        builder.setShareResult(ShareType.ResultCode.SUCCESS);
        list.add(builder.build());
      } else {
        DLog.e(TAG, "onComplete", "Not Found Contents Id: " + p.getContentsId());
      }
    }
    int count = InboxDAO.getInstance().updateWithTx(list);
    DLog.d(TAG, "onComplete", "update inbox item count :" + count);
  }

  /**
   * Only FAILED stores the units for retry, updates the rows and reads the packets' server
   * messages for the toast. For other codes the rows are left as they are.
   */
  public synchronized void onError(ShareType.ResultCode resultCode, ArrayList<UploadPacket> arResponsePacket) {
    // Cleared on every call, so a message from an earlier call never triggers the toast; for codes
    // other than FAILED it stays null and no toast appears.
    this.serverErrorMsg = null;
    if (ShareType.ResultCode.FAILED == resultCode) {
      InboxItem item;
      DLog.d(TAG, "onError", new StringBuilder().append("Uploading Failed packets :").append(arResponsePacket.size()).toString());
      // Keep the failed upload units so they can be retried later
      for (UploadPacket p: arResponsePacket) {
        int size = UploadUnitDAO.getInstance().insert(p.getUploadUnitList());
        DLog.d(TAG, "onError", "insert try :" + p.getUploadUnitList()
                               .size() + " insert :" + size);
      }

      ArrayList list = new ArrayList();
      InboxItem.Builder builder = null;
      for (UploadPacket p: arResponsePacket) {
        item = InboxDAO.getInstance().getItemFromTable(p.getContentsId());
        if (item != null) {
          builder = new InboxItem.Builder(item);
          // Stores the code that was passed in, which in this branch is always FAILED.
          builder.setShareResult(resultCode);
          list.add(builder.build());
        } else {
          DLog.e(TAG, "onError", "Not Found Contents Id: " + p.getContentsId());
        }

        // Keeps only the first non-empty message of this call's packets.
        if ((this.serverErrorMsg == null) &&
          (!p.getServerErrorMsg().isEmpty())) {
          this.serverErrorMsg = p.getServerErrorMsg();
        }

      }

      int count = InboxDAO.getInstance().updateWithTx(list);
      DLog.d(TAG, "onError", "update inbox item count :" + count);
    }

    // Only the first non-empty message kept above is checked, so a matching message in a later
    // packet of the same call shows no toast. The text is the daily size limit resource formatted
    // with 2 and "GB".
    if ((this.serverErrorMsg != null) && (this.serverErrorMsg.contains("20003")))
      toast(mContext, mContext.getString(R.string.maximum_total_daily_file_size, 2, "GB"), Toast.LENGTH_LONG);
  }
}
