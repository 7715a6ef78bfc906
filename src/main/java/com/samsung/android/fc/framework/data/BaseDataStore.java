/*
 * Defines the content URIs, column names and integer or string codes for the tables behind one
 * content provider authority. It also builds thumbnail request URIs and decodes the bitmap
 * returned for them. Each nested *DB class joins CONTENT_AUTHORITY_SLASH with its own path and
 * parses the result once, when that class is initialized. The column interfaces extend
 * BaseColumns, so classes implementing them also inherit _ID and _COUNT. Thumbnails builds
 * query-parameter URIs that getThumbnails then opens read-only through a ContentResolver and
 * decodes, optionally downsampled.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;

import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.model.MediaItem;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.ImageUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BaseDataStore {
    /**
     * Authority shared by every content URI built in this file, so changing it moves all of them
     * at once.
     */
    public static final String AUTHORITY = "com.samsung.android.familyshare.provider";
    /**
     * A constant expression, so it already holds its value when the nested classes' static
     * initializers parse their URIs.
     */
    public static final String CONTENT_AUTHORITY_SLASH = "content://" + AUTHORITY + "/";

    /**
     * Column names for user rows; UserDB implements this, so callers can write UserDB.NAME and
     * also reach the inherited BaseColumns._ID.
     */
    public interface UserColumns extends BaseColumns {
        String UID = "uid";
        String DUID = "duid";
        String NAME = "user_name";
        String PROFILE_NAME = "profile_name";
        String CONTACT_NAME = "contact_name";
        String TYPE = "user_type";
        String PHONE_NUMBER = "phone_number";
        String COUNTRY_CODE = "country_code";
        String LAST_UPDATED_TIME = "last_updated_time";
        String NOTIFICATION_TONE = "notification_tone";
        String PROFILE_IMAGE = "profile_image";
        String USER_MODIFIED = "user_modified";
        String INBOX_NAME = "inbox_name";
    }

    /**
     * Class UserDB.
     */
    public static class UserDB implements UserColumns {
        private static final String URI_PATH = "user";
        /**
         * Parsed once, when the class is initialized. getContentUriString can read URI_PATH here
         * because a static final String set from a literal is a constant variable, already set
         * before any static initializer runs. The result is AUTHORITY, a slash, then "user"; every
         * *DB class below repeats this pattern with its own path.
         */
        private static Uri CONTENT_URI = Uri.parse(getContentUriString());

        private static String getContentUriString() {
            return CONTENT_AUTHORITY_SLASH + getUriPath();
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static String getUriPath() {
            return URI_PATH;
        }
    }

    /**
     * Class UserType.
     */
    public static class UserType {
        /**
         * Two integer codes, starting at 0.
         */
        public static final int ME = 0;
        public static final int OTHER = 1;
    }

    public interface ShareInfoColumns extends BaseColumns {
        String CONTENT_TOKEN = "content_token";
        String MODIFIER_AFTER = "modified+after";
    }

    /**
     * Class ShareInfoDB.
     */
    public static class ShareInfoDB implements GroupUsersColumns {
        private static final String URI_PATH = "shareInfo";
        private static Uri CONTENT_URI = Uri.parse(getContentUriString());

        private static String getContentUriString() {
            return CONTENT_AUTHORITY_SLASH + getUriPath();
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static String getUriPath() {
            return URI_PATH;
        }
    }

    /**
     * UID uses the same column name, "uid", as UserColumns.UID, and GID the same "gid" as
     * GroupColumns.GID, so joins can match on equal names.
     */
    public interface GroupUsersColumns extends BaseColumns {
        String GID = "gid";
        String UID = "uid";
        String CC = "cc";
        String JOIN_STATE = "join_state";
    }

    /**
     * These codes start at 1, not 0.
     */
    public static class GroupJoinState {
        public static final int WAITING = 1;
        public static final int JOINED = 2;
    }

    /**
     * Class GroupUsersDB.
     */
    public static class GroupUsersDB implements GroupUsersColumns {
        private static final String URI_PATH = "groupUsers";
        private static Uri CONTENT_URI = Uri.parse(getContentUriString());

        private static String getContentUriString() {
            return CONTENT_AUTHORITY_SLASH + getUriPath();
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static String getUriPath() {
            return URI_PATH;
        }
    }

    public interface GroupColumns extends BaseColumns {
        String GID = "gid";
        String NAME = "group_name";
        String CREATED_TIME = "created_time";
    }

    /**
     * Class GroupDB.
     */
    public static class GroupDB implements GroupColumns {
        private static final String URI_PATH = "group";
        private static Uri CONTENT_URI = Uri.parse(getContentUriString());

        private static String getContentUriString() {
            return CONTENT_AUTHORITY_SLASH + getUriPath();
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static String getUriPath() {
            return URI_PATH;
        }
    }

    /**
     * Shared media columns; InboxColumns extends this interface, so InBoxDB exposes both sets of
     * names.
     */
    public interface MediaColumns extends BaseColumns {
        String IMAGE = "image_uri";
        String THUMBNAIL = "thumbnail_uri";
        String MIME_TYPE = "mime_type";
        String FILE_SIZE = "file_size";
        String WIDTH = "media_width";
        String HEIGHT = "media_height";
        String DATA_PATH = "data_path";
    }

    /**
     * Several constants differ from their column strings, e.g. LAST_UPDATE_TIME is "update_time",
     * THREAD_ITEM_COUNT is "item_count" and THREAD_UNREAD_COUNT is "thread_unread". Raw SQL must
     * use the string values, not the constant names.
     */
    public interface InboxColumns extends MediaColumns {
        String GROUP_ID = "group_id";
        String MEDIA_ID = "media_id";
        String MESSAGE = "message";
        String ITEM_ID = "item_id";
        String SENDER_ID = "sender_id";
        String ITEM_TYPE = "item_type";
        String LAST_UPDATE_TIME = "update_time";
        String IS_NEW = "is_new";
        String SERVER_SYNCED = "server_synced";
        String ORIENTATION = "orientation";
        String SENDER_PROFILE = "sender_profile";
        String SENDER_GROUP = "sender_group";
        String DESCRIPTION = "description";
        String BACKGROUND_COLOR = "background_color";
        String EXPIRED_DATE = "expired_date";
        String DISPLAY_DASH = "display_dash";
        String META_SENDER_NAME = "meta_sender_name";
        String SHARE_RESULT_CODE = "share_result_code";
        String SHARE_META = "share_meta_file_path";
        String THREAD_ID = "thread_id";
        String THREAD_ITEM_COUNT = "item_count";
        String THREAD_UNREAD_COUNT = "thread_unread";
    }

    /**
     * Item type codes run from 1 to 4; 0 is not among them.
     */
    public static class InboxItemType {
        public static final int PHOTO = 1;
        public static final int DOODLE_MEMO = 2;
        public static final int DOODLE_PHOTO = 3;
        public static final int VIDEO = 4;
    }

    /**
     * Class InBoxDB.
     */
    public static class InBoxDB implements InboxColumns {
        private static final String URI_PATH = "inbox";
        private static Uri CONTENT_URI = Uri.parse(getContentUriString());

        private static String getContentUriString() {
            return CONTENT_AUTHORITY_SLASH + getUriPath();
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static String getUriPath() {
            return URI_PATH;
        }
    }

    public interface UploadUnitColumns extends BaseColumns {
        String CONTENTS_ID = "contents_id";
        String MIME_TYPE = "mime_type";
        String FILE_NAME = "file_name";
        String FILE_PATH = "file_path";
        String FILE_SIZE = "file_size";
        String PUBLIC_URL = "public_url";
    }

    public interface ShareContentsTokenColums extends BaseColumns {
        String CONTENTS_TOKEN = "contents_token";
        String EXPIRED_TIME = "expired_time";
    }

    public interface DownloadUnitColumns extends BaseColumns {
        String CONTENTS_ID = "contents_id";
        String CONTENTS_TYPE = "contents_type";
        String FILE_NAME = "file_name";
        String FILE_LENGTH = "file_length";
        String PUBLIC_URL = "public_url";
        String THUMBNAIL_URL = "thumbnail_url";
        /**
         * Holds the same column string, "expired_date", as InboxColumns.EXPIRED_DATE.
         */
        String EXPIRTED_DATE = "expired_date";
        String FILE_TYPE = "file_type";
        String SAVE_DIR = "save_dir";
        String GALLERYBACKUP_DIR = "gallery_backup_dir";
    }

    /**
     * Class Thumbnails.
     */
    public static class Thumbnails {
        private static final String LOG_TAG = Thumbnails.class.getSimpleName();

        /* url param */
        /*
         * PARAM_THUMBNAIL_TYPE
         * @see ThumbnailType
         */
        public static final String PARAM_THUMBNAIL_TYPE = "thumbnailType";
        public static final String PARAM_ITEM_ID = "itemId";
        public static final String PARAM_THREAD_ID = "threadId";
        /*
         * PARAM_KIND
         * @ see [Thumbnails#MINI_KIND_SIZE, Thumbnails#FULL_KIND_SIZE]
         */
        public static final String PARAM_KINDS = "kinds";
        // external thumbnail param
        public static final String PARAM_URI = "uri";


        /**
         * Kept as strings because they go straight into the thumbnailType query parameter. The
         * InboxItem overloads always send INBOX, and getFileThumbnailUri always sends FILE.
         */
        public static class ThumbnailType {
            public static final String INBOX = "1";
            public static final String GALLERY = "2";
            public static final String PHOTO_STREAM = "3";
            public static final String FILE = "4";
        }

        /* kind */
        public static final int MINI_KIND_SIZE = 512;
        /**
         * Kinds travel as decimal text in the "kinds" parameter, e.g. MINI_KIND_SIZE gives
         * kinds=512 and FULL_KIND_SIZE gives kinds=-1.
         */
        public static final int MICRO_KIND_SIZE = 96;
        public static final int FULL_KIND_SIZE = -1;

        private static final String URI_PATH = "thumbnails";

        private static Uri CONTENT_URI = Uri.parse(getContentUriString());

        private static String getContentUriString() {
            return CONTENT_AUTHORITY_SLASH + getUriPath();
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static String getUriPath() {
            return URI_PATH;
        }

        /**
         * Defaults the kind to MINI_KIND_SIZE, so the URI ends with kinds=512.
         */
        public static Uri getThumbnailUri(String thumbnailType, MediaItem item) {
            return getThumbnailUri(thumbnailType, item, MINI_KIND_SIZE);
        }

        /**
         * Parameters are appended in a fixed order: thumbnailType=4, then kinds, then the file
         * path as "uri".
         */
        public static Uri getFileThumbnailUri(String filePath, int kind) {
            Uri.Builder builder = getContentUri().buildUpon();
            builder.appendQueryParameter(Thumbnails.PARAM_THUMBNAIL_TYPE, Thumbnails.ThumbnailType.FILE);
            builder.appendQueryParameter(Thumbnails.PARAM_KINDS, String.valueOf(kind));
            // Uri.encode escapes the path first, and appendQueryParameter encodes that result
            // again. A "/" therefore arrives as %252F, and a reader of the uri parameter must
            // decode it twice to get the path back.
            builder.appendQueryParameter(Thumbnails.PARAM_URI, Uri.encode(filePath));
            return builder.build();
        }

        /**
         * Unlike the InboxItem overloads, this always adds itemId and lets the caller pick the
         * thumbnail type. item must be non-null, because getItemId is called on it directly.
         */
        public static Uri getThumbnailUri(String thumbnailType, MediaItem item, int kind) {
            Uri.Builder builder = getContentUri().buildUpon();
            builder.appendQueryParameter(Thumbnails.PARAM_THUMBNAIL_TYPE, thumbnailType);
            builder.appendQueryParameter(Thumbnails.PARAM_ITEM_ID, item.getItemId());
            builder.appendQueryParameter(Thumbnails.PARAM_KINDS, String.valueOf(kind));
            return builder.build();
        }

        public static Uri getThumbnailUri(InboxItem item) {
            return getThumbnailUri(item, MINI_KIND_SIZE);
        }

        /**
         * Thread id and item id are each optional, so the URI can select by thread, by item, or by
         * both. For example, threadId t1 with no item id and the default kind gives
         * thumbnails?thumbnailType=1&threadId=t1&kinds=512.
         */
        public static Uri getThumbnailUri(InboxItem item, int kind) {
            Uri.Builder builder = getContentUri().buildUpon();
            builder.appendQueryParameter(Thumbnails.PARAM_THUMBNAIL_TYPE, ThumbnailType.INBOX);

            if (item.getThreadId() != null) {
                builder.appendQueryParameter(Thumbnails.PARAM_THREAD_ID, item.getThreadId());
            }

            if (item.getItemId() != null) {
                builder.appendQueryParameter(Thumbnails.PARAM_ITEM_ID, item.getItemId());
            }
            builder.appendQueryParameter(Thumbnails.PARAM_KINDS, String.valueOf(kind));
            Uri uri = builder.build();
            return uri;
        }

        /**
         * Returns null when the descriptor cannot be opened, comes back null, or decoding runs out
         * of memory; these failures are printed, not thrown. When both target sizes are positive,
         * the caller's options object is changed in place.
         */
        public static Bitmap getThumbnails(ContentResolver cr, Uri uri, int width, int height,
                BitmapFactory.Options options) {
            Bitmap bitmap = null;
            ParcelFileDescriptor pfd = null;
            try {
                pfd = cr.openFileDescriptor(uri, "r");

                // Downsampling happens only when both sizes are positive. Otherwise the descriptor
                // is decoded once with options exactly as passed, which may be null.
                if (width > 0 && height > 0) {
                    if (options == null) {
                        options = new BitmapFactory.Options();
                    }

                    // The first pass reads only the image dimensions into options, so the sample
                    // size can be worked out before any pixels are allocated.
                    options.inJustDecodeBounds = true;
                    if (pfd != null) {
                        BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
                    }
                    // calculateInSampleSize reads the bounds just stored in options and compares
                    // them with the requested width and height.
                    options.inSampleSize = ImageUtil.calculateInSampleSize(options, width, height);
                    DLog.i(LOG_TAG, "getThumbnails", "sample size - " + options.inSampleSize);
                    // This must be reset before the real decode; if it stayed true, the next call
                    // would again fill in bounds only and return no bitmap.
                    options.inJustDecodeBounds = false;
                }

                if (pfd != null) {
                    bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                // Closes the descriptor on every path, including after a caught OutOfMemoryError.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * These strings are also typed literally in CloudContentsDAO.createTable, so renaming one
     * means changing both places.
     */
    public interface CloudContentsColumns extends BaseColumns {
        public static final String CONTENT_ID = "content_id";
        public static final String CONTENT_TYPE = "content_type";
        public static final String GROUP_ID = "group_id";
        public static final String THUMBNAIL = "thumbnail";
        public static final String IMAGE = "image";
        public static final String META = "meta";
        public static final String JSON = "json";
    }

    /**
     * Class CloudContentsDB.
     */
    public static class CloudContentsDB implements CloudContentsColumns {
        private static final String URI_PATH = "cloud_contents";
        private static Uri CONTENT_URI = Uri.parse(getContentUriString());

        private static String getContentUriString() {
            return CONTENT_AUTHORITY_SLASH + getUriPath();
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static String getUriPath() {
            return URI_PATH;
        }
    }

    public interface GroupPushDataColumns extends BaseColumns {
        public static final String TYPE = "type";
        public static final String REQUESTER_ID = "requester_id";
        /**
         * GROUP_ID's column here is named "id", not "group_id" as in the other interfaces.
         */
        public static final String GROUP_ID = "id";
        public static final String MESSAGE = "message";
        public static final String REQUESTED_AT = "requested_at";
        public static final String TWO_FA = "two_fa";
    }

    public static class GroupPushDataDB implements GroupPushDataColumns {
        private static final String URI_PATH = "group_push_datas";
        private static Uri CONTENT_URI = Uri.parse(getContentUriString());

        private static String getContentUriString() {
            return CONTENT_AUTHORITY_SLASH + getUriPath();
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static String getUriPath() {
            return URI_PATH;
        }
    }

    public interface PendingReqeustColumns extends BaseColumns {
        public static final String PENDING_REQUEST = "pending_request";
    }

    public static class PendingRequestDB implements PendingReqeustColumns {
        private static final String URI_PATH = "pending_request";
        private static Uri CONTENT_URI = Uri.parse(getContentUriString());

        private static String getContentUriString() {
            return CONTENT_AUTHORITY_SLASH + getUriPath();
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static String getUriPath() {
            return URI_PATH;
        }
    }

    public interface GroupInvitationColumns extends BaseColumns {
        public static final String REQUESTED_AT = "requested_at";
        public static final String GROUP_NAME = "group_name";
        public static final String GROUP_ID = "group_id";
    }

    public static class GroupInvitationDB implements GroupInvitationColumns {
        private static final String URI_PATH = "group_invite";
        private static Uri CONTENT_URI = Uri.parse(getContentUriString());

        private static String getContentUriString() {
            return CONTENT_AUTHORITY_SLASH + getUriPath();
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static String getUriPath() {
            return URI_PATH;
        }
    }

    public interface TwoFaPhoneNumberColumns extends BaseColumns {
        public static final String TYPE = "type";
        public static final String PHONE_NUMBER = "phone_number";
        /**
         * COUNTRY_CODE is stored as "cc" here, while UserColumns uses "country_code".
         */
        public static final String COUNTRY_CODE = "cc";
    }

    public static class TwoFaPhoneNumberDB implements TwoFaPhoneNumberColumns {
        private static final String URI_PATH = "two_fa_phone_number";
        private static Uri CONTENT_URI = Uri.parse(getContentUriString());

        private static String getContentUriString() {
            return CONTENT_AUTHORITY_SLASH + getUriPath();
        }

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static String getUriPath() {
            return URI_PATH;
        }
    }
}
