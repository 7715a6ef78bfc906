/*
 * Models one inbox entry of shared media, filled either from a database cursor row through
 * createByCursor or assembled through the nested Builder, whose build step reads local image files
 * to fill in missing dimensions, EXIF orientation and mime type. Several getters fill their field
 * the first time it is needed and cache it (thumbnail URI, mime type, file size), so calls like
 * toString and build can change the object's state. Flags such as new, display dash and server
 * synced are stored as ints and exposed as booleans or ints. Static helpers turn the integer item
 * type into view-event enums and display text. Equality matches on either the row id or the item
 * id.
 */
package com.samsung.android.fc.framework.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.data.BaseDataStore;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.utils.ImageUtil;
import com.samsung.android.fc.framework.utils.MediaUtil;
import com.samsung.android.fc.framework.utils.TimeDisplay;
import com.samsung.phoenix.sdk.events.ViewEvent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class InboxItem implements MediaItem{
    
    public static final String UNKNOWN_USER = "<unknown>";

    
    private static final String LOG_TAG = InboxItem.class.getSimpleName();
    /**
     * Shared formatter for getDisplayFileSize: at least one integer digit and exactly two fraction
     * digits, so 0.5 prints as 0.50.
     */
    private static final DecimalFormat DECIMAL = new DecimalFormat("####0.00");
    private int mId;
    private String mInboxId;
    private int mType;
    private String mSenderId;
    private String mMessage;
    private String mDescription;
    private String mThumbnail;
    private String mImage;
    private String mBackgroundColor;
    private long mLastUpdateTime;
    /**
     * Starts at 1, so an item counts as unread until read() is called or the cursor supplies
     * is_new.
     */
    private int mIsNew = 1;
    private String mThreadId;
    /**
     * Stays 1 when the cursor has no item_count column, which keeps isThreadItem false for plain
     * rows.
     */
    private int mThreadCount = 1;
    /**
     * Kept as an int flag, and shouldDisplayDash treats any value of 1 or more as true.
     */
    private int mDisplayDash = 1;
    private String mShareMeta;
    private String mGroupId;
    private ShareType.ResultCode mResultCode = ShareType.ResultCode.SUCCESS;
    private String mDataPath;
    private int mServerSynced = 1; // default value is true
    /**
     * -1 means there is no media id, and isSavedInGallery checks for this value.
     */
    private long mMediaId = -1;
    private int mWidth;
    private int mHeight;
    /**
     * Holds an ExifInterface orientation constant, read from the cursor or worked out in
     * Builder.build.
     */
    private int mOrientation;
    
    /**
     * Sender names come from this object, so a null here makes getSenderName() return null.
     */
    private User mSimpleUser;
    private int mThreadUnread;
    
    private String mSenderNameFromMeta;
    private String mExpiredDate;
    private String mMimeType;
    /**
     * -1 means the size is unknown: getFileSize then tries the local file, and getDisplayFileSize
     * returns null for it.
     */
    private long mFileSize = -1;
    private String mSenderProfileImage;
    private String mGroupName;
    
    /**
     * Formatting rule used by getLastUpdateTimeString; it can be replaced through setTimeDisplay.
     */
    private TimeDisplay mTimeDisplay = TimeDisplay.BasicTimeDisplay.DISPLAY;

    /**
     * Instances come only from createByCursor or the Builder.
     */
    private InboxItem() {}

    /**
     * Reads the cursor's current row. The columns here are read without checking their index, so
     * the row must contain every one of them. The optional view columns are handled afterwards in
     * loadInboxViewData.
     */
    public static InboxItem createByCursor(Cursor cursor){
        InboxItem item = new InboxItem();

        item.mId = cursor.getInt(cursor.getColumnIndex("_id"));
        item.mInboxId = cursor.getString(cursor.getColumnIndex("item_id"));
        item.mType = cursor.getInt(cursor.getColumnIndex("item_type"));
        item.mSenderId = cursor.getString(cursor.getColumnIndex("sender_id"));
        item.mThreadId = cursor.getString(cursor.getColumnIndex("thread_id"));
        item.mMessage = cursor.getString(cursor.getColumnIndex("message"));
        item.mDescription = cursor.getString(cursor.getColumnIndex("description"));
        item.mThumbnail = cursor.getString(cursor.getColumnIndex("thumbnail_uri"));
        item.mImage = cursor.getString(cursor.getColumnIndex("image_uri"));
        item.mBackgroundColor = cursor.getString(cursor.getColumnIndex("background_color"));
        item.mLastUpdateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        item.mIsNew = cursor.getInt(cursor.getColumnIndex("is_new"));

        item.mDisplayDash = cursor.getInt(cursor.getColumnIndex("display_dash"));

        item.mShareMeta = cursor.getString(cursor.getColumnIndex("share_meta_file_path"));
        item.mResultCode = ShareType.ResultCode.create(cursor.getInt(cursor.getColumnIndex("share_result_code")));

        item.mGroupId = cursor.getString(cursor.getColumnIndex("group_id"));
        
        item.mDataPath = cursor.getString(cursor.getColumnIndex("data_path"));
        
        item.mServerSynced = cursor.getInt(cursor.getColumnIndex("server_synced"));

        item.mMediaId = cursor.getLong(cursor.getColumnIndex("media_id"));
        
        item.mWidth = cursor.getInt(cursor.getColumnIndex("media_width"));
        item.mHeight = cursor.getInt(cursor.getColumnIndex("media_height"));
        
        item.mSenderNameFromMeta = cursor.getString(cursor.getColumnIndex("meta_sender_name"));
        item.mExpiredDate = cursor.getString(cursor.getColumnIndex("expired_date"));
        
        item.mOrientation = cursor.getInt(cursor.getColumnIndex("orientation"));
        
        item.mMimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
        item.mFileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        loadInboxViewData (item, cursor);
        return item;
    }
    
    /**
     * Fills the joined view fields from the same row. Each column is used only if getColumnIndex
     * finds it (index of 0 or more), so a missing column leaves the default: thread count 1,
     * unread 0, group name and profile null.
     */
    private static void loadInboxViewData(InboxItem item, Cursor cursor){
        // Built from the same cursor row, so it depends on the cursor position createByCursor was
        // given.
        item.mSimpleUser = User.createSimpleUser(cursor);

        int colIndex;
        colIndex = cursor.getColumnIndex("item_count");
        if(colIndex >= 0){
            item.mThreadCount = cursor.getInt(colIndex);
        }
        
        colIndex = cursor.getColumnIndex("thread_unread");
        if(colIndex >= 0){
            item.mThreadUnread = cursor.getInt(colIndex);
        }

        colIndex = cursor.getColumnIndex("sender_group");
        if(colIndex >= 0){
            item.mGroupName = cursor.getString(colIndex);
        }
        
        colIndex = cursor.getColumnIndex("sender_profile");
        if(colIndex >= 0){
            item.mSenderProfileImage = cursor.getString(colIndex);
        }
    }
 
    public String getExpiredDate(){
        return mExpiredDate;
    }
    
    public String getShareMeta(){
        return mShareMeta;
    }
    
    public void setLastUpdatedTime(long time){
        mLastUpdateTime = time;
    }
    
    public void setShareMeta(String shareMeta){
        mShareMeta = shareMeta;
    }

    /**
     * A count of 1 or less means a single item, so a row that never had item_count is never a
     * thread.
     */
    public boolean isThreadItem(){
        return mThreadCount > 1;
    }
    
    public int getId(){
        return mId;
    }
    
    @Override
    public String getItemId(){
        return mInboxId;
    }
    
    public void setItemId(String server_id){
        mInboxId = server_id;
    }
    
    public void setThreadId(String thread_id){
        mThreadId = thread_id;
    }
    
    public void setThumbnail(String thumbnail){
        mThumbnail = thumbnail;
    }
    
    public void setImage(String image){
        mImage = image;
    }
    
    public void setDataPath(String file_path){
        mDataPath = file_path;
    }
    
    public String getThreadId(){
        return mThreadId;
    }
    
    public int getThreadCount(){
        return mThreadCount;
    }
    
    public int getThreadUnreadCount(){
        // A thread reports the unread count stored for the thread. A single item reports 1 when
        // new and 0 when read, e.g. a new single item gives 1 and a thread with thread_unread 3
        // gives 3.
        return isThreadItem() ? mThreadUnread : (isNew() ? 1 : 0);
    }
    
    public ShareType.ResultCode getShareResultCode(){
        return mResultCode;
    }
    
    public void setShareResultCode(ShareType.ResultCode code){
        mResultCode = code;
    }
    
    public boolean shouldDisplayDash(){
        // Any value of 1 or more counts as true, so a stored 2 also shows the dash.
        return mDisplayDash >= 1;
    }
    
    public void setDisplayDash(boolean display){ 
        mDisplayDash = display ? 1 : 0;
    }

    public int getType() {
        return mType;
    }
    
    // item types: 1 photo, 2 doodle memo, 3 doodle photo, 4 video
    public static ViewEvent.InboxEvent.ItemType asInboxViewEventType(int inboxType){
        ViewEvent.InboxEvent.ItemType vt = null;
        
        switch (inboxType) {
            case 1:{
                vt = ViewEvent.InboxEvent.ItemType.PHOTO;
                break;
            }
            case 2:{
                vt = ViewEvent.InboxEvent.ItemType.DOODLE;
                break;
            }
            case 3:{
                vt = ViewEvent.InboxEvent.ItemType.PHOTO;

                break;
            }
            case 4:{
                vt = ViewEvent.InboxEvent.ItemType.VIDEO;
                break;
            }
        }
        
        return vt;
    }
    
    /**
     * Same mapping as asInboxViewEventType, but returns the content-event enum; unknown types give
     * null.
     */
    public static ViewEvent.ContentEvent.ItemType asContentViewEventType(int inboxType){
        ViewEvent.ContentEvent.ItemType vt = null;
        
        switch (inboxType) {
        case 1:{
            vt = ViewEvent.ContentEvent.ItemType.PHOTO;
            break;
        }
        case 2:{
            vt = ViewEvent.ContentEvent.ItemType.DOODLE;
            break;
        }
        case 3:{
            vt = ViewEvent.ContentEvent.ItemType.PHOTO;

            break;
        }
        case 4:{
            vt = ViewEvent.ContentEvent.ItemType.VIDEO;
            break;
        }
        }
        
        return vt;
    }
    
    /**
     * Returns fixed English labels per type. Any type outside 1 to 4 gives an empty string.
     */
    public String getTypeString(Context context){
        String typeStr = "";
        switch (mType) {
            case 1:{
                typeStr = "photos";
                break;
            }
            
            case 2:{
                typeStr = "Doodle Memo";
                break;
            }
            case 3:{
                typeStr = "Doodle Photo";

                break;
            }
            case 4:{
                typeStr = "video";
                break;
            }
        }
        return typeStr;
    }
    
    public String getSenderId(){
        return mSenderId;
    }
    
    public void setSenderId(String sender_id){
        mSenderId = sender_id;
    }
    
    public String getSenderName(Context context){
        // Falls back to the localized unknown-user string only when the name is null and a context
        // was given; with a null context the result can still be null.
        String display_name = getSenderName();
        
        if(display_name == null && context != null){
            display_name = context.getString(R.string.unknown_user);
        }
        
        return display_name;
    }
    
    public String getSenderName(){
        // Null when no simple user was loaded, and otherwise whatever display name the user holds.
        return mSimpleUser != null ? mSimpleUser.getDisplayName() : null;
    }
    
    public String getSenderNameFromMeta(){
        return mSenderNameFromMeta;
    }
    
    public String getSenderProfile(){
        return mSenderProfileImage;
    }
    
    public String getMessage(){
        return mMessage;
    }
    
    public String getMimeType(){
        // Works out the mime type from the data path once, then caches it. It stays null or empty
        // if there is no data path.
        if(TextUtils.isEmpty(mMimeType) && !TextUtils.isEmpty(getDataPath())){
            mMimeType = MediaUtil.getMimeType(getDataPath());
        }
        
        return mMimeType;
    }
    
    public void setMimeType(String mime_type){
        mMimeType = mime_type;
    }
    
    public String getDisplayFileSize(){
        return getDisplayFileSize(getFileSize());
    }
    
    /**
     * Converts bytes to megabytes by dividing by 1024*1024. For example, 1572864 bytes gives 1.5,
     * formatted as 1.50MB.
     */
    public static String getDisplayFileSize(long file_size){
        String size_string = null;
        float file_size_as_MB = file_size;
        
        // Negative sizes, including the -1 unknown marker, give null; a size of 0 gives 0.00MB.
        if(file_size_as_MB < 0){
            return size_string;
        }else{
            file_size_as_MB = file_size / (float)(1024*1024);
            size_string = DECIMAL.format(file_size_as_MB)+"MB";
        }
        
        
        return size_string;
    }
    
    public long getFileSize(){
        // Only reads the file when no positive size is cached and the data path is a file source.
        // File.length() returns 0 for a missing file, so that case is looked up again on later
        // calls.
        if(mFileSize <= 0 && IOUtil.isFileSource(getDataPath())){
            File file = new File(getDataPath());
            mFileSize = file.length();
        }
        
        return mFileSize;
    }
    
    public void setFileSize(long file_size){
        mFileSize = file_size;
    }
    
    public String getDescription(){
        return mDescription;
    }

    @Override
    public String getThumbnails(){
        // When no thumbnail is set, builds one from the data store for this item and caches its
        // string form. Because of this, the method never returns null unless that lookup does.
        if(mThumbnail == null){
            mThumbnail = BaseDataStore.Thumbnails.getThumbnailUri(this).toString();
            DLog.i(LOG_TAG, "getThumbnails", "thumbnail is null. so make new thumbnail. uri - "+mThumbnail);
        }
        return mThumbnail;
    }
    
    @Override
    public String getImage(){
        return mImage;
    }
    
    @Override
    public String getDataPath(){
        return mDataPath;
    }
    
    public String getBackgroundColor(){
        return mBackgroundColor;
    }
    
    public long getLastUpdateTime(){
        return mLastUpdateTime;
    }

    public String getGroupId(){
        return mGroupId;
    }
    
    public String getGroupName(){
        return mGroupName;
    }
    
    public void setTimeDisplay(TimeDisplay display){
        mTimeDisplay = display;
    }
    
    public String getLastUpdateTimeString(Context context){
        // Passes the current wall-clock millis and the stored update time to the TimeDisplay; the
        // TimeDisplay decides the wording.
        long now = System.currentTimeMillis();
        return mTimeDisplay.getTime(context, now, mLastUpdateTime, TimeUnit.SECONDS);
    }
    
    public boolean isNew(){
        // Any positive value counts as new; read() sets it to 0.
        return mIsNew > 0;
    }
    
    public void read(){
        mIsNew = 0;
    }
    
    public int getServerSynced(){
        return mServerSynced;
    }
    
    public void setServerSynced(boolean synced){
        // Stored as 1 or 0, and getServerSynced returns that int directly.
        mServerSynced = (synced ? 1 : 0);
    }

    public void setMediaId(long media_id){
        mMediaId = media_id;
    }
    
    public int getOrientation(){
        return mOrientation;
    }
    
    public long getMediaId(){
        return mMediaId;
    }
    
    public boolean isSavedInGallery(){
        // True for any media id of 0 or more; the default of -1 means it is not in the gallery.
        return mMediaId >= 0;
    }
    
    @Override
    public boolean equals(Object o) {
        // Items are equal when either the non-zero row id or the item id matches. The item-id test
        // needs a non-null item id whenever the row ids do not match.
        if(o instanceof InboxItem){
            if(getId() != 0 && getId() == ((InboxItem)o).getId()){
                return true;
            }else if(getItemId().equals(((InboxItem)o).getItemId())){
                return true;
            }
        }else{
            // Any object that is not an InboxItem, including null, is never equal.
            return false;
        }
        // Reached when neither id matches, and falls back to Object identity.
        return super.equals(o);
    }

    public void updateThumbnailPath(){
        // getThumbnails runs first and may generate a thumbnail. The thumbnail is cleared only
        // when it is a network source while the data is local, so the next getThumbnails call
        // rebuilds it from the data store.
        if(IOUtil.isNetworkSource(getThumbnails()) && !IOUtil.isNetworkSource(getDataPath())){
            setThumbnail(null); // re create thumbnail in getThumbnails()
            DLog.d(LOG_TAG, "updateThumbnailPath", "thumbnail is network source. so update thumbnail path.");
        }
    }
    
    @Override
    public int hashCode() {
        // Constant, because equals may match on either the row id or the item id alone.
        int result = 17;

        return result;
    }
    
    @Override
    public String toString() {
        // Calls getThumbnails, so printing an item can generate and cache a thumbnail URI.
        return "id - "+ getItemId() 
                + ", type - " + getType()
                + ", sender - " + getSenderName()
                + ", code - " + getShareResultCode()+"\n"
                + "thumb -" + getThumbnails()+"\n"
                + "image - " +getImage()+"\n"
                + "data -" +getDataPath();
    }
    
    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    public boolean isLocal(){
        // True only when the data path is a file source; a null or network path gives false.
        return IOUtil.isFileSource(mDataPath);
    }
    
    @Override
    public boolean isVideo() {
        // Type 4 is the value that the view-event helpers map to VIDEO.
        return getType() == 4;
    }
    
    @Override
    public boolean isExpired() {
        // The expiry rule is decided by MediaUtil, not by comparing mExpiredDate here.
        return MediaUtil.isExpiredInboxItem(this);
    }

    /**
     * Sets fields directly on a single InboxItem and returns that same instance from build(); it
     * does not copy the item.
     */
    public static class Builder{
        private InboxItem item;
        
        /**
         * Wraps an existing item, so setters and build() change the object passed in.
         */
        public Builder(InboxItem item){
            this.item = item;
        }
        
        /**
         * Starts a new item with the three identifying fields. All other fields keep their
         * defaults until set.
         */
        public Builder(String item_id, String thread_id, int item_type){
            item = new InboxItem();
            item.mInboxId = item_id;
            item.mType = item_type;
            item.mThreadId = thread_id;
        }
        
        public Builder setSenderId(String sender_id){
            item.mSenderId = sender_id;
            return this;
        }
        
        public Builder setThumbnails(String thumbnails_uri){
            item.mThumbnail = thumbnails_uri;
            return this;
        }
        
        /**
         * Writes the same field as setDownloadResult, so whichever is called last wins.
         */
        public Builder setShareResult(ShareType.ResultCode code){
            item.setShareResultCode(code);
            return this;
        }
        
        public Builder setDataPath(String data_path){
            item.mDataPath = data_path;
            return this;
        }

        public Builder setImage(String image_uri){
            item.mImage = image_uri;
            return this;
        }
        
        public Builder setBackgroundColor(String background_color_str){
            item.mBackgroundColor = background_color_str;
            return this;
        }
        
        public Builder setMessage(String message){
            item.mMessage = message;
            return this;
        }
        
        public Builder setGroupId(String group_id){
            item.mGroupId = group_id;
            return this;
        }
        
        public Builder setDescription(String description){
            item.mDescription = description;
            return this;
        }
        
        public Builder setLastUpdatedTime(long last_updated_time){
            item.mLastUpdateTime = last_updated_time;
            return this;
        }
        
        public Builder setServerSynced(boolean synced){
            item.mServerSynced = (synced ? 1 : 0);
            return this;
        }
        
        public Builder setDisplayDash(boolean display){
            item.setDisplayDash(display);
            return this;
            
        }
        
        public Builder setWidth(int width){
            item.mWidth = width;
            return this;
        }
        
        public Builder setHeight(int height){
            item.mHeight = height;
            return this;
        }
        
        public Builder setExpiredDate(String expired_date){
            item.mExpiredDate = expired_date;
            return this;
        }
        
        /**
         * Same field as setShareResult; the last call decides the result code.
         */
        public Builder setDownloadResult(ShareType.ResultCode result_code){
            item.mResultCode = result_code;
            return this;
        }
        
        public Builder setSenderNameFromMeta(String sender_name_from_meta){
            item.mSenderNameFromMeta = sender_name_from_meta;
            return this;
        }
        
        public Builder setMimeType(String mime_type){
            item.mMimeType = mime_type;
            return this;
        }
        
        public Builder setFileSize(long file_size){
            item.mFileSize = file_size;
            return this;
        }
        
        /**
         * Reads the local image only when width, height or mime type is missing. When it does,
         * width, height and orientation are all replaced, even ones set through setWidth or
         * setHeight, e.g. when only the mime type was absent.
         */
        public InboxItem build() {
            if(item.getWidth() <= 0 || item.getHeight() <= 0 || TextUtils.isEmpty(item.mMimeType)){
                String path = item.getImage();
                if(path == null){
                    // With no image URI, falls back to getThumbnails, which may create and cache a
                    // thumbnail from the data store.
                    path = item.getThumbnails();
                    DLog.d(LOG_TAG, "build", "file path is null");
                }
                
                DLog.d(LOG_TAG, "build", "path - "+path);

                // Only local paths are read; a URI is first turned into an absolute file path.
                if(path != null && !IOUtil.isNetworkSource(path)){

                    path = IOUtil.getAbsoluteFilePathFromUri(path);
                    
                    int orientation = 0;
                    // If the EXIF read fails, orientation stays 0 and the raw bitmap size is used.
                    try {
                        ExifInterface exif = new ExifInterface(path);
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    
                    // Reads the image's width and height from ImageUtil.
                    BitmapFactory.Options options = ImageUtil.getImageSize(path);
                    item.mWidth = options.outWidth;
                    item.mHeight = options.outHeight;
                    item.mOrientation = orientation;
                    
                    // For 90 or 270 degree rotation, width and height are swapped to give the
                    // displayed size, e.g. a 4000x3000 image with ROTATE_90 becomes width 3000 and
                    // height 4000.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                        case ExifInterface.ORIENTATION_ROTATE_270:{
                            item.mWidth = options.outHeight;
                            item.mHeight = options.outWidth;
                            break;
                        }
                    }
                }else if(!TextUtils.isEmpty(item.mThumbnail) && IOUtil.isFileSource(item.mThumbnail)){
                    /**
                     * thumbnail uri is file uri. so get image width, height by this path
                     */
                    path = IOUtil.getAbsoluteFilePathFromUri(item.mThumbnail);
                    int orientation = 0;
                    try {
                        ExifInterface exif = new ExifInterface(path);
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    
                    BitmapFactory.Options options = ImageUtil.getImageSize(path);
                    item.mWidth = options.outWidth;
                    item.mHeight = options.outHeight;
                    item.mOrientation = orientation;
                    
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                        case ExifInterface.ORIENTATION_ROTATE_270:{
                            item.mWidth = options.outHeight;
                            item.mHeight = options.outWidth;
                            break;
                        }
                    }
                }
                
                // The mime type always comes from the data path, not from the image that was read;
                // it stays empty if there is no data path.
                if(TextUtils.isEmpty(item.mMimeType) && !TextUtils.isEmpty(item.getDataPath())){
                    item.mMimeType = MediaUtil.getMimeType(item.getDataPath());
                }
                
                DLog.d(LOG_TAG, "build", "image width - "+item.mWidth
                                        +", height - "+item.mHeight
                                        +", orientation - "+item.mOrientation
                                        +", mime - "+item.mMimeType
                                        +", size - "+item.mFileSize);
            }
            
            // Returns the same instance that was built or wrapped, so later Builder calls would
            // still change it.
            return item;
        }
    }

}
