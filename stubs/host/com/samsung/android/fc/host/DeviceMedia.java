package com.samsung.android.fc.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import org.apache.commons.codec.digest.DigestUtils;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the device's media provider (content://media) as an app that targets SDK 25 sees
 * it: audio files, and the images and videos apps save to the gallery, are registered with their
 * path in _data (which the platform allows apps with legacy storage), kept in one table per volume,
 * audio read back by the ringtone manager and playable. Robolectric's
 * own media provider refuses _data whatever the app's target. The device has two notification tones
 * of its own, Chime and Tone, the default one. It also stands in for the media framework's reading of
 * the videos it is given (putVideo), which no decoder here can do: a copy of one reads as the same
 * video (VideoReader).
 */
public class DeviceMedia extends ContentProvider {

    /** The videos put, by their content. */
    private static final Map<String, Video> sVideos = new HashMap<String, Video>();

    private SQLiteDatabase mDb;

    /**
     * Puts the provider on the device in place of Robolectric's, with the device's own notification
     * tones, the last set as the default one.
     */
    public static DeviceMedia install() {
        DeviceMedia media = Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        Uri uri = null;
        for (String title : new String[] {"Chime", "Tone"}) {
            ContentValues tone = new ContentValues();
            tone.put(MediaStore.MediaColumns.DATA, "/system/media/audio/notifications/" + title + ".ogg");
            tone.put(MediaStore.MediaColumns.TITLE, title);
            tone.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            uri = media.insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, tone);
        }
        Settings.System.putString(media.getContext().getContentResolver(), Settings.System.NOTIFICATION_SOUND,
                uri.toString());
        return media;
    }

    /**
     * A video file on the device as the media framework reads it: the frame's size, its length, and
     * the frame at every moment.
     */
    public static void putVideo(String path, Bitmap frame, long durationMs) {
        Video video = new Video(frame, durationMs);
        String content = content(path);
        if (content != null) sVideos.put(content, video);
        video.readAs(path);
    }

    /** The file's content as a key, null if it can't be read. */
    private static String content(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return DigestUtils.sha256Hex(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static class Video {
        final Bitmap frame;
        final long durationMs;

        Video(Bitmap frame, long durationMs) {
            this.frame = frame;
            this.durationMs = durationMs;
        }

        /** The file at the path reads as this video. */
        void readAs(String path) {
            DataSource video = DataSource.toDataSource(path);
            ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(frame.getWidth()));
            ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(frame.getHeight()));
            ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            for (long us = 0; us <= durationMs * 1000; us += 1000) {
                ShadowMediaMetadataRetriever.addFrame(video, us, frame);
            }
        }
    }

    /**
     * The media framework reading a video file: a file with the content of a video put (a copy of
     * it) reads as that video. robolectric.properties installs it.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class VideoReader extends ShadowMediaMetadataRetriever {

        @Implementation
        @Override
        protected void setDataSource(String path) {
            Video video = sVideos.get(content(path));
            if (video != null) video.readAs(path);
            super.setDataSource(path);
        }
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        for (String volume : new String[] {"internal", "external"}) {
            mDb.execSQL("CREATE TABLE " + volume + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " title TEXT, title_key TEXT, mime_type TEXT, is_notification INTEGER DEFAULT 0,"
                    + " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0,"
                    + " is_drm INTEGER DEFAULT 0, width INTEGER, height INTEGER, orientation INTEGER)");
        }
        return true;
    }

    private static String volume(Uri uri) {
        return uri.getPathSegments().get(0).equals("internal") ? "internal" : "external";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().size() > 3) {
            selection = "_id=?";
            selectionArgs = new String[] {String.valueOf(ContentUris.parseId(uri))};
        }
        return mDb.query(volume(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("title_key", values.getAsString(MediaStore.MediaColumns.TITLE));
        Uri added = ContentUris.withAppendedId(uri, mDb.insert(volume(uri), null, row));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), added), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return added;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(volume(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(volume(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
