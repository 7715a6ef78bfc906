/*
 * Prepares test fixtures and builds launch intents for the editor activities. copyAsset sets
 * mDestPath to a DoodleTest folder in external storage, creates that folder and its output folder,
 * then copies every asset recursively into it. makeIntent and removeOutputDir build their paths
 * from mDestPath. Until copyAsset has run in the process, mDestPath is null, and string
 * concatenation then places the text "null" in those paths.
 */
package com.samsung.android.fc.doodle.test;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {

    // common
    public static final int ACTIVITY_TYPE_DOODLE = 0;
    /**
     * Only ACTIVITY_TYPE_DOODLE is tested by name in makeIntent; any other value takes the photo
     * branch.
     */
    public static final int ACTIVITY_TYPE_PHOTO = 1;

    /**
     * Sent as the from extra and stored unchanged by RequestHelper as the entry point.
     */
    public static final int FROM_TILE = 0;
    public static final int FROM_INBOX = 1;
    public static final int FROM_COMPOSER = 2;

    /**
     * Sent as the openMode extra; a mode other than these two sets only from, openMode and
     * outputDir.
     */
    public static final int MODE_CREATE = 0;
    public static final int MODE_EDIT = 1;

    private static String mDestPath = null;

    public static Intent makeIntent(int mode, int from, int activityType) {
        return makeIntent(mode, from, activityType, false);
    }

    /**
     * Builds a request intent whose extras use the same keys RequestHelper reads. Every intent
     * carries from, openMode and outputDir, with outputDir ending in output/. The other keys
     * depend on mode, type and withBackground; withBackground matters only in edit mode.
     */
    public static Intent makeIntent(int mode, int from, int activityType, boolean withBackground) {
        Intent intent = new Intent();

        if (activityType == Util.ACTIVITY_TYPE_DOODLE) {
            intent.setAction("com.sec.android.dashboard.RUN_MEMO_REQUEST");
        } else {
            intent.setAction("com.sec.android.dashboard.RUN_PHOTO_EDIT_REQUEST");
        }

        intent.putExtra("from", from);
        intent.putExtra("openMode", mode);
        intent.putExtra("outputDir", mDestPath + File.separator + "output/");

        // Create mode: the photo editor gets nope.jpg from the test folder as its image, the
        // doodle gets an empty image path, and neither gets a file to edit.
        if (mode == Util.MODE_CREATE) {
            if (activityType == Util.ACTIVITY_TYPE_PHOTO) {
                intent.putExtra("imgFilePath", mDestPath + File.separator + "nope.jpg");
            } else {
                intent.putExtra("imgFilePath", "");
            }
            intent.putExtra("editFilePath", "");
        } else if (mode == Util.MODE_EDIT) {
            // Edit mode first puts an empty imgFilePath and the fixed background "-1860". A later
            // putExtra for imgFilePath replaces that empty value, and with withBackground true no
            // editFilePath is sent at all. Example: doodle type with withBackground false gives
            // editFilePath DoodleTest/doodlefile/doodle.doo.
            intent.putExtra("imgFilePath", "");
            intent.putExtra("background", "-1860");
            if (activityType == Util.ACTIVITY_TYPE_PHOTO) {
                if (!withBackground)
                    intent.putExtra("editFilePath", mDestPath + File.separator + "photofile" + File.separator + "doodle.doo");
                else {
                    intent.putExtra("imgFilePath", mDestPath + File.separator + "photofile" + File.separator + "doodle_full.jpg");
                }
            } else {
                if (!withBackground) {
                    intent.putExtra("editFilePath", mDestPath + File.separator + "doodlefile" + File.separator + "doodle.doo");
                } else {
                    intent.putExtra("imgFilePath", mDestPath + File.separator + "doodlefile" + File.separator + "doodle_full.jpg");
                }
            }
        }

        return intent;
    }

    /**
     * Copies one asset path. AssetManager.list returns an empty array for a plain file, so that
     * case goes to copyFile. A directory is recreated under mDestPath and walked entry by entry.
     * IOExceptions are printed, not thrown, so a failed branch is skipped while the rest
     * continues.
     */
    private static void copyAssetAll(Context context, String path) {
        AssetManager am = context.getAssets();

        try {
            String subDirs[] = am.list(path);

            if (subDirs.length == 0) {
                copyFile(context, path);
            } else {
                // create directory
                String _destPath = mDestPath + File.separator + path;
                File dir = new File(_destPath);
                if (!dir.exists()) {
                    // mkdir makes a single level; this works because the recursion always creates
                    // a parent folder before descending into its entries.
                    dir.mkdir();
                }

                // copy each entry
                for (String _each : subDirs) {
                    String _newPath = path + File.separator + _each;
                    copyAssetAll(context, _newPath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams one asset to the same relative path under mDestPath in 1 KB chunks. FileOutputStream
     * truncates an existing file, so earlier copies are overwritten. Failures are printed and not
     * rethrown.
     */
    private static void copyFile(Context context, String path) {
        AssetManager am = context.getAssets();

        String destPath = mDestPath + File.separator + path;
        InputStream is = null;
        OutputStream os = null;

        try {
            is = am.open(path);
            os = new FileOutputStream(destPath);

            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }

            // The finally block closes both streams again; closing an already closed stream has no
            // effect, so the repeat is harmless on the success path.
            is.close();
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before makeIntent is used, since it sets the mDestPath that every intent path is
     * built from.
     */
    public static void copyAsset(Context context) {
        mDestPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "DoodleTest";

        File outputDir = new File(mDestPath);
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }

        File plainOutputDir = new File(mDestPath + "/output");
        if (!plainOutputDir.exists()) {
            plainOutputDir.mkdir();
        }

        try {
            AssetManager mgr = context.getAssets();
            // An empty path lists the top level of the assets, and each entry is copied
            // recursively.
            String assets[] = mgr.list("");
            for (String entry : assets) {
                copyAssetAll(context, entry);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the direct children of the output folder. A non-empty subfolder fails to
     * delete, and the result of delete is ignored. If the folder does not exist, isDirectory is
     * false and nothing happens.
     */
    public static void removeOutputDir() {
        File outputDir = new File(mDestPath + File.separator + "output/");

        if (outputDir.isDirectory()) {
            String children[] = outputDir.list();
            int childLen = children.length;
            for (int i = 0; i < childLen; i++) {
                new File(outputDir, children[i]).delete();
            }
        }
    }
}
